package app.listener;

import com.tordadex.MyApplication;
import com.tordadex.ui.fragment.ModeFragment;
import com.itheima.wheelpicker.WheelPicker;

public class WheelListener implements WheelPicker.OnWheelChangeListener {

    public final ModeFragment fragment;

    public WheelListener(ModeFragment fragment) {
        this.fragment = fragment;
    }

    /** Sends the mode number of the picked entry on the current tab and keeps the position. */
    @Override
    public void onWheelSelected(int position) {
        MyApplication.instance.wheelPosition = position;
        fragment.sendMode(position);
    }
}
