/*
 * Robolectric tests of the colour screen. Each test connects one controller, opens the colour tab
 * and clears the recorded frames, so that it sees only the frames its own actions cause. It then
 * drives the wheel, bars, swatches and checkbox, and checks the controller's state, the last frame
 * and the saved slot colours.
 */
package com.tordadex;

import static com.tordadex.Fixture.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tordadex.mrstar.R;
import com.tordadex.ui.activity.MainActivity;
import com.tordadex.ui.fragment.AdjustFragment;
import com.tordadex.ui.widget.CustomColorBtn;

import device.LedController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.ModePrefs;

import util.AudioUtils;

@RunWith(RobolectricTestRunner.class)
public class ColourScreenTest {

    private MainActivity activity;
    private LedController controller;
    private AdjustFragment screen;

    private void open() {
        Fixture.phone(true);
        activity = Fixture.start();
        controller = Fixture.connected(activity);
        screen = (AdjustFragment) Fixture.show(activity, R.id.color);
        // Clearing drops the frames that connecting and opening the screen already sent.
        controller.frames.clear();
    }

    private static void touch(View view, int action, float x, float y) {
        // The view is laid out as 400 by 400 so the touch coordinates fall inside it. For example,
        // (200, 380) is near the bottom centre.
        view.layout(0, 0, 400, 400);
        long now = SystemClock.uptimeMillis();
        // Each call sends a single event with the given action and no move events between events.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int shown(CustomColorBtn button) {
        // This assumes the swatch's background is a ColorDrawable; any other drawable makes the
        // cast throw.
        return ((ColorDrawable) button.colorContainer.getBackground()).getColor();
    }

    @Test
    public void touchingTheWheelSendsTheColourUnderTheFingerAndSavesItInTheSelectedSlot() {
        open();
        touch(screen.colorPicker1, MotionEvent.ACTION_DOWN, 200, 380);
        // The expected values come from the picker's own RGB, so the test does not depend on the
        // wheel's geometry.
        int[] rgb = screen.colorPicker1.getRGBArray();
        float[] hsv = AudioUtils.rgbToHsv(rgb[0], rgb[1], rgb[2]);

        // The hue is truncated to an int and the saturation is scaled by 1000, so a saturation of
        // 0.5 arrives as 500.
        assertEquals((int) hsv[0], controller.hue);
        assertEquals((int) (hsv[1] * 1000), controller.saturation);
        // Slot 1 is the selected slot when the screen opens, so the wheel's colour is saved there
        // and shown on its swatch.
        assertArrayEquals(rgb, ModePrefs.getColor(activity, 1));
        assertEquals(Color.rgb(rgb[0], rgb[1], rgb[2]), shown(screen.colorButton11));
    }

    @Test
    public void theWheelNeverOverwritesSlotSevenAndMovesTheSelectionToSlotOne() {
        open();
        int[] seven = ModePrefs.getColor(activity, 7);
        // Slot 7 is selected first, so the following touch exercises the rule that the wheel never
        // writes slot 7.
        screen.colorButton17.performClick();
        touch(screen.colorPicker1, MotionEvent.ACTION_DOWN, 200, 20);

        assertEquals(1, screen.selectedColorIndex);
        assertArrayEquals(seven, ModePrefs.getColor(activity, 7));
        assertArrayEquals(screen.colorPicker1.getRGBArray(), ModePrefs.getColor(activity, 1));
    }

    @Test
    public void swatchesSendTheirSlotOrFixedColour() {
        open();
        // Button 13 is slot 3. The click selects it, sends its saved colour and shows its check
        // mark.
        screen.colorButton13.performClick();
        assertEquals(3, screen.selectedColorIndex);
        int[] three = ModePrefs.getColor(activity, 3);
        float[] hsv = AudioUtils.rgbToHsv(three[0], three[1], three[2]);
        assertEquals((int) hsv[0], controller.hue);
        assertEquals(View.VISIBLE, screen.colorButton13.hookButton.getVisibility());

        // A second-row swatch sends a fixed frame that does not depend on any saved slot.
        screen.colorButton21.performClick();
        assertEquals("BC 04 06 00 00 03 E8 00 00 55", hex(controller.lastFrame()));
    }

    @Test
    public void liftingTheFingerOnTheWhiteBarSendsItsValue() {
        open();
        touch(screen.colorPicker2, MotionEvent.ACTION_DOWN, 100, 10);
        touch(screen.colorPicker2, MotionEvent.ACTION_UP, 100, 10);
        // 0xFA is 250, which matches the controller's reported white value.
        assertEquals("BC 13 02 00 FA 55", hex(controller.lastFrame()));
        assertEquals(250, controller.whiteValue);
    }

    @Test
    public void theBrightnessBarSendsItsValueAndNeverLessThanThree() {
        open();
        screen.brightnessBar.setProgress(500);
        // The listener is called directly, because setProgress alone does not call
        // onStopTrackingTouch, and the value is sent only from there.
        shadowOf(screen.brightnessBar).getOnSeekBarChangeListener().onStopTrackingTouch(screen.brightnessBar);
        assertEquals(500, controller.brightness);
        screen.brightnessBar.setProgress(1);
        shadowOf(screen.brightnessBar).getOnSeekBarChangeListener().onStopTrackingTouch(screen.brightnessBar);
        // Progress 1 is raised to 3, which shows as bytes 00 03 in the frame.
        assertEquals("BC 05 06 00 03 00 00 00 00 55", hex(controller.lastFrame()));
    }

    @Test
    public void thePowerCheckboxSwitchesTheLightsOnAndOff() {
        open();
        // The first click turns the lights on and the second turns them off, so the last frame is
        // the off frame.
        screen.powerCheckBox.performClick();
        assertTrue(controller.power);
        screen.powerCheckBox.performClick();
        assertFalse(controller.power);
        assertEquals("BC 01 01 00 55", hex(controller.lastFrame()));
    }

    @Test
    public void reopeningTheScreenShowsTheSavedSlotColours() {
        open();
        // The colour is saved straight to the preferences. Switching to another tab and back then
        // yields a screen whose swatches are rebuilt from them.
        ModePrefs.saveColor(activity, 4, 10, 20, 30);
        Fixture.show(activity, R.id.mode);
        screen = (AdjustFragment) Fixture.show(activity, R.id.color);
        assertEquals(Color.rgb(10, 20, 30), shown(screen.colorButton14));
    }
}
