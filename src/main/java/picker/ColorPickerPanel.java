package picker;

/**
 * Holds the callback of the app's on/off switches (LSwitch): the direction switch and the timer
 * switches.
 */
public class ColorPickerPanel {

    public interface ColorChangeListener {
        void onSwitchChanged(boolean isChecked);
    }
}
