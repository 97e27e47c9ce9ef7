/*
 * Robolectric tests of the microphone screen: the frames sent on opening and by each mode button,
 * the sensitivity bar, and how the phone-mic control starts and stops both the pulsing ripple and
 * the recording that feeds the lights. open prepares the phone and starts the activity. It
 * connects an LedController only when permissions are granted, then shows the mic screen.
 * recording() reads the static MicStateManager.instance, which outlives any single screen.
 */
package com.tordadex;

import static com.tordadex.Fixture.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import audio.MicStateManager;

import com.tordadex.mrstar.R;
import com.tordadex.ui.activity.MainActivity;
import com.tordadex.ui.fragment.MicroPhoneFragment;

import device.LedController;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MicScreenTest {

    private MainActivity activity;
    private LedController controller;

    /**
     * When granted is false the controller field is not set here, so that path must not read
     * frames.
     */
    private MicroPhoneFragment open(boolean granted) {
        Fixture.phone(granted);
        activity = Fixture.start();
        if (granted) {
            controller = Fixture.connected(activity);
        }
        return (MicroPhoneFragment) Fixture.show(activity, R.id.mic);
    }

    private static boolean recording() {
        // A null instance counts as not recording, since the manager may never have been created.
        return MicStateManager.instance != null && MicStateManager.instance.started;
    }

    @Test
    public void openingSendsTheMicFrameAndEachModeButtonSendsItsMode() {
        MicroPhoneFragment screen = open(true);
        assertEquals("BC 0F 01 01 55", hex(controller.lastFrame()));
        int[] buttons = {R.id.rb_soft, R.id.rb_dynamic, R.id.rb_disco, R.id.rb_classic};
        for (int i = 0; i < buttons.length; i++) {
            screen.rootView.findViewById(buttons[i]).performClick();
            // (i + 1) % 4 + 1 gives 2, 3, 4 and 1 for soft, dynamic, disco and classic; classic's
            // 1 is the mode sent on opening.
            assertEquals((i + 1) % 4 + 1, controller.micMode);
        }
    }

    @Test
    public void theSensitivityIsSentAndBackWhenTheScreenReopens() {
        MicroPhoneFragment screen = open(true);
        screen.sbSensitivity.setProgress(120);
        shadowOf(screen.sbSensitivity).getOnSeekBarChangeListener().onStopTrackingTouch(screen.sbSensitivity);
        // 120 is 0x78 in the single payload byte; the controller reads it unsigned into micGain.
        assertEquals("BC 12 01 78 55", hex(controller.lastFrame()));

        Fixture.show(activity, R.id.color);
        screen = (MicroPhoneFragment) Fixture.show(activity, R.id.mic);
        assertEquals(120, screen.sbSensitivity.getProgress());
    }

    @Test
    public void thePhoneMicTapsStopAndStartTheRippleAndTheRecordingThatFeedsTheLights() {
        MicroPhoneFragment screen = open(true);
        ((ViewGroup) screen.sbgMic).getChildAt(1).performClick();
        assertTrue(screen.pulsatingLayout.pulsing);
        assertTrue(recording());

        screen.ivMic.performClick();
        assertFalse(screen.pulsatingLayout.pulsing);
        assertFalse(recording());

        screen.ivMic.performClick();
        assertTrue(screen.pulsatingLayout.pulsing);
        assertTrue(recording());
        controller.frames.clear();
        // Only frames sent while the recording runs for 350 ms are counted. The last is a command
        // 05 brightness frame whose word decodes to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertTrue(controller.frames.size() >= 3);
        assertEquals("BC 05 06 00 03 00 00 00 00 55", hex(controller.lastFrame()));
        // Stops the recording so it does not carry on into later tests.
        screen.ivMic.performClick();
    }

    @Test
    public void leavingTheScreenFromTheBottomBarEndsTheRecording() {
        MicroPhoneFragment screen = open(true);
        ((ViewGroup) screen.sbgMic).getChildAt(1).performClick();
        Fixture.show(activity, R.id.color);
        assertFalse(recording());
        controller.frames.clear();
        // Half a second of idling after leaving must bring no frames, so nothing keeps feeding the
        // lights once the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(controller.frames.isEmpty());
    }

    @Test
    public void onlyPositionOneWithTheMicEnabledListens() {
        MicroPhoneFragment screen = open(true);
        screen.micEnabled = false;
        ((ViewGroup) screen.sbgMic).getChildAt(1).performClick();
        assertFalse(screen.pulsatingLayout.pulsing);
        screen.micEnabled = true;
        ((ViewGroup) screen.sbgMic).getChildAt(0).performClick();
        ((ViewGroup) screen.sbgMic).getChildAt(1).performClick();
        assertTrue(recording());
        ((ViewGroup) screen.sbgMic).getChildAt(0).performClick();
        assertFalse(screen.pulsatingLayout.pulsing);
        assertFalse(recording());
    }

    @Test
    public void withoutThePermissionsOnlyTheRippleRuns() {
        MicroPhoneFragment screen = open(false);
        // Clears any manager an earlier test left behind, so recording() reflects only this
        // screen.
        MicStateManager.instance = null;
        ((ViewGroup) screen.sbgMic).getChildAt(1).performClick();
        assertTrue(screen.pulsatingLayout.pulsing);
        assertFalse(recording());
        // Ends the ripple that the tap started.
        screen.stopPulsing();
    }
}
