package model;

/** A row of the device list; two rows are the same device when their mac is. */
public class BleDevice {

    public static final int STATE_CONNECTED = 0;
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_CONNECTING = 2;

    public String name;
    public final String mac;
    public int rssi;
    public int state = STATE_DISCONNECTED;

    public BleDevice(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BleDevice && mac.equals(((BleDevice) other).mac);
    }

    @Override
    public int hashCode() {
        return mac.hashCode();
    }
}
