package event;

/** A frame from the device; code 7 marks a notification. */
public class MessageEvent {

    public final int code;
    public final byte[] data;

    public MessageEvent(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }
}
