/*
 * Shows a mode picker: six tabs each choose a list of mode names for a wheel, beside speed and
 * brightness bars and a direction switch. The view is rebuilt from state held in
 * MyApplication.instance (tabPosition, wheelPosition, brightness, modeValue, switchState), and the
 * mode at the restored wheel position is sent to the device; only after that are the listener
 * objects attached to report later changes. sendMode turns a wheel position on the current tab
 * into a mode number, and sendCommand packs that number into a six-byte frame for
 * MyApplication.instance.sendData.
 */
package com.tordadex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tordadex.MyApplication;
import com.tordadex.mrstar.R;
import com.google.android.material.tabs.TabLayout;
import com.itheima.wheelpicker.WheelPicker;
import com.liys.lswitch.LSwitch;

import app.listener.ColorPickerListener;
import app.listener.ModeBrightnessListener;
import app.listener.ModeSeekBarListener;
import app.listener.ModeTabListener;
import app.listener.WheelListener;

import util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModeFragment extends Fragment {

    public final static int DEFAULT_VALUE = 0;
    public WheelPicker wheelPicker;
    public SeekBar speedBar, brightnessBar;
    public TabLayout tabLayout;
    public LSwitch directionSwitch;
    /**
     * Rebuilt in onViewCreated; the mode lists hold the strings cmode1 to cmode93 grouped by
     * number range, and each tab shows one of them on the wheel.
     */
    public List<String> tabNames = new ArrayList<>(),
            modeNames = new ArrayList<>(), speedNames = new ArrayList<>(), group2Names = new ArrayList<>(),
            group3Names = new ArrayList<>(), group4Names = new ArrayList<>(), group5Names = new ArrayList<>(),
            group6Names = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView tvSpeed =  view.findViewById(R.id.tv_speed);
        TextView tvBrightness = view.findViewById(R.id.tv_brightness);
        brightnessBar = view.findViewById(R.id.sb_brightness);
        speedBar = view.findViewById(R.id.sb_speed);
        wheelPicker = view.findViewById(R.id.wp_mode);
        tabLayout = view.findViewById(R.id.tl_mode);
        directionSwitch = view.findViewById(R.id.ls_direction);
        // A kept fragment builds its view again, so the lists are filled from empty each time.
        for (List<String> names : Arrays.asList(tabNames, modeNames, speedNames, group2Names,
                group3Names, group4Names, group5Names, group6Names)) {
            names.clear();
        }
        // Six tabs, indexed 0 to 5 in this order, which is the index kept in instance.tabPosition.
        tabNames.add(getString(R.string.tab_mode1));
        tabNames.add(getString(R.string.tab_mode2));
        tabNames.add(getString(R.string.tab_mode3));
        tabNames.add(getString(R.string.tab_mode4));
        tabNames.add(getString(R.string.tab_mode6));
        tabNames.add(getString(R.string.tab_mode7));
        // Keeps 1 to 4, 7 and 10: six entries at wheel positions 0 to 5, which the first-tab
        // branch of sendMode maps back.
        for (int i = 1; i <= 10; i++) {
            if (i == 5 || i == 6 || i == 8 || i == 9) {
                continue;
            }
            String modeName = Utils.concat("cmode", i);
            // The string id is looked up by the name built from cmode and i, so each number used
            // needs a matching string resource.
            int mode_nameId = ColorPickerListener.getResourceId(this, getResources(), modeName, "string");
            modeNames.add(getString(mode_nameId));
        }
        // Appends 26, 27 and 29 to 32 at positions 6 to 11.
        for (int i = 26; i <= 32; i++) {
            if (i == 28) {
                continue;
            }
            String modeName = Utils.concat("cmode", i);
            int mode_nameId = ColorPickerListener.getResourceId(this, getResources(), modeName, "string");
            modeNames.add(getString(mode_nameId));
        }
        // Ten names, 35 to 44, for tab 1; sendMode adds 35 back to the wheel position.
        for (int i = 35; i <= 44; i++) {
            String modeName = Utils.concat("cmode", i);
            int mode_nameId = ColorPickerListener.getResourceId(this, getResources(), modeName, "string");
            speedNames.add(getString(mode_nameId));
        }
        for (int i = 45; i <= 54; i++) {
            String modeName = Utils.concat("cmode", i);
            int mode_nameId = ColorPickerListener.getResourceId(this, getResources(), modeName, "string");
            group2Names.add(getString(mode_nameId));
        }
        // Eight names, so positions 0 to 7 on tab 3 send 55 to 62.
        for (int i = 55; i <= 62; i++) {
            String modeName = Utils.concat("cmode", i);
            int mode_nameId = ColorPickerListener.getResourceId(this, getResources(), modeName, "string");
            group3Names.add(getString(mode_nameId));
        }
        for (int i = 63; i <= 75; i++) {
            String modeName = Utils.concat("cmode", i);
            int mode_nameId = ColorPickerListener.getResourceId(this, getResources(), modeName, "string");
            group4Names.add(getString(mode_nameId));
        }
        for (int i = 76; i <= 83; i++) {
            String modeName = Utils.concat("cmode", i);
            int mode_nameId = ColorPickerListener.getResourceId(this, getResources(), modeName, "string");
            group5Names.add(getString(mode_nameId));
        }
        for (int i = 84; i <= 93; i++) {
            String modeName = Utils.concat("cmode", i);
            int mode_nameId = ColorPickerListener.getResourceId(this, getResources(), modeName, "string");
            group6Names.add(getString(mode_nameId));
        }
        for (int i = 0; i < tabNames.size(); i++){
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabNames.get(i));
            // Passing true only while the layout is empty selects the first tab added and no
            // other.
            tabLayout.addTab(tab, tabLayout.getTabCount() == 0);
        }
        // Tab 4 shows the 76 to 83 names to match the +76 in sendMode; positions outside 1 to 5
        // reach the default and, like 0, show the first tab's list.
        if (MyApplication.instance.tabPosition != 0) {
            switch (MyApplication.instance.tabPosition) {
                case 1:
                    wheelPicker.setData(speedNames);
                    break;
                case 2:
                    wheelPicker.setData(group2Names);
                    break;
                case 3:
                    wheelPicker.setData(group3Names);
                    break;
                case 4:
                    wheelPicker.setData(group5Names);
                    break;
                case 5:
                    wheelPicker.setData(group6Names);
                    break;
                default:
                    wheelPicker.setData(modeNames);
                    break;
            }
        } else {
            wheelPicker.setData(modeNames);
        }
        // State is restored before any listener is attached, so these setters and the tab
        // selection do not reach the listeners.
        brightnessBar.setProgress(MyApplication.instance.brightness);
        speedBar.setProgress(MyApplication.instance.modeValue);
        directionSwitch.setChecked(MyApplication.instance.switchState);
        tabLayout.getTabAt(MyApplication.instance.tabPosition).select();
        int position = MyApplication.instance.wheelPosition;
        // A stored position past the end of the current list is ignored and nothing is sent, e.g.
        // wheelPosition 11 on tab 1, whose list has 10 names.
        if (wheelPicker.getData().size() > position) {
            wheelPicker.setSelectedItemPosition(position);
            // Each view creation thus sends the restored mode once.
            sendMode(position);
        }
        // The switch gets the shared ALT_INSTANCE, while the other listeners are made per view
        // with this fragment passed in.
        directionSwitch.setOnCheckedListener(ColorPickerListener.ALT_INSTANCE);
        speedBar.setOnSeekBarChangeListener(new ModeSeekBarListener(this));
        brightnessBar.setOnSeekBarChangeListener(new ModeBrightnessListener(this));
        ModeTabListener tabListener = new ModeTabListener(this);
        tabLayout.addOnTabSelectedListener(tabListener);
        wheelPicker.setOnWheelChangeListener(new WheelListener(this));
    }

    /**
     * Sends the mode number of a wheel position on the current tab.
     */
    public final void sendMode(int position) {
        // Maps the picker position back to the device's mode number
        switch (MyApplication.instance.tabPosition) {
            // Tabs 1 to 5 add the first number of their list's range, e.g. position 3 on tab 2
            // sends 48; a tabPosition outside 0 to 5 sends nothing.
            case 1:
                sendCommand(position + 35);
                break;
            case 2:
                sendCommand(position + 45);
                break;
            case 3:
                sendCommand(position + 55);
                break;
            case 4:
                sendCommand(position + 76);
                break;
            case 5:
                sendCommand(position + 84);
                break;
            case 0:
                // The first tab skips mode numbers 5, 6, 8, 9, 11-25 and 28
                if (position < 4) {
                    sendCommand(position + 1);
                } else {
                    if (position == 4) {
                        sendCommand(7);
                    } else if (position == 5) {
                        sendCommand(10);
                    } else {
                        // Positions 6 and 7 give 26 and 27; from 8 on the offset is 21 to step
                        // over 28, so 8 gives 29 and 11 gives 32, the last modeNames entry.
                        if (position == 6 || position == 7) {
                            sendCommand(position + 20);
                        } else {
                            sendCommand(position + 21);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The number is split into quotient and remainder by 255 as two bytes between fixed leading
     * and trailing bytes; every mode number sent here is below 255, so the quotient byte is 0,
     * e.g. 84 gives 0 and 84.
     */
    public final void sendCommand(int position) {
        MyApplication.instance.sendData(new byte[]{(byte) 0xbc, 0x06, 0x02, (byte) (position / 255), (byte) (position % 255), (byte) 0x55});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
