package blecore;

/** Receives the notifications of one connected device. */
public abstract class BaseChannel {

    /** Called once the device has answered the request to switch notifications on. */
    public abstract void onStatus(StatusInfo status);

    /** Called when the device disconnects. */
    public abstract void onReset();

    /** Called with each frame the device notifies. */
    public abstract void send(byte[] bytes);
}
