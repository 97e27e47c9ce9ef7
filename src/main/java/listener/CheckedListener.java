package listener;

import com.tordadex.ui.fragment.TimerFragment;

import picker.ColorPickerPanel;

/** The on (0) or off (1) timer's switch: enables or disables that timer and sends it. */
public class CheckedListener implements ColorPickerPanel.ColorChangeListener {

    public final TimerFragment fragment;
    public final int which;

    public CheckedListener(TimerFragment fragment, int which) {
        this.fragment = fragment;
        this.which = which;
    }

    @Override
    public void onSwitchChanged(boolean isChecked) {
        if (which == 0) {
            fragment.onEnabled = isChecked;
            fragment.sendOnTimer();
        } else {
            fragment.offEnabled = isChecked;
            fragment.sendOffTimer();
        }
    }
}
