/*
 * Lets the user edit two device timers, an on timer and an off timer, each with an hour, minute,
 * enabled flag and weekday mask, and exchanges them with the connected device as byte frames
 * through MyApplication.instance.sendData. Outgoing frames have the form 0xBC, command, payload
 * length, payload, 0x55: command 11 carries the clock and command 13 reads or writes a timer. When
 * the view is created, the fragment registers on EventBus, binds its views, syncs the device
 * clock, enables notifications and requests the timers. Code-7 MessageEvents carrying command 13
 * overwrite the timer fields, after which both rows are redrawn. sendOnTimer and sendOffTimer
 * build the write frames, and packBits and unpackBits convert between a mask array and its byte.
 */
package com.tordadex.ui.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tordadex.MyApplication;
import com.tordadex.mrstar.R;
import com.tordadex.ui.widget.CustomWeekBtn;
import com.liys.lswitch.LSwitch;

import listener.CheckedListener;
import listener.TimeSetListener;
import listener.WeekClickListener;

import bridge.DataChannel;

import event.MessageEvent;

import activitylistener.DismissDialogListener;

import util.AudioUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TimerFragment extends Fragment implements View.OnClickListener {

    public TextView onTimeText;
    public TextView offTimeText;
    public LSwitch onSwitch;
    public LSwitch offSwitch;

    /**
     * Both timers start disabled and at hour and minute 0 until a command-13 reply overwrites
     * them.
     */
    public boolean onEnabled = false, offEnabled = false;
    public int onHour = DEFAULT_INT, onMinute = DEFAULT_INT, offHour = DEFAULT_INT, offMinute = DEFAULT_INT;
    public static final int DEFAULT_INT = 0;
    /**
     * Entries 0 to 6 drive the seven day buttons in refreshWeekButtons. Entry 7 has no button;
     * onViewCreated sets it true, so packBits sets bit 7 (0x80) on outgoing masks until a reply
     * replaces the array.
     */
    public boolean[] onWeekMask = {false,false,false,false,false,false,false,false};
    public boolean[] offWeekMask = {false,false,false,false,false,false,false,false};

    public CustomWeekBtn onWeekBtn1, onWeekBtn2,onWeekBtn3,onWeekBtn4,onWeekBtn5,onWeekBtn6,onWeekBtn7,
            offWeekBtn1, offWeekBtn2,offWeekBtn3,offWeekBtn4,offWeekBtn5,offWeekBtn6,offWeekBtn7;

    /**
     * The second argument tells the on timer (0) from the off timer (1); the two CheckedListeners
     * in onViewCreated use the same numbering.
     */
    public View.OnClickListener onWeekClickListener = new WeekClickListener(this, 0);
    public View.OnClickListener offWeekClickListener = new WeekClickListener(this, 1);


    public TimerFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // EventBus throws if an already registered subscriber registers again, so the check keeps
        // a repeated onViewCreated from failing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        onTimeText = view.findViewById(R.id.tv_time_on);
        offTimeText = view.findViewById(R.id.tv_time_off);
        onSwitch = view.findViewById(R.id.ls_time_on);
        offSwitch = view.findViewById(R.id.ls_time_off);

        onTimeText.setOnClickListener(this);
        offTimeText.setOnClickListener(this);

        onWeekBtn1 = view.findViewById(R.id.cwb11);
        onWeekBtn2 = view.findViewById(R.id.cwb12);
        onWeekBtn3 = view.findViewById(R.id.cwb13);
        onWeekBtn4 = view.findViewById(R.id.cwb14);
        onWeekBtn5 = view.findViewById(R.id.cwb15);
        onWeekBtn6 = view.findViewById(R.id.cwb16);
        onWeekBtn7 = view.findViewById(R.id.cwb17);

        offWeekBtn1 = view.findViewById(R.id.cwb21);
        offWeekBtn2 = view.findViewById(R.id.cwb22);
        offWeekBtn3 = view.findViewById(R.id.cwb23);
        offWeekBtn4 = view.findViewById(R.id.cwb24);
        offWeekBtn5 = view.findViewById(R.id.cwb25);
        offWeekBtn6 = view.findViewById(R.id.cwb26);
        offWeekBtn7 = view.findViewById(R.id.cwb27);

        onWeekBtn1.setWeekString(getString(R.string.w1));
        onWeekBtn2.setWeekString(getString(R.string.w2));
        onWeekBtn3.setWeekString(getString(R.string.w3));
        onWeekBtn4.setWeekString(getString(R.string.w4));
        onWeekBtn5.setWeekString(getString(R.string.w5));
        onWeekBtn6.setWeekString(getString(R.string.w6));
        onWeekBtn7.setWeekString(getString(R.string.w7));

        offWeekBtn1.setWeekString(getString(R.string.w1));
        offWeekBtn2.setWeekString(getString(R.string.w2));
        offWeekBtn3.setWeekString(getString(R.string.w3));
        offWeekBtn4.setWeekString(getString(R.string.w4));
        offWeekBtn5.setWeekString(getString(R.string.w5));
        offWeekBtn6.setWeekString(getString(R.string.w6));
        offWeekBtn7.setWeekString(getString(R.string.w7));

        onWeekBtn1.setOnClickListener(onWeekClickListener);
        onWeekBtn2.setOnClickListener(onWeekClickListener);
        onWeekBtn3.setOnClickListener(onWeekClickListener);
        onWeekBtn4.setOnClickListener(onWeekClickListener);
        onWeekBtn5.setOnClickListener(onWeekClickListener);
        onWeekBtn6.setOnClickListener(onWeekClickListener);
        onWeekBtn7.setOnClickListener(onWeekClickListener);

        offWeekBtn1.setOnClickListener(offWeekClickListener);
        offWeekBtn2.setOnClickListener(offWeekClickListener);
        offWeekBtn3.setOnClickListener(offWeekClickListener);
        offWeekBtn4.setOnClickListener(offWeekClickListener);
        offWeekBtn5.setOnClickListener(offWeekClickListener);
        offWeekBtn6.setOnClickListener(offWeekClickListener);
        offWeekBtn7.setOnClickListener(offWeekClickListener);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is sent as 1. The year is the only value split
        // into two bytes, using the first two from AudioUtils.longToBytes; the other fields go out
        // as one byte each.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Sync the device clock
        MyApplication.instance.sendData(new byte[]{(byte) 0xBC, 11, 7, AudioUtils.longToBytes(year)[0], AudioUtils.longToBytes(year)[1], (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second, (byte) 0x55});
        // Enable notifications on the first connected device
        MyApplication.instance.bleManager.enableNotify(new DataChannel(MyApplication.instance));
        // Ask the device for its timers
        MyApplication.instance.sendData(new byte[]{(byte) 0xBC, 13, 1, 0, (byte) 0x55});
        // These flags only affect frames sent later. A reply replaces the whole array with
        // unpackBits output, so entry 7 then follows bit 7 of the device's byte.
        onWeekMask[7] = true;
        offWeekMask[7] = true;

        onSwitch.setOnCheckedListener(new CheckedListener(this, 0));
        offSwitch.setOnCheckedListener(new CheckedListener(this, 1));

        // This shows the defaults first; onMessageEvent repaints both rows once the device answers
        // the timer request.
        onTimeText.setText(AudioUtils.formatTime(onHour, onMinute));
        onSwitch.setChecked(onEnabled);
        offTimeText.setText(AudioUtils.formatTime(offHour, offMinute));
        offSwitch.setChecked(offEnabled);
        refreshWeekButtons();
    }

    @Override
    public void onClick(View v) {
        // The on label passes 1 and the off label passes 2; showTimePickerDialog hands this code
        // to TimeSetListener.
        switch (v.getId()) {
            case R.id.tv_time_on: {
                showTimePickerDialog(1);
                break;
            }
            case R.id.tv_time_off: {
                showTimePickerDialog(2);
                break;
            }
        }
    }

    /**
     * Payload bytes are 1, timer selector (1 for on), enabled flag, mask, hour, minute. For
     * example, an enabled on timer at 07:30 with mask 0x81 gives BC 0D 06 01 01 01 81 07 1E 55.
     */
    public final void sendOnTimer() {
        if(onEnabled) {
            MyApplication.instance.sendData(new byte[]{(byte) 0xBC, 13, 6, 1,1,1, packBits(onWeekMask), (byte) onHour, (byte) onMinute, (byte) 0x55});
        } else {
            MyApplication.instance.sendData(new byte[]{(byte) 0xBC, 13, 6, 1,1,0, packBits(onWeekMask), (byte) onHour, (byte) onMinute, (byte) 0x55});
        }
    }

    /**
     * Same frame as sendOnTimer, but with selector 0 for the off timer.
     */
    public final void sendOffTimer() {
        if(offEnabled) {
            MyApplication.instance.sendData(new byte[]{(byte) 0xBC, 13, 6, 1, 0, 1, packBits(offWeekMask), (byte) offHour, (byte) offMinute, (byte) 0x55});
        } else {
            MyApplication.instance.sendData(new byte[]{(byte) 0xBC, 13, 6, 1, 0, 0, packBits(offWeekMask), (byte) offHour, (byte) offMinute, (byte) 0x55});
        }
    }

    /**
     * Entry i sets bit i, so {true,false,true,false,false,false,false,true} sums to 1+4+128=133.
     * The cast turns that into the byte 0x85 (-123). Entries past index 7 are lost in the cast.
     */
    public byte packBits(boolean[] bitArray) {
        int value = 0;
        for (int i = 0; i < bitArray.length; i++) {
            if(bitArray[i]) {
                value += 1 << i;
            } else {
                value += 0 << i;
            }
        }
        return (byte) value;
    }

    /**
     * Reads the least significant bit first, so 0x85 sets entries 0, 2 and 7. The shift
     * sign-extends negative bytes, but the loop only ever tests the low eight bits. The result
     * always has eight entries.
     */
    public static boolean[] unpackBits(byte value){
        boolean[] bits = new boolean[8];
        for (int i = 0; i <= 7; i++){
            boolean bit = (value & 1) == 1;
            bits[i] = bit;
            value >>= 1;
        }
        return bits;
    }

    /**
     * Only entries 0 to 6 of each mask have a button; entry 7 is never shown.
     */
    public final void refreshWeekButtons() {
        onWeekBtn1.setSelect(onWeekMask[0]);
        onWeekBtn2.setSelect(onWeekMask[1]);
        onWeekBtn3.setSelect(onWeekMask[2]);
        onWeekBtn4.setSelect(onWeekMask[3]);
        onWeekBtn5.setSelect(onWeekMask[4]);
        onWeekBtn6.setSelect(onWeekMask[5]);
        onWeekBtn7.setSelect(onWeekMask[6]);

        offWeekBtn1.setSelect(offWeekMask[0]);
        offWeekBtn2.setSelect(offWeekMask[1]);
        offWeekBtn3.setSelect(offWeekMask[2]);
        offWeekBtn4.setSelect(offWeekMask[3]);
        offWeekBtn5.setSelect(offWeekMask[4]);
        offWeekBtn6.setSelect(offWeekMask[5]);
        offWeekBtn7.setSelect(offWeekMask[6]);
    }

    /**
     * The picker always opens at the current wall-clock time, not at the stored timer time.
     */
    public final void showTimePickerDialog(int code) {
        // 日期时间选择器
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // 时间设置
        View timeView = View.inflate(getContext(), R.layout.layout_dialog_time, null);
        //资源初始化
        Button cancelBtn = timeView.findViewById(R.id.btn_cancel);
        Button yesBtn = timeView.findViewById(R.id.btn_yes);
        TimePicker timePicker = timeView.findViewById(R.id.time_picker);

        // 时间初始化
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // 初始化view
        timePicker.setIs24HourView(true);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);

        builder.setView(timeView).create();
        // The buttons are wired to the dialog instance that show returns, so cancel and confirm
        // act on the dialog that is actually on screen.
        AlertDialog dialog = builder.show();
        cancelBtn.setOnClickListener(new DismissDialogListener(dialog, 3));
        yesBtn.setOnClickListener(new TimeSetListener(this, code, timePicker, dialog));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated. Without this call, replies could still
        // write into the destroyed views, and the next onViewCreated would find the fragment
        // already registered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The MAIN thread mode makes this handler run on the UI thread, so it can update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events with any code other than 7 are ignored. bytes[1] holds the command, as in
        // outgoing frames, and parsing String.valueOf of a byte simply yields its signed value.
        if (event.code == 7) {
            byte[] bytes = event.data;
            switch (Integer.parseInt(String.valueOf(bytes[1]))) {
                case 13:
                    // bytes[4] selects the timer: 1 = on, 0 = off
                    byte weekMask = bytes[6];
                    // The reply uses the write frame's layout: bytes[4] selector, [5] enabled, [6]
                    // mask, [7] hour, [8] minute. For example, BC 0D 06 01 01 01 85 07 1E 55 sets
                    // the on timer enabled at 07:30 with days 0 and 2 plus entry 7.
                    int number = Integer.parseInt(String.valueOf(bytes[4]));
                    if(number == 1) {
                        onWeekMask = unpackBits(weekMask);
                        onHour = Integer.parseInt(String.valueOf(bytes[7]));
                        onMinute = Integer.parseInt(String.valueOf(bytes[8]));
                        onEnabled = Integer.parseInt(String.valueOf(bytes[5])) == 1;
                    } else if(number == 0) {
                        offWeekMask = unpackBits(weekMask);
                        offHour = Integer.parseInt(String.valueOf(bytes[7]));
                        offMinute = Integer.parseInt(String.valueOf(bytes[8]));
                        offEnabled = Integer.parseInt(String.valueOf(bytes[5])) == 1;
                    }

                    // Both rows are redrawn even when only one timer changed. A selector other
                    // than 0 or 1 changes no fields but still triggers a redraw.
                    onTimeText.setText(AudioUtils.formatTime(onHour, onMinute));
                    onSwitch.setChecked(onEnabled);
                    offTimeText.setText(AudioUtils.formatTime(offHour, offMinute));
                    offSwitch.setChecked(offEnabled);
                    refreshWeekButtons();
                    break;
                default:
                    // Any code-7 event whose command is not 13 sends the timer request again, so
                    // the device keeps being asked until a command-13 reply arrives.
                    MyApplication.instance.sendData(new byte[]{(byte) 0xBC, 13, 1, 0, (byte) 0x55});
                    break;
            }
        }
    }
}
