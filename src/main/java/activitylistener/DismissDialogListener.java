package activitylistener;

import android.app.AlertDialog;
import android.view.View;

/** A dialog's Cancel button; kind tells which dialog it closes. */
public class DismissDialogListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final int kind;

    public DismissDialogListener(AlertDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
