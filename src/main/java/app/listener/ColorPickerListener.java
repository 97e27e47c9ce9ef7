/*
 * Stateless callbacks for the color-picker widgets that turn a switch change or a numeric value
 * into packets sent through MyApplication. INSTANCE and ALT_INSTANCE are two separate objects that
 * behave the same.
 */
package app.listener;

import android.content.res.Resources;

import com.tordadex.MyApplication;
import com.tordadex.ui.fragment.ModeFragment;
import com.tordadex.ui.widget.CustomColorPicker2;

import picker.ColorPickerPanel;

public final class ColorPickerListener implements CustomColorPicker2.OnChangeListener, ColorPickerPanel.ColorChangeListener {
    public static final ColorPickerListener ALT_INSTANCE = new ColorPickerListener();
    public static final ColorPickerListener INSTANCE = new ColorPickerListener();

    public ColorPickerListener() {
    }

    @Override
    public void onSwitchChanged(boolean isChecked) {
        // In both branches the packet is sent before switchState is updated to match it.
        if (isChecked) {
            MyApplication.instance.sendData(new byte[]{-68, 0x07, 1, 1, 85});
            MyApplication.instance.switchState = true;
        } else {
            MyApplication.instance.sendData(new byte[]{-68, 0x07, 1, 0, 85});
            MyApplication.instance.switchState = false;
        }
    }

    public void sendValue(int value) {
        // Splits value into high and low bytes: 1000 gives 3 and 232, and 232 is stored as the
        // byte -24.
        byte b = (byte) (value / 256);
        byte b2 = (byte) (value % 256);
        MyApplication.instance.sendData(new byte[]{-68, 19, 2, b, b2, 85});
    }

    public static int getResourceId(ModeFragment fragment, Resources resources, String name, String defType) {
        // getIdentifier returns 0 when no resource with that name and type exists; requireContext
        // throws if the fragment is not attached.
        return resources.getIdentifier(name, defType, fragment.requireContext().getPackageName());
    }
}
