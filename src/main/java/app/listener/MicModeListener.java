package app.listener;

import android.widget.RadioGroup;

import com.tordadex.MyApplication;
import com.tordadex.mrstar.R;
import com.tordadex.ui.fragment.MicroPhoneFragment;

public final class MicModeListener implements RadioGroup.OnCheckedChangeListener {
    public static final MicModeListener INSTANCE = new MicModeListener();

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        int microPhoneFragment = MicroPhoneFragment.DEFAULT_VALUE;
        switch (i) {
            case R.id.rb_classic:
                MyApplication.instance.sendData(new byte[]{});
                return;
            case R.id.rb_disco:
                MyApplication.instance.sendData(new byte[]{});
                return;
            case R.id.rb_dynamic:
                MyApplication.instance.sendData(new byte[]{});
                return;
            case R.id.rb_soft:
                MyApplication.instance.sendData(new byte[]{});
                return;
            default:
                return;
        }
    }
}
