/*
 * Base activity that, when a subclass enables it, checks on every resume whether the device is
 * ready for Bluetooth LE work and prompts the user to fix each problem. onCreate builds a
 * BleEnvironment holding the adapter and location service. onResume clears its error list, runs
 * the hardware, Bluetooth, permission and GPS checks, and opens one dialog per error. Each
 * dialog's positive button is a PermissionClickListener carrying an action code from 0 to 3.
 * Coming back to this activity runs onResume, so every check runs again.
 */
package bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tordadex.mrstar.R;

import androidx.core.content.ContextCompat;

/**
 * 检查蓝牙的BaseActivity
 */
public abstract class BleCheckActivity extends AppCompatActivity {

    /**
     * Request code consumed in onRequestPermissionsResult. PermissionClickListener passes the same
     * value as a literal for the location permission request.
     */
    private static final int THIS_REQUEST_CODE = 2145;

    /**
     * Created in onCreate only when isCheckEnabled() is true, and onResume reads it under the same
     * condition, so the subclass's answer must stay the same between the two calls.
     */
    public BleEnvironment checker;

    /**
     * Gates both onCreate and onResume. Returning false skips every check and leaves checker null.
     */
    public abstract boolean isCheckEnabled();

    @Override
    public void onResume() {
        super.onResume();
        if (!isCheckEnabled()) {
            return;
        }
        // Clearing first stops errors from an earlier resume from being reported again.
        checker.errors.clear();
        boolean ok = true;
        if (!checker.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ok = false;
            checker.errors.add(BleError.ERROR_NOT_SUPPORT_BLE);
        }
        // A phone without bluetooth has no adapter; the missing BLE feature above reports it.
        if (checker.bluetoothAdapter != null && !checker.bluetoothAdapter.isEnabled()) {
            ok = false;
            checker.errors.add(BleError.ERROR_BLUETOOTH_DISABLE);
        }
        // The three nearby-device permissions are checked only from API level S upward. Missing
        // any one of them adds a single ERROR_SCAN_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && (ContextCompat.checkSelfPermission(checker.context, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(checker.context, "android.permission.BLUETOOTH_ADVERTISE") != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(checker.context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED)) {
            ok = false;
            checker.errors.add(BleError.ERROR_SCAN_PERMISSION);
        }
        if (!checker.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ok = false;
            checker.errors.add(BleError.ERROR_GPS_DISABLE);
        }
        // Coarse and fine location must both be granted; missing either one adds one error.
        if (!(ContextCompat.checkSelfPermission(checker.context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(checker.context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
            ok = false;
            checker.errors.add(BleError.ERROR_NOT_LOCATION_PERMISSION);
        }
        if (!ok) {
            // ble状态下，有错误得时候
            for (BleError error : checker.errors) {
                switch (error) {
                    case ERROR_BLUETOOTH_DISABLE:
                        // 打开蓝牙
                        showErrorDialog(0);
                        break;
                    case ERROR_GPS_DISABLE:
                        // 打开GPS
                        showErrorDialog(1);
                        break;
                    case ERROR_NOT_LOCATION_PERMISSION:
                        // 需要位置权限
                        showErrorDialog(2);
                        break;
                    case ERROR_SCAN_PERMISSION:
                        // 无扫描权限
                        showErrorDialog(3);
                        break;
                    default:
                        Toast.makeText(this, "Not handle bleWorkerError=" + error, Toast.LENGTH_LONG)
                                .show();
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isCheckEnabled()) {
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        checker = new BleEnvironment(this, bluetoothAdapter, locationManager);
    }

    /**
     * The action codes match the onResume switch: 0 Bluetooth, 1 GPS, 2 location permission, 3
     * scan permission. Any other code leaves the title and message empty. The same code goes to
     * PermissionClickListener, so the positive button performs the matching fix, while the
     * negative button only closes the dialog.
     */
    public final void showErrorDialog(int action) {
        String title = "";
        String message = "";
        switch (action) {
            case 0:
                // 打开蓝牙
                title = getResources().getString(R.string.dialog_ble_title);
                message = getResources().getString(R.string.dialog_ble_message);
                break;
            case 1:
                // 开打GPS
                title = getResources().getString(R.string.dialog_gps_title);
                message = getResources().getString(R.string.dialog_gps_message);
                break;
            case 2:
                // 位置权限
                title = getResources().getString(R.string.dialog_position_title);
                message = getResources().getString(R.string.dialog_position_message);
                break;
            case 3:
                // 扫描权限
                title = getResources().getString(R.string.dialog_scan_title);
                message = getResources().getString(R.string.dialog_scan_message);
                break;
            default:
                break;
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(R.string.yes, new PermissionClickListener(this, action, this))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();
        // getButton returns the buttons only after show() has built the dialog's views.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This class's own request code is consumed here without calling super, whether the
        // permission was granted or denied. Other codes pass to the superclass.
        if (requestCode == THIS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // permission denied
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
