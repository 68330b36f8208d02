package com.example.myapplication;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in Robolectric, the stand-in for a phone, as the launcher does, and writes a PNG
 * of the whole screen to target/screen.png. Run it with {@code mvn -q test -Dtest=AppStart}; the
 * plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        Activity main = Screens.launch();
        View screen = main.getWindow().getDecorView();
        // setup() has already laid the window out, so the size is nonzero. createBitmap throws on
        // a width or height of 0.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in NATIVE graphics mode.
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory. The target folder must exist
        // or opening the stream fails.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + main.getClass().getSimpleName() + ": " + file);
    }
}
