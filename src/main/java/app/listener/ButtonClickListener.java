/*
 * Handles clicks for several screens, choosing the action from the kind set at construction and
 * casting target to match. Kind 0 opens the set-point dialog for an AdjustFragment, kind 1 handles
 * that fragment's color swatches, and every other kind closes an AboutActivity. One instance can
 * serve many swatches, because case 1 decides by the clicked view's id and not by any state in the
 * listener.
 */
package app.listener;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordadex.mrstar.R;
import com.tordadex.ui.activity.AboutActivity;
import com.tordadex.ui.fragment.AdjustFragment;
import com.tordadex.ui.widget.CustomColorBtn;

import activitylistener.DismissDialogListener;
import activitylistener.PointSetListener;
import storage.ModePrefs;

import java.util.Objects;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1 or anything else. target must be the type that branch
     * casts to, or a ClassCastException follows.
     */
    public final int kind;
    public final Object target;

    public ButtonClickListener(Object target, int kind) {
        this.kind = kind;
        this. target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                AdjustFragment adjustFragment = (AdjustFragment) this.target;
                // A null target gets through the cast but is stopped here with a
                // NullPointerException before any dialog is built.
                Objects.requireNonNull(adjustFragment);

                // 创建自定义弹窗视图
                AlertDialog.Builder builder = new AlertDialog.Builder(adjustFragment.requireContext());
                // Inflated with a null parent because the dialog, not an existing view hierarchy,
                // becomes its container.
                View dialogView = View.inflate(adjustFragment.requireContext(), R.layout.dialog_set_point, null);
                // 获取自定义视图中的控件
                Button btn_yes = dialogView.findViewById(R.id.btn_yes);
                Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
                EditText et_point = dialogView.findViewById(R.id.et_point);
                // 构建弹窗
                builder.setView(dialogView)
                        .create();
                // 显示弹窗
                AlertDialog alertDialog = builder.show();

                // The button listeners are attached after show() because both need the AlertDialog
                // instance that show() returns.
                btn_yes.setOnClickListener(new PointSetListener(adjustFragment, et_point, alertDialog, 1));

                // 设置取消按钮的点击监听器.
                btn_cancel.setOnClickListener(new DismissDialogListener(alertDialog, 2));
                break;
            }
            case 1: {
                AdjustFragment adjustFragment = (AdjustFragment) this.target;

                // 取消所有颜色块的钩选状态
                for (int index = 0; index < adjustFragment.colorButtons.size(); index++) {
                    // Every swatch hook is cleared first, so afterwards at most one swatch, the
                    // one clicked, shows its hook.
                    CustomColorBtn colorButton = adjustFragment.colorButtons.get(index);
                    colorButton.setShowHook(false);
                }

                // ccb_11 to ccb_16 set selectedColorIndex to 1 through 6, save it with ModePrefs
                // and send it with sendColorByIndex. ccb_17 sets index 7 and sends both an RGB
                // value and the index but does not save it. ccb_21 to ccb_27 only send a fixed RGB
                // triple and leave the index and the saved value unchanged.
                switch (view.getId()) {
                    case R.id.ccb_11:
                        adjustFragment.selectedColorIndex = 1;
                        adjustFragment.colorButton11.setShowHook(true);
                        // The index is saved before it is sent, so the stored value already
                        // matches what went out; clicking ccb_13 stores 3 and then sends 3.
                        ModePrefs.saveColorIndex(adjustFragment.requireContext(), adjustFragment.selectedColorIndex);
                        adjustFragment.sendColorByIndex(adjustFragment.selectedColorIndex);
                        break;
                    case R.id.ccb_12:
                        adjustFragment.selectedColorIndex = 2;
                        adjustFragment.colorButton12.setShowHook(true);
                        ModePrefs.saveColorIndex(adjustFragment.requireContext(), adjustFragment.selectedColorIndex);
                        adjustFragment.sendColorByIndex(adjustFragment.selectedColorIndex);
                        break;
                    case R.id.ccb_13:
                        adjustFragment.selectedColorIndex = 3;
                        adjustFragment.colorButton13.setShowHook(true);
                        ModePrefs.saveColorIndex(adjustFragment.requireContext(), adjustFragment.selectedColorIndex);
                        adjustFragment.sendColorByIndex(adjustFragment.selectedColorIndex);
                        break;
                    case R.id.ccb_14:
                        adjustFragment.selectedColorIndex = 4;
                        adjustFragment.colorButton14.setShowHook(true);
                        ModePrefs.saveColorIndex(adjustFragment.requireContext(), adjustFragment.selectedColorIndex);
                        adjustFragment.sendColorByIndex(adjustFragment.selectedColorIndex);
                        break;
                    case R.id.ccb_15:
                        adjustFragment.selectedColorIndex = 5;
                        adjustFragment.colorButton15.setShowHook(true);
                        ModePrefs.saveColorIndex(adjustFragment.requireContext(), adjustFragment.selectedColorIndex);
                        adjustFragment.sendColorByIndex(adjustFragment.selectedColorIndex);
                        break;
                    case R.id.ccb_16:
                        adjustFragment.selectedColorIndex = 6;
                        adjustFragment.colorButton16.setShowHook(true);
                        ModePrefs.saveColorIndex(adjustFragment.requireContext(), adjustFragment.selectedColorIndex);
                        adjustFragment.sendColorByIndex(adjustFragment.selectedColorIndex);
                        break;
                    case R.id.ccb_17:
                        adjustFragment.selectedColorIndex = 7;
                        // sendRgbColor runs before sendColorByIndex, so this swatch sends two
                        // values in that order.
                        adjustFragment.sendRgbColor(0, 0, 255);
                        adjustFragment.colorButton17.setShowHook(true);
                        adjustFragment.sendColorByIndex(adjustFragment.selectedColorIndex);
                        break;
                    case R.id.ccb_21:
                        // Each ccb_2x swatch passes red, green and blue as ints from 0 to 255;
                        // ccb_24, for example, sends 0, 255, 255.
                        adjustFragment.sendRgbColor(255, 0, 0);
                        adjustFragment.colorButton21.setShowHook(true);
                        break;
                    case R.id.ccb_22:
                        adjustFragment.sendRgbColor(255, 255, 0);
                        adjustFragment.colorButton22.setShowHook(true);
                        break;
                    case R.id.ccb_23:
                        adjustFragment.sendRgbColor(0, 255, 0);
                        adjustFragment.colorButton23.setShowHook(true);
                        break;
                    case R.id.ccb_24:
                        adjustFragment.sendRgbColor(0, 255, 255);
                        adjustFragment.colorButton24.setShowHook(true);
                        break;
                    case R.id.ccb_25:
                        adjustFragment.sendRgbColor(0, 0, 255);
                        adjustFragment.colorButton25.setShowHook(true);
                        break;
                    case R.id.ccb_26:
                        adjustFragment.sendRgbColor(255, 0, 255);
                        adjustFragment.colorButton26.setShowHook(true);
                        break;
                    case R.id.ccb_27:
                        adjustFragment.sendRgbColor(255, 254, 255);
                        adjustFragment.colorButton27.setShowHook(true);
                        break;
                }

                break;
            }
            default: {
                // Reached for any kind other than 0 or 1, such as 2 or -1.
                AboutActivity aboutActivity = (AboutActivity) this.target;
                // finish ends the activity; nothing is sent or saved on this path.
                aboutActivity.finish();
                break;
            }
        }
    }
}
