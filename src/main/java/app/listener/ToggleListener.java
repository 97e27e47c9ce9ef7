/*
 * Shared, stateless listener that sends 1 when a compound button is checked and 0 when it is
 * unchecked, without recording anything in MyApplication.
 */
package app.listener;

import android.widget.CompoundButton;

import com.tordadex.MyApplication;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public static final ToggleListener INSTANCE = new ToggleListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            MyApplication.instance.sendData(new byte[]{-68, 0x01, 1, 1, 85});
        } else {
            MyApplication.instance.sendData(new byte[]{-68, 0x01, 1, 0, 85});
        }
    }
}
