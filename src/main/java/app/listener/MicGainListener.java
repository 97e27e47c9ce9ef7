/*
 * When the seek bar is released, stores the mic gain in the static MyApplication.micGain and sends
 * it in a one-value packet.
 */
package app.listener;

import android.widget.SeekBar;

import com.tordadex.MyApplication;
import com.tordadex.ui.fragment.MicroPhoneFragment;

public class MicGainListener implements SeekBar.OnSeekBarChangeListener {

    public MicGainListener(MicroPhoneFragment microPhoneFragment) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MyApplication.micGain = seekBar.getProgress();
        // Only the low eight bits are sent: progress 200 becomes the byte -56, and 256 would
        // become 0.
        MyApplication.instance.sendData(new byte[]{-68, 0x12, 1, (byte) seekBar.getProgress(), 85});
    }
}
