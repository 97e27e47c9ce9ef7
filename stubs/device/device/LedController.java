// Stand-in for the LED strip controller (a device, not rebuilt), for Robolectric; see the class comment.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Stand-in for the LED strip controller, a device that is not rebuilt here: a small BLE peripheral
 * driven through Robolectric's Bluetooth shadows. It advertises under a name and a mac, accepts
 * the GATT connection with its ffe0 service (characteristic ffe1: write and notify, descriptor
 * 0x2902), records every frame the app writes and decodes it into its state, answers "ask for the
 * timers" with its two timer frames, and can notify a brightness status frame.
 */
public class LedController {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String mac;
    public int rssi = -60;
    /** When set, connection attempts fail (status 133, as a controller out of reach gives). */
    public boolean refuseConnections;

    /** Every frame written to the controller, in order. */
    public final List<byte[]> frames = new ArrayList<>();
    public boolean connected;
    public boolean notifying;
    public boolean power;
    public int colorOrder = -1;
    public int pixelCount;
    public int hue;
    public int saturation;
    public int brightness;
    public int mode;
    public boolean direction;
    public int speed;
    public int micMode;
    public int micGain;
    public int whiteValue;
    /** Year, month, day, hour, minute, second of the last clock frame. */
    public int[] clock;
    /** Index 1 the on timer, 0 the off timer: enabled (1/0), week mask, hour, minute. */
    public final int[][] timers = {{0, 0, 0, 0}, {0, 0, 0, 0}};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic characteristic;

    public LedController(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /** Makes the controller seen by running scans and by every later one. */
    public LedController advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::accept);
        ScanResult result = new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return this;
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        app = shadowGatt.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(NOTIFY_DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(characteristic);
        shadowGatt.setGattCallback(new Link());
        handler.post(() -> {
            if (refuseConnections) {
                app.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            } else {
                shadowGatt.notifyConnection(mac);
            }
        });
    }

    /** Notifies a brightness status frame; false while the app has not switched notifications on. */
    public boolean sendBrightness(int value) {
        return notifyFrame(new byte[]{(byte) 0xBC, 0x05, 0x06, (byte) (value >> 8), (byte) value, 0, 0, 0, 0, 0x55});
    }

    public boolean notifyFrame(byte[] frame) {
        if (!connected || !notifying) {
            return false;
        }
        characteristic.setValue(frame);
        app.onCharacteristicChanged(gatt, characteristic, frame);
        return true;
    }

    public byte[] lastFrame() {
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    private void receive(byte[] f) {
        frames.add(f);
        switch (f[1]) {
            case 0x01: power = f[3] == 1; break;
            case 0x02: colorOrder = f[3]; break;
            case 0x03: pixelCount = word(f, 3); break;
            case 0x04: hue = word(f, 3); saturation = word(f, 5); break;
            case 0x05: brightness = word(f, 3); break;
            case 0x06: mode = (f[3] & 0xff) * 255 + (f[4] & 0xff); break;
            case 0x07: direction = f[3] == 1; break;
            case 0x08: speed = f[3] & 0xff; break;
            case 0x0B: clock = new int[]{word(f, 3), f[5], f[6], f[7], f[8], f[9]}; break;
            case 0x0D:
                if (f[2] == 1) {
                    // Asked for the timers: both are answered in the layout the app writes them.
                    handler.post(() -> {
                        notifyFrame(timerFrame(1));
                        notifyFrame(timerFrame(0));
                    });
                } else {
                    timers[f[4]] = new int[]{f[5], f[6] & 0xff, f[7], f[8]};
                }
                break;
            case 0x0F: micMode = f[3]; break;
            case 0x12: micGain = f[3] & 0xff; break;
            case 0x13: whiteValue = word(f, 3); break;
            default: break;
        }
    }

    private byte[] timerFrame(int which) {
        int[] t = timers[which];
        return new byte[]{(byte) 0xBC, 0x0D, 0x06, 1, (byte) which, (byte) t[0], (byte) t[1], (byte) t[2], (byte) t[3], 0x55};
    }

    private static int word(byte[] f, int at) {
        return (f[at] & 0xff) << 8 | (f[at + 1] & 0xff);
    }

    /** Sits between the phone's GATT client and the app's callback, as the radio link does. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            notifying &= connected;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            receive(c.getValue().clone());
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, d, status);
        }
    }
}
