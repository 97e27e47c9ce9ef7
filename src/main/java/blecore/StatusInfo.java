package blecore;

/** The result of switching notifications on: a BluetoothGatt status. */
public class StatusInfo {

    public final int status;

    public StatusInfo(int status) {
        this.status = status;
    }
}
