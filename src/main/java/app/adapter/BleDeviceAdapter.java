/*
 * Shows a list of BLE devices in a RecyclerView, one row per entry of the devices list.
 * onCreateViewHolder inflates a row and wraps it in BleDeviceHolder, which looks up its four views
 * once per row. onBindViewHolder then fills in name, MAC and RSSI and sets the connect button's
 * text and background from the device state. Each bind attaches a new ConnectClickListener that
 * holds this adapter, the device and its position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordadex.mrstar.R;

import model.BleDevice;

import java.util.List;

public class BleDeviceAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference rather than copied, so changes made through the caller's list show up
     * here; getItemCount and onBindViewHolder read it directly.
     */
    public List<BleDevice> devices;

    public BleDeviceAdapter(List<BleDevice> deviceList) {
        this.devices = deviceList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ble_item, parent, false);
        return new BleDeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 这里断言 holder 是 BleDeviceHolder 类型
        BleDeviceHolder bleDeviceHolder = (BleDeviceHolder) holder;
        BleDevice device = devices.get(position);
        bleDeviceHolder.nameText.setText(device.name);
        bleDeviceHolder.macText.setText(device.mac);
        // RSSI is an int, so it is turned into a String first; passing the int itself to setText
        // would make Android treat it as a string resource id.
        bleDeviceHolder.rssiText.setText(Integer.toString(device.rssi));

        // States 0 and 2 share the connected background and differ only in text; any other value
        // matches no case, and the button keeps whatever this recycled holder was last given.
        switch (device.state) {
            case 0:// 已连接
                bleDeviceHolder.connectButton.setText(bleDeviceHolder.connectButton.getContext().getResources().getString(R.string.ble_connected));
                bleDeviceHolder.connectButton.setBackgroundResource(R.drawable.shape_btn_connected);
                break;
            case 2: // 连接中
                bleDeviceHolder.connectButton.setText(bleDeviceHolder.connectButton.getContext().getResources().getString(R.string.ble_connecting));
                bleDeviceHolder.connectButton.setBackgroundResource(R.drawable.shape_btn_connected);
                break;
            case 1: // 未连接
                bleDeviceHolder.connectButton.setText(bleDeviceHolder.connectButton.getContext().getResources().getString(R.string.ble_disconnected));
                bleDeviceHolder.connectButton.setBackgroundResource(R.drawable.shape_btn_disconnect);
                break;
        }
        // A new listener is made on every bind so a click carries this row's device and position,
        // not those of the row the recycled holder showed before.
        View.OnClickListener Click = new ConnectClickListener(this, device, position);

        bleDeviceHolder.connectButton.setOnClickListener(Click);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class BleDeviceHolder extends RecyclerView.ViewHolder {
        public Button connectButton;
        public TextView nameText;
        public TextView macText;
        public TextView rssiText;

        public BleDeviceHolder(@NonNull View itemView) {
            super(itemView);
            connectButton = itemView.findViewById(R.id.btn_connect);
            nameText = itemView.findViewById(R.id.tv_name);
            macText = itemView.findViewById(R.id.tv_mac);
            rssiText = itemView.findViewById(R.id.tv_rssi);
        }
    }

}
