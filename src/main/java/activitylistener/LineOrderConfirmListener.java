/*
 * Writes one frame to every connected device, with the wheel's current position as its fourth
 * byte, then closes the dialog.
 */
package activitylistener;

import android.app.AlertDialog;
import android.view.View;

import com.itheima.wheelpicker.WheelPicker;
import com.tordadex.MyApplication;

/** Yes of the colour-order dialog: sends the picked order (wheel position 0..5) and closes. */
public class LineOrderConfirmListener implements View.OnClickListener {

    public final WheelPicker wheelPicker;
    public final AlertDialog dialog;

    public LineOrderConfirmListener(WheelPicker wheelPicker, AlertDialog dialog) {
        this.wheelPicker = wheelPicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, not at construction. The byte cast leaves any
        // position below 128 unchanged.
        MyApplication.instance.sendData(new byte[]{(byte) 0xbc, 0x02, 0x01, (byte) wheelPicker.getCurrentItemPosition(), 0x55});
        dialog.dismiss();
    }
}
