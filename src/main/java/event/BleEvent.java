package event;

/** One step of the Bluetooth side, posted on EventBus for MainActivity. */
public class BleEvent {

    public enum Type {
        SCAN_STARTED, DEVICE_FOUND, SCAN_FINISHED, CONNECTED, CONNECT_FAILED, DISCONNECTED, DATA_RECEIVED
    }

    public final Type type;
    /** The received frame for DATA_RECEIVED, null otherwise. */
    public final byte[] data;

    public BleEvent(Type type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
