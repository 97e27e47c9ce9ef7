/*
 * Confirms the time dialog. It reads the hour and minute from the picker and writes them into the
 * fragment's on or off fields and time label. It then sends that timer and closes the dialog.
 */
package listener;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TimePicker;

import com.tordadex.ui.fragment.TimerFragment;

import util.AudioUtils;

/** Yes of the time dialog: stores the picked time as the on (1) or off (2) time and sends it. */
public class TimeSetListener implements View.OnClickListener {

    public final TimerFragment fragment;
    public final int code;
    public final TimePicker timePicker;
    public final AlertDialog dialog;

    public TimeSetListener(TimerFragment fragment, int code, TimePicker timePicker, AlertDialog dialog) {
        this.fragment = fragment;
        this.code = code;
        this.timePicker = timePicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // TimePicker gives the hour as 0..23, and formatTime pads both parts to two digits, so 7
        // and 5 show as "07:05".
        int hour = timePicker.getHour();
        int minute = timePicker.getMinute();
        // Any code other than 1, not only 2, takes the off branch.
        if (code == 1) {
            fragment.onHour = hour;
            fragment.onMinute = minute;
            fragment.onTimeText.setText(AudioUtils.formatTime(hour, minute));
            fragment.sendOnTimer();
        } else {
            fragment.offHour = hour;
            fragment.offMinute = minute;
            fragment.offTimeText.setText(AudioUtils.formatTime(hour, minute));
            fragment.sendOffTimer();
        }
        // The dialog is closed on both branches, after the timer has been sent.
        dialog.dismiss();
    }
}
