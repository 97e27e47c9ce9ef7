/*
 * Handles a click on one of the seven day buttons of the chosen timer. It finds the tapped button
 * by identity and flips that day's entry in the fragment's mask array in place. It then redraws
 * the buttons from the masks and sends the timer.
 */
package listener;

import android.view.View;

import com.tordadex.ui.fragment.TimerFragment;
import com.tordadex.ui.widget.CustomWeekBtn;

/** A day button of the on (0) or off (1) timer: toggles that day (bit 0..6) and sends the timer. */
public class WeekClickListener implements View.OnClickListener {

    public final TimerFragment fragment;
    public final int which;

    public WeekClickListener(TimerFragment fragment, int which) {
        this.fragment = fragment;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        TimerFragment f = fragment;
        // The button order must match the mask index: button 1 maps to index 0, and button 7 to
        // index 6.
        CustomWeekBtn[] buttons = which == 0
                ? new CustomWeekBtn[]{f.onWeekBtn1, f.onWeekBtn2, f.onWeekBtn3, f.onWeekBtn4, f.onWeekBtn5, f.onWeekBtn6, f.onWeekBtn7}
                : new CustomWeekBtn[]{f.offWeekBtn1, f.offWeekBtn2, f.offWeekBtn3, f.offWeekBtn4, f.offWeekBtn5, f.offWeekBtn6, f.offWeekBtn7};
        // This is the fragment's own array, so flipping an entry changes the fragment's state
        // without any assignment back.
        boolean[] mask = which == 0 ? f.onWeekMask : f.offWeekMask;
        for (int i = 0; i < buttons.length; i++) {
            // The buttons are compared by reference. A view outside the seven flips no day, but
            // the buttons are still refreshed and the timer is still sent.
            if (buttons[i] == v) {
                mask[i] = !mask[i];
            }
        }
        f.refreshWeekButtons();
        if (which == 0) {
            f.sendOnTimer();
        } else {
            f.sendOffTimer();
        }
    }
}
