package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Opens the app's screens in Robolectric the way the launcher and startActivity do, and answers the
 * photo picker.
 */
final class Screens {
    private Screens() {
    }

    /** The activity that the manifest names as MAIN / LAUNCHER, started with the launcher's intent. */
    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest. Without a launcher activity it is null and
        // start throws.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The activity that {@code from} started last, now created, started and shown. */
    static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns from the queue, so a test that has
        // already read that intent gets null here.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static Activity start(Intent intent) {
        try {
            // The intent must name a component. An implicit intent has none and fails here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() creates, starts, resumes and shows the activity, so its views exist and have
            // been laid out.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a photo to the picker request that activity_imageprocessing made when it opened. */
    static void pick(Activity editor, Bitmap photo) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the editor decodes exactly these pixels.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        pick(editor, png.toByteArray());
    }

    /** Hands a file with these bytes to the picker request. */
    static void pick(Activity editor, byte[] file) {
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The supplier makes a new stream for each open, so the file can be read more than once.
        shadowOf(editor.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(file));
        // This takes the picker request off the queue, so pick works only once per editor.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        // Lays out the crop box that the pick made visible, as the screen would before a touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 900 x 1300 photo, larger than any crop box: its left half in one colour, its right half in another. */
    static Bitmap photo(int left, int right) {
        int[] pixels = new int[900 * 1300];
        for (int i = 0; i < pixels.length; i++) {
            // i % 900 is the column. Columns 0 to 449 take left and 450 to 899 take right, so
            // pixel 1350 is column 450 and takes right.
            pixels[i] = i % 900 < 450 ? left : right;
        }
        return Bitmap.createBitmap(pixels, 900, 1300, Bitmap.Config.ARGB_8888);
    }

    static Set<Integer> colours(Bitmap bitmap) {
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // getPixel returns ARGB values with alpha included, so they compare equal to Color
                // constants and to 0xFF000000.
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours;
    }
}
