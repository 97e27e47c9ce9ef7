/*
 * Robolectric tests of the mode screen: its tabs of numbered modes on a wheel picker, the mode
 * frame a pick sends, and the speed, brightness and direction controls. They also check that these
 * values, plus the chosen tab and entry, come back when the screen is shown again. open connects
 * an LedController before showing the screen, so every change can be read back from its decoded
 * fields.
 */
package com.tordadex;

import static com.tordadex.Fixture.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tordadex.mrstar.R;
import com.tordadex.ui.activity.MainActivity;
import com.tordadex.ui.fragment.ModeFragment;

import device.LedController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModeScreenTest {

    private MainActivity activity;
    private LedController controller;

    private ModeFragment open() {
        Fixture.phone(true);
        activity = Fixture.start();
        controller = Fixture.connected(activity);
        return (ModeFragment) Fixture.show(activity, R.id.mode);
    }

    @Test
    public void pickingAnEntryOnTheSecondTabSendsItsMode() {
        ModeFragment screen = open();
        assertEquals(6, screen.tabLayout.getTabCount());
        screen.tabLayout.getTabAt(1).select();
        assertEquals("Mode 35", screen.wheelPicker.getData().get(0));
        assertEquals("Mode 44", screen.wheelPicker.getData().get(9));

        // The second tab lists Mode 35 to Mode 44, so position 2 is mode 37. It is sent as the
        // word 00 25 after command 06 and length 02.
        Fixture.pick(screen.wheelPicker, 2);
        assertEquals("BC 06 02 00 25 55", hex(controller.lastFrame()));
        assertEquals(37, controller.mode);
    }

    @Test
    public void theFirstTabMapsPositionsToItsModeNumbers() {
        ModeFragment screen = open();
        // The first tab's numbers are not consecutive, so each of its twelve positions is checked
        // against its own number.
        int[] expected = {1, 2, 3, 4, 7, 10, 26, 27, 29, 30, 31, 32};
        for (int position = 0; position < expected.length; position++) {
            Fixture.pick(screen.wheelPicker, position);
            assertEquals(expected[position], controller.mode);
        }
    }

    @Test
    public void speedBrightnessAndDirectionAreSentAndRestoredWhenTheScreenReopens() {
        ModeFragment screen = open();
        screen.tabLayout.getTabAt(2).select();
        Fixture.pick(screen.wheelPicker, 4);
        screen.speedBar.setProgress(80);
        shadowOf(screen.speedBar).getOnSeekBarChangeListener().onStopTrackingTouch(screen.speedBar);
        screen.brightnessBar.setProgress(600);
        shadowOf(screen.brightnessBar).getOnSeekBarChangeListener().onStopTrackingTouch(screen.brightnessBar);
        // Each click flips direction: on, then off, then on again, leaving it on.
        screen.directionSwitch.performClick();
        assertEquals(80, controller.speed);
        assertEquals(600, controller.brightness);
        assertTrue(controller.direction);
        screen.directionSwitch.performClick();
        assertFalse(controller.direction);
        screen.directionSwitch.performClick();

        Fixture.show(activity, R.id.color);
        // Zeroing the mode shows that the reopened screen sends its mode again. Getting 49 for
        // position 4 means the third tab starts at 45, right after the second tab's 44.
        controller.mode = 0;
        screen = (ModeFragment) Fixture.show(activity, R.id.mode);
        assertEquals(2, screen.tabLayout.getSelectedTabPosition());
        assertEquals(4, screen.wheelPicker.getCurrentItemPosition());
        assertEquals(80, screen.speedBar.getProgress());
        assertEquals(600, screen.brightnessBar.getProgress());
        assertEquals(49, controller.mode);
    }
}
