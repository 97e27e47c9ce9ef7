/*
 * Drives the Bluetooth side on a main-thread handler. Scan results are moved onto that handler and
 * merged into application.deviceMap. connect registers a new BleConnection as pending, and that
 * connection's callbacks report back through onConnected or onClosed. Those move it between the
 * controller's two maps, set the device state and post a BleEvent. Both maps are touched only
 * while holding the connectionController lock. write, enableNotify and getConnectedDevices read
 * only the active map, so a device gets frames only after its service was found.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.tordadex.MyApplication;

import blecore.BaseChannel;
import blecore.BleConnection;
import blecore.ConnectionController;

import event.BleEvent;

import java.util.ArrayList;
import java.util.List;

import model.BleDevice;

/**
 * Scans for devices, connects and disconnects them, and writes frames to every connected one.
 * The rows of MyApplication.deviceMap follow each step, and MyApplication posts a BleEvent for it.
 */
public class BleManager {

    public final MyApplication application;
    public final BluetoothAdapter adapter;
    public final ConnectionController connectionController = new ConnectionController();
    /**
     * Scan results and connection state callbacks are posted here, so deviceMap and device states
     * change on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The scan callback does not run on the main thread; posting moves the deviceMap
            // update onto it.
            handler.post(() -> onDeviceFound(result.getDevice(), result.getRssi()));
        }
    };

    public BleManager(MyApplication application, BluetoothAdapter adapter) {
        this.application = application;
        this.adapter = adapter;
    }

    /** False when Bluetooth is off, as the adapter then gives no scanner. */
    public boolean startScan() {
        // The scanner is fetched on every call rather than kept, since the adapter returns null
        // while Bluetooth is off.
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        scanner.startScan(scanCallback);
        return true;
    }

    public void stopScan() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            // Stopping needs the same scanCallback instance that startScan registered.
            scanner.stopScan(scanCallback);
        }
    }

    /** A device seen again updates its row; a new one is added at the end. */
    public void onDeviceFound(BluetoothDevice remote, int rssi) {
        // This object is built only for comparison; BleDevice.equals decides whether a row already
        // stands for the same device.
        BleDevice device = new BleDevice(remote.getName(), remote.getAddress(), rssi);
        for (BleDevice row : application.deviceMap.keySet()) {
            if (row.equals(device)) {
                row.name = device.name;
                row.rssi = rssi;
                // The existing row stays the key, so the put below replaces only its value. Its
                // state and its place in the LinkedHashMap are kept, while an unmatched device is
                // appended at the end.
                device = row;
            }
        }
        application.deviceMap.put(device, remote);
        application.post(BleEvent.Type.DEVICE_FOUND, null);
    }

    public void connect(BleDevice device) {
        // Each attempt gets a new connection object, which reaches this manager through the
        // reference passed here.
        BleConnection connection = new BleConnection(this, device);
        synchronized (connectionController) {
            // The entry stays pending until onConnected moves it or onClosed drops it. A second
            // connect for the same mac replaces the earlier pending entry.
            connectionController.pendingConnections.put(device.mac, connection);
        }
        // With the state set to connecting, a later onClosed does not return early and reports
        // CONNECT_FAILED for this attempt.
        device.state = BleDevice.STATE_CONNECTING;
        // The remote device is looked up again by mac rather than taken from deviceMap.
        connection.connect(application, adapter.getRemoteDevice(device.mac));
    }

    public void disconnect(BleDevice device) {
        BleConnection connection;
        synchronized (connectionController) {
            // Only the active map is searched, so calling this for a device that is still
            // connecting does nothing.
            connection = connectionController.activeConnections.get(device.mac);
        }
        if (connection != null) {
            // This only asks the link to drop. The state, maps and event change later, in
            // onClosed, once the connection callback reports it.
            connection.disconnect();
        }
    }

    public void onConnected(BleConnection connection) {
        synchronized (connectionController) {
            // The connection moves from pending to active under one lock, so readers holding the
            // same lock never see it in both maps or in neither.
            connectionController.pendingConnections.remove(connection.device.mac);
            connectionController.activeConnections.put(connection.device.mac, connection);
        }
        connection.device.state = BleDevice.STATE_CONNECTED;
        // The state is set before posting, so subscribers already read STATE_CONNECTED.
        application.post(BleEvent.Type.CONNECTED, null);
    }

    /** A link that ends: a failed attempt, or the disconnection of a connected device. */
    public void onClosed(BleConnection connection) {
        BleDevice device = connection.device;
        // Repeated calls become no-ops, since more than one callback can close the same link; only
        // the first posts an event.
        if (device.state == BleDevice.STATE_DISCONNECTED) {
            return;
        }
        boolean wasConnected = device.state == BleDevice.STATE_CONNECTED;
        synchronized (connectionController) {
            // The two-argument remove drops an entry only while it still maps to this connection,
            // leaving a newer attempt for the same mac in place.
            connectionController.activeConnections.remove(device.mac, connection);
            connectionController.pendingConnections.remove(device.mac, connection);
        }
        device.state = BleDevice.STATE_DISCONNECTED;
        // Releases the GATT client; every connect creates a new BleConnection, so this one is not
        // reused.
        connection.destroy();
        if (connection.channel != null) {
            connection.channel.onReset();
        }
        // Example: a device closed while STATE_CONNECTING posts CONNECT_FAILED, and one closed
        // while STATE_CONNECTED posts DISCONNECTED.
        application.post(wasConnected ? BleEvent.Type.DISCONNECTED : BleEvent.Type.CONNECT_FAILED, null);
    }

    public void onData(byte[] data) {
        // This is called directly from the GATT notification callback, not through handler, so the
        // event is posted on that thread.
        application.post(BleEvent.Type.DATA_RECEIVED, data);
    }

    public List<BleDevice> getConnectedDevices() {
        // The result is a snapshot list, so callers can iterate it without holding the lock.
        List<BleDevice> devices = new ArrayList<>();
        synchronized (connectionController) {
            for (BleConnection connection : connectionController.activeConnections.values()) {
                devices.add(connection.device);
            }
        }
        return devices;
    }

    /** Switches on the notifications of the first connected device; false when none is. */
    public boolean enableNotify(BaseChannel channel) {
        BleConnection first;
        synchronized (connectionController) {
            if (connectionController.activeConnections.isEmpty()) {
                return false;
            }
            // First means earliest inserted into the LinkedHashMap among the connections still
            // active.
            first = connectionController.activeConnections.values().iterator().next();
        }
        // The GATT request runs outside the lock, so other threads are not kept waiting on
        // connectionController.
        return first.enableNotify(channel);
    }

    /** Writes the frame to every connected device; with none connected nothing is sent. */
    public void write(byte[] data) {
        List<BleConnection> connections;
        synchronized (connectionController) {
            // The list is copied under the lock and written to outside it, so a connection closing
            // mid-loop does not change the list being iterated.
            connections = new ArrayList<>(connectionController.activeConnections.values());
        }
        for (BleConnection connection : connections) {
            // Each write's boolean result is not checked, so one device failing does not stop the
            // writes to the others.
            connection.write(data);
        }
    }
}
