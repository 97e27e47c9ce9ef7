/*
 * Maps the checked microphone-mode radio button to a mode value from 1 to 4 and sends it; INSTANCE
 * is the shared, stateless listener.
 */
package app.listener;

import android.widget.RadioGroup;

import com.tordadex.MyApplication;
import com.tordadex.mrstar.R;

public final class MicModeListener implements RadioGroup.OnCheckedChangeListener {
    public static final MicModeListener INSTANCE = new MicModeListener();

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // classic sends 1, soft 2, dynamic 3 and disco 4. Any other id, including the -1 a
        // RadioGroup reports when its selection is cleared, sends nothing.
        switch (i) {
            case R.id.rb_classic:
                MyApplication.instance.sendData(new byte[]{-68, 0x0f, 1, 1, 85});
                return;
            case R.id.rb_disco:
                MyApplication.instance.sendData(new byte[]{-68, 0x0f, 1, 4, 85});
                return;
            case R.id.rb_dynamic:
                MyApplication.instance.sendData(new byte[]{-68, 0x0f, 1, 3, 85});
                return;
            case R.id.rb_soft:
                MyApplication.instance.sendData(new byte[]{-68, 0x0f, 1, 2, 85});
                return;
            default:
                return;
        }
    }
}
