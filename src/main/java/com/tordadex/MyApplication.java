package com.tordadex;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import ble.BleManager;

import event.BleEvent;

import java.util.LinkedHashMap;
import java.util.Map;

import model.BleDevice;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the Bluetooth side and the values the screens share. Each Bluetooth step is posted as a
 * BleEvent on EventBus.
 */
public class MyApplication extends Application {

    public static MyApplication instance;
    /** The mic sensitivity last sent. */
    public static int micGain;
    public static int extraStatusValue;

    /** Null only when the phone has no Bluetooth. */
    public BleManager bleManager;
    /** The device list's rows in the order they were found, each with its Bluetooth device. */
    public final Map<BleDevice, BluetoothDevice> deviceMap = new LinkedHashMap<>();

    public int brightness;
    public int statusValue;
    /** The mode screen's speed. */
    public int modeValue;
    public int tabPosition;
    public int wheelPosition;
    /** The mode screen's direction switch. */
    public boolean switchState;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            bleManager = new BleManager(this, adapter);
        }
    }

    /** With clearDisconnected, the rows of disconnected devices leave the list first. */
    public void startScan(boolean clearDisconnected) {
        if (clearDisconnected) {
            deviceMap.keySet().removeIf(device -> device.state == BleDevice.STATE_DISCONNECTED);
        }
        if (bleManager.startScan()) {
            post(BleEvent.Type.SCAN_STARTED, null);
        }
    }

    public void stopScan() {
        if (bleManager != null) {
            bleManager.stopScan();
            post(BleEvent.Type.SCAN_FINISHED, null);
        }
    }

    /** Writes the frame to every connected device; with none connected nothing is sent. */
    public void sendData(byte[] data) {
        if (bleManager != null) {
            bleManager.write(data);
        }
    }

    public void post(BleEvent.Type type, byte[] data) {
        EventBus.getDefault().post(new BleEvent(type, data));
    }
}
