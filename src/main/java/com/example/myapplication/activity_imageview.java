package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main screen: choose the panel and its colour mode, open the two editors, and show the
 * picture that an editor hands back through data with the extra "message" = "OK".
 */
public class activity_imageview extends AppCompatActivity
{
    // radioButton_2color, _3color and _4color stand for the colour modes 2, 3 and 4.
    private final int[] colorButtons = {R.id.radioButton_2color, R.id.radioButton_3color, R.id.radioButton_4color};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);

        // Only an editor sends the extra "message" = "OK". The launcher's intent has no extra, so
        // getStringExtra gives null, the test fails, and the image view is left empty.
        if ("OK".equals(getIntent().getStringExtra("message"))) {
            ImageView imageView = findViewById(R.id.imageView);
            imageView.setImageBitmap(data.getBitmap());
        }

        findViewById(R.id.button_bitmap).setOnClickListener(v -> startActivity(new Intent(this, activity_imageprocessing.class)));
        findViewById(R.id.button_text).setOnClickListener(v -> startActivity(new Intent(this, activity_text.class)));

        // The checked button follows the colour mode that data holds, and a new choice goes into
        // data at once.
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        // Colour modes 2 to 4 map to indexes 0 to 2, so mode 3 checks radioButton_3color. A mode
        // outside 2 to 4 throws here.
        radioGroup.check(colorButtons[data.getEpdArray()[4] - 2]);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < colorButtons.length; i++) {
                if (colorButtons[i] == checkedId) {
                    // This writes into the array that data holds now, and setPanelButton copies
                    // slot 4 from it on the next panel click.
                    data.getEpdArray()[4] = i + 2;
                }
            }
        });

        setPanelButton(R.id.button_0097, 97, 88, 184);
        setPanelButton(R.id.button_0153, 153, 152, 152);
        setPanelButton(R.id.button_0154, 154, 200, 200);
        setPanelButton(R.id.button_0213, 213, 122, 250);
        // The two 0266 buttons share 152 x 296 and differ only in the panel code.
        setPanelButton(R.id.button_0266, 260, 152, 296);
        setPanelButton(R.id.button_0266H, 261, 152, 296);
        setPanelButton(R.id.button_0270, 270, 176, 264);
        setPanelButton(R.id.button_0290, 290, 128, 296);
        setPanelButton(R.id.button_0290H, 291, 128, 296);
        setPanelButton(R.id.button_0370, 370, 240, 416);
        setPanelButton(R.id.button_0420, 420, 400, 300);
    }

    // The panel description: width and height as two bytes each, high byte first, the checked
    // colour mode, IC 0, the panel code, and slot 7 at 0.
    private void setPanelButton(int buttonId, int epdInch, int width, int height)
    {
        // Slot 4 is read when the button is clicked, so the colour mode carries over. For example,
        // width 400 gives 1 and 144, and height 300 gives 1 and 44. The array is replaced rather
        // than edited.
        findViewById(buttonId).setOnClickListener(v -> data.setEpdArray(new int[]{
                width >> 8, width & 0xFF, height >> 8, height & 0xFF, data.getEpdArray()[4], 0, epdInch, 0}));
    }
}
