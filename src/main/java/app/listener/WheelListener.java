package app.listener;

import com.tordadex.ui.fragment.ModeFragment;
import com.itheima.wheelpicker.WheelPicker;

public class WheelListener implements WheelPicker.b_2 {

    public final ModeFragment fragment;

    public WheelListener(ModeFragment fragment) {
        this.fragment = fragment;
    }
}
