package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PictureEditorTest {

    /** The picture editor, opened from the main screen for the 2.9-inch panel in two colours. */
    private static Activity openEditor() {
        Activity main = Screens.launch();
        // Mode 2 is checked before the panel is chosen, so the new panel array gets 2 in slot 4
        // whatever data held before.
        main.findViewById(R.id.radioButton_2color).performClick();
        main.findViewById(R.id.button_0290).performClick();
        main.findViewById(R.id.button_bitmap).performClick();
        return Screens.next(main);
    }

    @Test
    public void greyIsDiffusedIntoBlackAndWhiteAtThePanelsOwnSize() {
        Activity editor = openEditor();
        // The whole photo is grey, so whatever the box covers is grey. Diffusion must then leave
        // both black and white pixels and nothing else.
        Screens.pick(editor, Screens.photo(Color.GRAY, Color.GRAY));
        editor.findViewById(R.id.screenshot_button).performClick();

        Bitmap picture = data.getBitmap();
        // The size comes from button_0290's 128 x 296.
        assertEquals(128, picture.getWidth());
        assertEquals(296, picture.getHeight());
        assertEquals(new HashSet<>(Arrays.asList(Color.BLACK, Color.WHITE)), Screens.colours(picture));
        // Saving sends the editor back to the main screen.
        assertEquals(activity_imageview.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCropFollowsTheBoxDraggedOverThePicture() {
        Activity editor = openEditor();
        Screens.pick(editor, Screens.photo(Color.BLACK, Color.WHITE));
        // The box starts at the left edge, on the black half; dragged right it stops at the edge,
        // on the white half.
        View cropView = editor.findViewById(R.id.cropView);
        // All three events share down time 0, so they form one gesture. Only x changes, from 100
        // to 1000, so the box moves only sideways.
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 1000, 100, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 1000, 100, 0));
        editor.findViewById(R.id.screenshot_button).performClick();

        // White is the only colour because the box ends entirely on the white half, and no black
        // pixel may remain.
        assertEquals(Collections.singleton(Color.WHITE), Screens.colours(data.getBitmap()));
    }

    @Test
    public void aCancelledOrUnreadablePickReturnsToTheMainScreen() {
        Activity editor = openEditor();
        // This answers the picker as a back press would, with RESULT_CANCELED and no data.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(activity_imageview.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The editor finishes itself, so it is not left on the back stack.
        assertTrue(editor.isFinishing());

        // A file that is no picture leaves nothing to cut, so the editor goes back as well.
        editor = openEditor();
        // These bytes are not in any image format, so decoding yields nothing.
        Screens.pick(editor, "not a picture".getBytes());

        assertEquals(activity_imageview.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
