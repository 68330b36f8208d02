/*
 * Checks the text editor for the 128 x 296 panel with code 290. save() picks that panel, opens the
 * editor, types each string in turn and saves. It confirms that the editor asks for the main
 * screen with message OK, then returns the bitmap held in data. The tests compare that bitmap's
 * size with the panel and its colours with the template.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TextEditorTest {

    // The 2.9-inch template is one solid light colour.
    private static final int TEMPLATE_COLOUR = 0xFFFFF4C4;

    /** Types the text into the text editor for the 2.9-inch panel, saves, and gives the saved picture. */
    private static Bitmap save(String... edits) {
        Activity main = Screens.launch();
        // The panel slots become {0, 128, 1, 40, mode, 0, 290, 0}, since 296 is 1 times 256 plus
        // 40.
        main.findViewById(R.id.button_0290).performClick();
        main.findViewById(R.id.button_text).performClick();
        Activity editor = Screens.next(main);
        // setText replaces the field's contents, so only the last string is drawn.
        for (String text : edits) {
            ((EditText) editor.findViewById(R.id.editText)).setText(text);
        }
        editor.findViewById(R.id.saveButton).performClick();

        // Reading the next started intent only checks what the editor requested; the main screen
        // is not created here.
        Intent shown = shadowOf(editor).getNextStartedActivity();
        assertEquals(activity_imageview.class.getName(), shown.getComponent().getClassName());
        assertEquals("OK", shown.getStringExtra("message"));
        return data.getBitmap();
    }

    @Test
    public void typedTextIsDrawnOntoTheTemplateTurnedToThePanelsSize() {
        Bitmap picture = save("Hello, e-paper");

        assertEquals(128, picture.getWidth());
        assertEquals(296, picture.getHeight());
        Set<Integer> colours = Screens.colours(picture);
        assertTrue(colours.contains(0xFF000000));
        assertTrue(colours.contains(TEMPLATE_COLOUR));
    }

    @Test
    public void clearedTextLeavesTheBareTemplate() {
        // An empty last edit leaves no black text pixels, only the template colour.
        assertEquals(Collections.singleton(TEMPLATE_COLOUR), Screens.colours(save("Hello, e-paper", "")));
    }
}
