package com.example.myapplication;

public final class R {

    public static final class array {
        public static int color_options = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int white = 2131100390;

        private color() {
        }
    }

    public static final class drawable {
        public static int bw097 = 2131230850;
        public static int bw097note = 2131230851;
        public static int bw1330 = 2131230852;
        public static int bw153 = 2131230853;
        public static int bw153note = 2131230854;
        public static int bw154 = 2131230855;
        public static int bw154note = 2131230856;
        public static int bw213 = 2131230857;
        public static int bw213note = 2131230858;
        public static int bw266 = 2131230859;
        public static int bw266note = 2131230860;
        public static int bw267note = 2131230861;
        public static int bw270 = 2131230862;
        public static int bw270note = 2131230863;
        public static int bw290 = 2131230864;
        public static int bw290note = 2131230865;
        public static int bw291note = 2131230866;
        public static int bw370 = 2131230867;
        public static int bw370note = 2131230868;
        public static int bw420 = 2131230869;
        public static int bw420note = 2131230870;
        public static int bw750 = 2131230871;
        public static int f097 = 2131230877;
        public static int f153 = 2131230878;
        public static int f154 = 2131230879;
        public static int f213 = 2131230880;
        public static int f266 = 2131230881;
        public static int f267 = 2131230882;
        public static int f270 = 2131230883;
        public static int f290 = 2131230884;
        public static int f291 = 2131230885;
        public static int f370 = 2131230886;
        public static int f420 = 2131230887;
        public static int ic_launcher_background = 2131230892;
        public static int ic_launcher_foreground = 2131230893;
        public static int r097 = 2131230974;
        public static int r153 = 2131230975;
        public static int r154 = 2131230976;
        public static int r212 = 2131230977;
        public static int r213 = 2131230978;
        public static int r266 = 2131230979;
        public static int r270 = 2131230980;
        public static int r290 = 2131230981;
        public static int r370 = 2131230982;
        public static int r420 = 2131230983;
        public static int startlogo2 = 2131230984;
        public static int wrong1 = 2131230988;

        private drawable() {
        }
    }

    public static final class id {
        public static int back_button = 2131296343;
        public static int button_0097 = 2131296356;
        public static int button_0153 = 2131296357;
        public static int button_0154 = 2131296358;
        public static int button_0213 = 2131296359;
        public static int button_0266 = 2131296360;
        public static int button_0266H = 2131296361;
        public static int button_0270 = 2131296362;
        public static int button_0290 = 2131296363;
        public static int button_0290H = 2131296364;
        public static int button_0370 = 2131296365;
        public static int button_0420 = 2131296366;
        public static int button_bitmap = 2131296367;
        public static int button_camera = 2131296368;
        public static int button_text = 2131296369;
        public static int cropView = 2131296404;
        public static int editText = 2131296443;
        public static int imageView = 2131296491;
        public static int layout1 = 2131296504;
        public static int main = 2131296514;
        public static int menu_item_button2 = 2131296540;
        public static int radioButton_2color = 2131296631;
        public static int radioButton_3color = 2131296632;
        public static int radioButton_4color = 2131296633;
        public static int radio_group = 2131296634;
        public static int result_text_view = 2131296638;
        public static int saveButton = 2131296646;
        public static int sb_text_size = 2131296650;
        public static int screenshot_button = 2131296653;
        public static int toolbar1 = 2131296745;
        public static int toolbar2 = 2131296746;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_imageprocessing = 2131492892;
        public static int activity_imageview = 2131492893;
        public static int activity_main = 2131492894;
        public static int activity_splash = 2131492895;
        public static int activity_text = 2131492896;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 2131623936;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;
        public static int logo1 = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_MyApplication = 2131886200;
        public static int PinkSeekBarStyle = 2131886391;
        public static int Theme_MyApplication = 2131886707;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    private R() {
    }
}
