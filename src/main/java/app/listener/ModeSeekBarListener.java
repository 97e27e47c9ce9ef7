/*
 * Sends the seek bar value as a single byte when the user releases it, then records it in
 * MyApplication.modeValue.
 */
package app.listener;

import android.widget.SeekBar;

import com.tordadex.MyApplication;
import com.tordadex.ui.fragment.ModeFragment;

public class ModeSeekBarListener implements SeekBar.OnSeekBarChangeListener{

    public ModeSeekBarListener(ModeFragment modeFragment) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The cast keeps only the low eight bits, so values above 255 wrap; 260 sends 4.
        MyApplication.instance.sendData(new byte[]{-68, 0x08, 1, (byte) seekBar.getProgress(), 85});
        MyApplication.instance.modeValue = seekBar.getProgress();
    }
}
