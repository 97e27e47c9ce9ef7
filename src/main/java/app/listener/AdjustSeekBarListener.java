/*
 * Sends the brightness chosen on a seek bar once the user lets go and records it in
 * MyApplication.brightness; the constructor's fragment argument is not kept.
 */
package app.listener;

import android.widget.SeekBar;

import com.tordadex.MyApplication;
import com.tordadex.ui.fragment.AdjustFragment;

public class AdjustSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public AdjustSeekBarListener(AdjustFragment adjustFragment) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Values below 3 are raised to 3, so a release at 0 sends 3.
        if (progress < 3) {
            progress = 3;
        }

        // The value goes out as two bytes, high then low: 300 becomes 1 and 44.
        MyApplication.instance.sendData(new byte[]{-68, 0x05, 3 * 2, (byte) (progress / 256), (byte) (progress % 256), 0, 0, 0, 0, 85});
        MyApplication.instance.brightness = progress;
    }
}
