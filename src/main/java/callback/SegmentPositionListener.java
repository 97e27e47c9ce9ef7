package callback;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.tordadex.ui.fragment.MicroPhoneFragment;

/**
 * Position 1 of sbgMic is the phone's microphone: it starts the ripple and the recording while the
 * mic is enabled. Any other position stops them.
 */
public class SegmentPositionListener implements SegmentedButtonGroup.OnPositionChangedListener {

    public final MicroPhoneFragment fragment;

    public SegmentPositionListener(MicroPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositionChanged(int position) {
        if (position == 1 && fragment.micEnabled) {
            fragment.startPulsing();
        } else {
            fragment.stopPulsing();
        }
    }
}
