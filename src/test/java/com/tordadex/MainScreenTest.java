/*
 * Robolectric tests of the main activity: the start screen and its title, bottom-bar navigation
 * and back handling, the colour-order and pixel-count dialogs, and the about screen. Each test
 * first calls Fixture.phone and Fixture.start. Where frames matter, it also gets an LedController
 * from Fixture.connected. It then clicks real views and checks both the UI and the frames the
 * controller recorded, compared as hex strings.
 */
package com.tordadex;

import static com.tordadex.Fixture.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tordadex.mrstar.R;
import com.tordadex.ui.activity.AboutActivity;
import com.tordadex.ui.activity.MainActivity;
import com.tordadex.ui.fragment.AdjustFragment;
import com.tordadex.ui.fragment.MicroPhoneFragment;
import com.tordadex.ui.fragment.ModeFragment;
import com.tordadex.ui.fragment.MusicFragment;
import com.tordadex.ui.fragment.TimerFragment;

import device.LedController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void theAppStartsOnTheColourScreenWithItsTitle() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        assertEquals("Colour", activity.titleText.getText().toString());
        // The start screen is read as the nav host's primary navigation fragment, so this checks
        // the fragment actually shown, not only the title.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment() instanceof AdjustFragment);
    }

    @Test
    public void eachBottomItemShowsItsScreenAndTitle() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        // The three arrays run in parallel: index i pairs a bottom item with the fragment class
        // and title it must show. Colour comes last, so the loop ends back on the start screen.
        int[] items = {R.id.music, R.id.timer, R.id.mic, R.id.mode, R.id.color};
        Class<?>[] screens = {MusicFragment.class, TimerFragment.class, MicroPhoneFragment.class, ModeFragment.class, AdjustFragment.class};
        String[] titles = {"Music", "Timer", "Mic", "Mode", "Colour"};
        for (int i = 0; i < items.length; i++) {
            Fragment screen = Fixture.show(activity, items[i]);
            assertEquals(screens[i], screen.getClass());
            assertEquals(titles[i], activity.titleText.getText().toString());
        }
        // After mic twice and then timer, the timer screen's manager must hold exactly one
        // back-stack entry, so repeated or successive picks do not pile up entries.
        Fixture.show(activity, R.id.mic);
        Fixture.show(activity, R.id.mic);
        assertEquals(1, Fixture.show(activity, R.id.timer).getParentFragmentManager().getBackStackEntryCount());

        // Even with that entry present, one back press must finish the activity rather than step
        // back to an earlier screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theColourOrderDialogSendsThePickedPosition() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        LedController controller = Fixture.connected(activity);

        activity.findViewById(R.id.ll_set_line).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The wheel position is sent unchanged as the payload byte.
        Fixture.pick(dialog.findViewById(R.id.wp_line), 3);
        dialog.findViewById(R.id.btn_yes).performClick();

        // Layout: BC header, 02 command, 01 payload length, 03 payload, 55 trailer. The controller
        // stores byte 3 as colorOrder.
        assertEquals("BC 02 01 03 55", hex(controller.lastFrame()));
        assertEquals(3, controller.colorOrder);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePixelCountIsSentFromTheDrawerAndFromTheColourScreen() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        LedController controller = Fixture.connected(activity);

        // The drawer row and the colour screen's button open the same dialog and must send the
        // same frame. Frames are cleared on each pass, so lastFrame comes from that pass.
        for (int source : new int[]{R.id.ll_set_point, R.id.btn_set_pixels}) {
            controller.frames.clear();
            activity.findViewById(source).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.et_point)).setText("300");
            dialog.findViewById(R.id.btn_yes).performClick();
            // 300 is 0x012C, sent high byte first as 01 2C after command 03 and length 02.
            assertEquals("BC 03 02 01 2C 55", hex(controller.lastFrame()));
            assertFalse(dialog.isShowing());
        }
        assertEquals(300, controller.pixelCount);
    }

    @Test
    public void anEmptyPixelFieldSendsNothingAndKeepsTheDialogOpen() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        LedController controller = Fixture.connected(activity);
        // Cleared after connecting, so the isEmpty check below sees only what the dialog sends.
        controller.frames.clear();

        activity.findViewById(R.id.ll_set_point).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with the field left blank must neither send a frame nor close the dialog.
        dialog.findViewById(R.id.btn_yes).performClick();

        assertTrue(controller.frames.isEmpty());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aboutShowsTheVersionAndItsBackArrowClosesIt() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        activity.findViewById(R.id.ll_about).performClick();
        // The about row starts AboutActivity by intent. Robolectric does not launch it, so the
        // test builds the activity from that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, intent).setup();
        assertEquals("V1.0", ((TextView) about.get().findViewById(R.id.tv_version)).getText().toString());
        about.get().findViewById(R.id.iv_back).performClick();
        assertTrue(about.get().isFinishing());
    }
}
