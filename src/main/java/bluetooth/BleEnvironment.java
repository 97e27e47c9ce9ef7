/*
 * Holds the services that the BLE checks read, plus the errors list that BleCheckActivity clears
 * and refills on each resume.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙环节检查器
 */
public class BleEnvironment {

    /**
     * May be null; BleCheckActivity tests for null before calling isEnabled.
     */
    public BluetoothAdapter bluetoothAdapter;

    public Context context;

    public LocationManager locationManager;

    public final List<BleError> errors = new ArrayList<>();

    public BleEnvironment(Context context, BluetoothAdapter bluetoothAdapter, LocationManager locationManager) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.locationManager = locationManager;
    }

}
