/*
 * Reacts to tab changes on the mode screen by loading that tab's name list into the fragment's
 * wheel picker. It then sends a command number made from a per-tab base plus the wheel's current
 * position. Tabs are told apart by comparing their text with the tab_mode1 to tab_mode7 strings,
 * so a tab with any other label sends nothing. The tab and wheel positions are written to
 * MyApplication in every case.
 */
package app.listener;

import com.tordadex.MyApplication;
import com.tordadex.mrstar.R;
import com.tordadex.ui.fragment.ModeFragment;
import com.google.android.material.tabs.TabLayout;

public class ModeTabListener implements TabLayout.OnTabSelectedListener {
    public final ModeFragment fragment;

    public ModeTabListener(ModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Stored before any matching, so the position is kept even when the tab text is null or
        // matches no tab string.
        MyApplication.instance.tabPosition = tab.getPosition();

        if (tab.getText() != null) {
            if (tab.getText().equals(fragment.getResources().getString(R.string.tab_mode1))) {
                fragment.wheelPicker.setData(fragment.modeNames);

                // The first tab's numbers are not contiguous: positions 0 to 3 send 1 to 4, 4
                // sends 7, 5 sends 10, 6 and 7 send 26 and 27, and from 8 on 21 is added, so 8
                // sends 29.
                if (fragment.wheelPicker.getCurrentItemPosition() < 4) {
                    fragment.sendCommand(1 + fragment.wheelPicker.getCurrentItemPosition());
                } else {
                    if (fragment.wheelPicker.getCurrentItemPosition() == 4) {
                        fragment.sendCommand(7);
                    } else if (fragment.wheelPicker.getCurrentItemPosition() == 5) {
                        fragment.sendCommand(10);
                    } else {
                        if (fragment.wheelPicker.getCurrentItemPosition() == 6 || fragment.wheelPicker.getCurrentItemPosition() == 7) {
                            fragment.sendCommand(20 + fragment.wheelPicker.getCurrentItemPosition());
                        } else {
                            fragment.sendCommand(21 + fragment.wheelPicker.getCurrentItemPosition());
                        }
                    }
                }

            } else if (tab.getText().equals(fragment.getResources().getString(R.string.tab_mode2))) {
                fragment.wheelPicker.setData(fragment.speedNames);
                // The other tabs add a fixed base to the position read after the new data is set;
                // the second tab at position 3 sends 38.
                fragment.sendCommand(35 + fragment.wheelPicker.getCurrentItemPosition());

            } else if (tab.getText().equals(fragment.getResources().getString(R.string.tab_mode3))) {
                fragment.wheelPicker.setData(fragment.group2Names);
                fragment.sendCommand(45 + fragment.wheelPicker.getCurrentItemPosition());

            } else if (tab.getText().equals(fragment.getResources().getString(R.string.tab_mode4))) {
                fragment.wheelPicker.setData(fragment.group3Names);
                fragment.sendCommand(55 + fragment.wheelPicker.getCurrentItemPosition());

            } else if (tab.getText().equals(fragment.getResources().getString(R.string.tab_mode5))) {
                fragment.wheelPicker.setData(fragment.group4Names);
                fragment.sendCommand(63 + fragment.wheelPicker.getCurrentItemPosition());

            } else if (tab.getText().equals(fragment.getResources().getString(R.string.tab_mode6))) {
                fragment.wheelPicker.setData(fragment.group5Names);
                fragment.sendCommand(76 + fragment.wheelPicker.getCurrentItemPosition());

            } else if (tab.getText().equals(fragment.getResources().getString(R.string.tab_mode7))) {
                fragment.wheelPicker.setData(fragment.group6Names);
                fragment.sendCommand(84 + fragment.wheelPicker.getCurrentItemPosition());

            }
        }

        // Read after setData and the send, so it records the same position the command was built
        // from.
        MyApplication.instance.wheelPosition = fragment.wheelPicker.getCurrentItemPosition();


    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
