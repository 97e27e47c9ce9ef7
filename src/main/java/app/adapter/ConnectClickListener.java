/*
 * Starts or ends one device's link from its list row. What a click does depends on the device's
 * state at that moment, and the shared BleManager does the work.
 */
package app.adapter;

import android.view.View;

import com.tordadex.MyApplication;

import model.BleDevice;

/** A row's button: connects a disconnected device, disconnects a connected one. */
public class ConnectClickListener implements View.OnClickListener {

    public final BleDeviceAdapter adapter;
    public final BleDevice device;
    public final int position;

    public ConnectClickListener(BleDeviceAdapter adapter, BleDevice device, int position) {
        this.adapter = adapter;
        this.device = device;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A device in any other state, such as connecting, ignores the click, so tapping again
        // during an attempt starts no second connection.
        if (device.state == BleDevice.STATE_CONNECTED) {
            MyApplication.instance.bleManager.disconnect(device);
        } else if (device.state == BleDevice.STATE_DISCONNECTED) {
            MyApplication.instance.bleManager.connect(device);
            // connect has already set the state to connecting, so the redraw shows it. No redraw
            // follows disconnect, because the state stays connected until onClosed runs.
            adapter.notifyItemChanged(position);
        }
    }
}
