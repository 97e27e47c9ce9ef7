/*
 * Channel adapter that ignores status and reset notifications and posts each outgoing byte array
 * to the default EventBus as a MessageEvent tagged 7.
 */
package bridge;

import com.tordadex.MyApplication;

import event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import blecore.BaseChannel;
import blecore.StatusInfo;

/**
 * 将收到的数据作为消息事件分发出去
 */
public class DataChannel extends BaseChannel {

    public DataChannel(MyApplication application) {
    }

    @Override
    public void onStatus(StatusInfo status) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void send(final byte[] bytes) {
        EventBus.getDefault().post(new MessageEvent(7, bytes));
    }

}
