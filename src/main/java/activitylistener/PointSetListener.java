package activitylistener;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.tordadex.MyApplication;

/**
 * Yes of the pixel-count dialog, from the settings drawer (kind 0) or the colour screen (kind 1):
 * sends the number typed and closes. An empty or non-numeric field sends nothing and stays open.
 */
public class PointSetListener implements View.OnClickListener {

    public final Object owner;
    public final EditText editText;
    public final AlertDialog dialog;
    public final int kind;

    public PointSetListener(Object owner, EditText editText, AlertDialog dialog, int kind) {
        this.owner = owner;
        this.editText = editText;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        int points;
        try {
            points = Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        MyApplication.instance.sendData(new byte[]{(byte) 0xbc, 0x03, 0x02, (byte) (points / 256), (byte) (points % 256), 0x55});
        dialog.dismiss();
    }
}
