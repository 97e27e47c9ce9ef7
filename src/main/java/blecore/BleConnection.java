/*
 * Wraps one GATT client. connect opens it, and a successful state change starts service discovery.
 * Discovery then keeps the characteristic and tells the manager, which lists the connection as
 * active. State and discovery callbacks are posted to the manager's handler, while descriptor and
 * notification callbacks run on the GATT callback thread. write and enableNotify use gatt and
 * characteristic, so they need connect and a successful discovery first.
 */
package blecore;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import ble.BleManager;

import java.util.UUID;

import model.BleDevice;

/**
 * The GATT link to one LED controller: its ffe0 service holds the ffe1 characteristic that takes
 * the frames and notifies the device's own. State changes are handled on the main thread.
 */
public class BleConnection extends BluetoothGattCallback {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor; writing the enable
     * value to it asks the device to start notifying.
     */
    public static final UUID NOTIFY_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BleManager manager;
    public final BleDevice device;
    /**
     * Set by connect and kept after close; the null checks only cover a connection on which
     * connect never ran.
     */
    public BluetoothGatt gatt;
    /**
     * Null until discovery finds it, and null again if a later discovery does not.
     */
    public BluetoothGattCharacteristic characteristic;
    /** Gets the device's notifications once they are switched on. */
    public BaseChannel channel;

    public BleConnection(BleManager manager, BleDevice device) {
        this.manager = manager;
        this.device = device;
    }

    public void connect(Context context, BluetoothDevice remote) {
        // autoConnect false makes a direct attempt that ends with a failure callback instead of
        // waiting in the background.
        gatt = remote.connectGatt(context, false, this);
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        manager.handler.post(() -> {
            // An error status, any state other than connected (a disconnect included), or a
            // discovery request that cannot start closes the link. On success nothing is reported
            // until discovery finishes.
            if (status != BluetoothGatt.GATT_SUCCESS || newState != BluetoothProfile.STATE_CONNECTED
                    || !gatt.discoverServices()) {
                manager.onClosed(this);
            }
        });
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        manager.handler.post(() -> {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            // A missing service or characteristic counts as a failed discovery, so such a device
            // never becomes active.
            characteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic != null) {
                manager.onConnected(this);
            } else {
                manager.onClosed(this);
            }
        });
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Only a channel set by enableNotify is told; status carries the GATT result of the
        // descriptor write.
        if (channel != null) {
            channel.onStatus(new StatusInfo(status));
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The same array goes to the channel and to the manager's DATA_RECEIVED event.
        byte[] value = characteristic.getValue();
        if (channel != null) {
            channel.send(value);
        }
        manager.onData(value);
    }

    public boolean write(byte[] data) {
        // The value is staged on the characteristic and then written. A false result means the
        // request was not queued, for example while another GATT operation is still pending.
        characteristic.setValue(data);
        return gatt.writeCharacteristic(characteristic);
    }

    /** Asks the device to notify its frames to channel, through the 0x2902 descriptor. */
    public boolean enableNotify(BaseChannel channel) {
        // This turns on local delivery; the device itself starts notifying only after the
        // descriptor write below.
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(NOTIFY_DESCRIPTOR_UUID);
        if (descriptor == null) {
            return false;
        }
        // channel is set before the descriptor write so onDescriptorWrite can report to it. It
        // stays set even if writeDescriptor returns false.
        this.channel = channel;
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    public void disconnect() {
        if (gatt != null) {
            // This only requests the drop; onConnectionStateChange then reports the new state,
            // which leads to onClosed.
            gatt.disconnect();
        }
    }

    public void destroy() {
        if (gatt != null) {
            // After close the client is released and no further callbacks arrive for this
            // connection.
            gatt.close();
        }
    }
}
