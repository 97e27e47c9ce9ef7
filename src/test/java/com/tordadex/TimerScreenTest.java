/*
 * Robolectric tests of the timer screen. On opening, the screen sends the clock, asks the
 * controller for its timers, and shows the on and off timers the LedController answers with. An
 * edited timer is sent back to the controller. Other tests check that repeated visits do not
 * multiply the asks and that a week mask survives packing. Each timer array holds the enabled
 * flag, week mask, hour and minute; index 1 is the on timer and index 0 the off timer.
 */
package com.tordadex;

import static com.tordadex.Fixture.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TimePicker;

import com.tordadex.mrstar.R;
import com.tordadex.ui.activity.MainActivity;
import com.tordadex.ui.fragment.TimerFragment;

import device.LedController;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TimerScreenTest {

    @Test
    public void openingTheScreenSyncsTheClockAndShowsTheControllersTimers() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        LedController controller = Fixture.connected(activity);
        // On: enabled, mask 0x85, 06:45. Off: disabled, mask 0x82, 22:05.
        controller.timers[1] = new int[]{1, 0x85, 6, 45};
        controller.timers[0] = new int[]{0, 0x82, 22, 5};
        controller.frames.clear();

        TimerFragment screen = (TimerFragment) Fixture.show(activity, R.id.timer);
        // The controller answers the ask by posting to the main looper, so idling is needed before
        // the times show.
        Fixture.idle();

        assertEquals(Calendar.getInstance().get(Calendar.YEAR), controller.clock[0]);
        // The ask must be the second frame after opening: command 0D, length 01, payload 00.
        assertEquals("BC 0D 01 00 55", hex(controller.frames.get(1)));
        assertEquals("06:45", screen.onTimeText.getText().toString());
        assertEquals("22:05", screen.offTimeText.getText().toString());
        assertTrue(screen.onEnabled);
        assertFalse(screen.offEnabled);
        // Bit i of the mask is entry i: 0x85 sets bits 0, 2 and 7, and 0x82 sets bits 1 and 7.
        assertArrayEquals(new boolean[]{true, false, true, false, false, false, false, true}, screen.onWeekMask);
        assertTrue(screen.offWeekMask[1]);
    }

    @Test
    public void settingTheOnTimeDaysAndSwitchSendsTheTimer() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        LedController controller = Fixture.connected(activity);
        controller.timers[1] = new int[]{0, 0x80, 0, 0};
        TimerFragment screen = (TimerFragment) Fixture.show(activity, R.id.timer);
        Fixture.idle();

        screen.onTimeText.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setHour(7);
        picker.setMinute(30);
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("07:30", screen.onTimeText.getText().toString());
        assertFalse(dialog.isShowing());

        screen.onWeekBtn1.performClick();
        screen.onWeekBtn5.performClick();
        screen.onSwitch.performClick();

        // The mask starts at 0x80, and day buttons 1 and 5 add bits 0 and 4, giving 0x91. After
        // command 0D and length 06 come 01, timer 01 (on), enabled 01, mask 91, hour 07 and minute
        // 1E (30).
        assertEquals("BC 0D 06 01 01 01 91 07 1E 55", hex(controller.lastFrame()));
        assertArrayEquals(new int[]{1, 0x91, 7, 30}, controller.timers[1]);
    }

    @Test
    public void aNotificationAfterMoreVisitsBringsNoMoreTimerAsks() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        LedController controller = Fixture.connected(activity);
        int[] asks = new int[2];
        for (int visits = 1; visits <= 2; visits++) {
            for (int item : new int[]{R.id.timer, R.id.mode, R.id.timer, R.id.timer}) {
                Fixture.show(activity, item);
            }
            controller.frames.clear();
            // sendBrightness returns true only while connected with notifications on, so the link
            // must still be up.
            assertTrue(controller.sendBrightness(300));
            Fixture.idle();
            asks[visits - 1] = (int) controller.frames.stream().filter(frame -> hex(frame).equals("BC 0D 01 00 55")).count();
        }
        // Screens a test before left open still hear the controller, as many in both rounds.
        assertTrue(asks[1] > 0);
        assertEquals(asks[0], asks[1]);
    }

    @Test
    public void weekBitsSurviveAPackUnpackRoundTrip() {
        boolean[] mask = {true, false, false, true, false, true, false, true};
        // An eight-entry mask is packed by the instance method and unpacked by the static one, and
        // must come back unchanged.
        assertArrayEquals(mask, TimerFragment.unpackBits(new TimerFragment().packBits(mask)));
    }
}
