package com.example.myapplication;

import android.graphics.Bitmap;

/**
 * The state that the screens share, held statically for the whole app.
 *
 * The panel description (epdArray) has these slots: 0 and 1 the width (high byte, low byte), 2 and
 * 3 the height, 4 the colour mode (2, 3 or 4), 5 the panel's IC, 6 the panel code (97 ... 420),
 * 7 a flag that activity_text clears before it stores the array back.
 */
public class data {
    // Until a panel is chosen: the 2.9-inch black-and-white panel, 128 x 296, code 290.
    private static int[] epdArray = {0, 128, 1, 40, 2, 0, 290, 0};
    private static int imageView_width;
    private static int imageView_height;
    private static int x;
    private static int y;
    private static int w;
    private static int h;
    private static Bitmap bitmap;

    /**
     * This returns the shared array itself, so a write to one of its slots changes the state that
     * every screen sees.
     */
    public static int[] getEpdArray() {
        return epdArray;
    }

    /**
     * The array given is kept as it is. Later writes to it by the caller show through the getter.
     */
    public static void setEpdArray(int[] epdArray) {
        data.epdArray = epdArray;
    }

    public static int getImageView_width() {
        return imageView_width;
    }

    public static void setImageView_width(int imageView_width) {
        data.imageView_width = imageView_width;
    }

    public static int getImageView_height() {
        return imageView_height;
    }

    public static void setImageView_height(int imageView_height) {
        data.imageView_height = imageView_height;
    }

    public static int getX() {
        return x;
    }

    public static void setX(int x) {
        data.x = x;
    }

    public static int getY() {
        return y;
    }

    public static void setY(int y) {
        data.y = y;
    }

    public static int getW() {
        return w;
    }

    public static void setW(int w) {
        data.w = w;
    }

    public static int getH() {
        return h;
    }

    public static void setH(int h) {
        data.h = h;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Until an editor stores a picture this stays null, and the main screen shows it only when the
     * message is "OK".
     */
    public static void setBitmap(Bitmap bitmap) {
        data.bitmap = bitmap;
    }
}
