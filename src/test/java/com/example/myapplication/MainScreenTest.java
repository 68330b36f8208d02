/*
 * Walks once through the main screen and the image editor. It picks the three-colour mode and the
 * 400 x 300 panel, sends the editor a two-tone photo and takes its screenshot. It then checks the
 * picture left in data and the screen that shows it next.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MainScreenTest {

    @Test
    public void panelAndColourChosenOnTheMainScreenShapeThePictureThatComesBackShown() {
        Activity main = Screens.launch();
        assertTrue(main instanceof activity_imageview);
        // The radio listener writes index 1 plus 2, so slot 4 of data's panel array becomes 3.
        main.findViewById(R.id.radioButton_3color).performClick();
        // A fresh array replaces data's and copies that mode: 400 and 300 split into {1, 144, 1,
        // 44, 3, 0, 420, 0}.
        main.findViewById(R.id.button_0420).performClick();
        main.findViewById(R.id.button_bitmap).performClick();

        Activity editor = Screens.next(main);
        assertTrue(editor instanceof activity_imageprocessing);
        Screens.pick(editor, Screens.photo(Color.rgb(230, 40, 30), Color.GRAY));
        editor.findViewById(R.id.screenshot_button).performClick();

        Bitmap picture = data.getBitmap();
        // The picture takes the size of the chosen panel, not the size of the photo.
        assertEquals(400, picture.getWidth());
        assertEquals(300, picture.getHeight());
        // The box lies on the photo's red half, which only the three-colour palette keeps red.
        Set<Integer> colours = Screens.colours(picture);
        assertTrue(colours.contains(Color.RED));
        assertTrue(new HashSet<>(Arrays.asList(Color.BLACK, Color.WHITE, Color.RED)).containsAll(colours));

        Activity shown = Screens.next(editor);
        assertEquals("OK", shown.getIntent().getStringExtra("message"));
        ImageView imageView = shown.findViewById(R.id.imageView);
        // activity_imageview reads data's bitmap when the message extra is OK, so assertSame shows
        // that the stored object itself is on screen.
        assertSame(picture, ((BitmapDrawable) imageView.getDrawable()).getBitmap());
    }
}
