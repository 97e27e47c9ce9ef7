/*
 * Handles the positive button of the BLE check dialogs. The action code chosen in BleCheckActivity
 * decides which system screen or permission request is launched. Results come back to the owner
 * activity, whose next resume runs the checks again.
 */
package bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

/**
 * 权限提示最后一步的处理
 */
public final class PermissionClickListener implements DialogInterface.OnClickListener {

    public final BleCheckActivity owner;
    public final int action;
    public final Activity activity;

    public PermissionClickListener(BleCheckActivity owner, int action, Activity activity) {
        this.owner = owner;
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // 打开蓝牙
                owner.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
                break;
            case 1:
                // GPS is checked again at click time, so nothing opens if it was turned on while
                // the dialog was showing.
                if (!owner.checker.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // 打开手机设置页面
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    // NEW_TASK starts the settings screen in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                break;
            case 2:
                // 2145 is the request code that BleCheckActivity consumes. The scan permission
                // request below uses a different code, so its result goes to the superclass.
                ActivityCompat.requestPermissions(owner, new String[]{"android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"}, 2145);
                break;
            case 3:
                ActivityCompat.requestPermissions(owner, new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_CONNECT"}, 1001);
                break;
            default:
                break;
        }
    }
}
