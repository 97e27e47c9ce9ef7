/*
 * Hosts the main screen: a bottom navigation bar driving a navigation host, a right drawer of
 * settings and a left drawer listing BLE devices. Clicks on the five registered drawer items and
 * header buttons go to onClick, which opens dialogs, starts AboutActivity or opens a drawer. BLE
 * state arrives as BleEvent posts on the main thread, which refresh the connected count and device
 * list or store values decoded from received frames in MyApplication. Scanning starts from
 * onCreate, onResume and the Bluetooth button, and onDestroy stops it, then disconnects and
 * destroys the controller's active and pending connections.
 */
package com.tordadex.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import activitylistener.DismissDialogListener;
import activitylistener.LineOrderConfirmListener;
import activitylistener.NavigationItemListener;
import activitylistener.PointSetListener;

import app.adapter.BleDeviceAdapter;

import ble.BleManager;

import blecore.BleConnection;
import blecore.ConnectionController;

import bluetooth.BleCheckActivity;

import com.tordadex.MyApplication;
import com.tordadex.mrstar.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.itheima.wheelpicker.WheelPicker;

import event.BleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.BleDevice;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BleCheckActivity implements View.OnClickListener {

    /**
     * Stored under "defaultActivity" in the "data" preferences each time onCreate runs.
     */
    public static final int INITIAL_STATE = 2;
    public DrawerLayout drawer;
    public LinearLayout setLineLayout;
    public LinearLayout setPointLayout;
    public LinearLayout aboutLayout;
    public BottomNavigationView bottomNav;
    public NavController navController;
    public RecyclerView bleRecycler;
    public ImageButton bleButton;
    public ImageButton settingButton;
    public TextView titleText;
    public TextView bleNumText;
    public BleDeviceAdapter bleAdapter;
    /**
     * Backing list for bleAdapter; onMessageEvent refills it in place from the keys of
     * MyApplication.instance.deviceMap rather than reassigning the field.
     */
    public List<BleDevice> bleDevices = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Routes clicks from the five views registered in onCreate; any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.ll_set_line: {
                drawer.closeDrawer(Gravity.RIGHT); //关闭侧滑菜单
                //配置色序对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = View.inflate(this, R.layout.dialog_set_line, null);
                Button btnYes = (Button) view.findViewById(R.id.btn_yes);
                Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
                WheelPicker wheelPicker = (WheelPicker) view.findViewById(R.id.wp_line);
                // 加载滚轮数据
                List data = new ArrayList();
                // The wheel offers all six orderings of the R, G and B channels.
                data.add("RGB");
                data.add("RBG");
                data.add("GRB");
                data.add("GBR");
                data.add("BRG");
                data.add("BGR");
                wheelPicker.setData(data);
                // Listeners are attached after show() so they receive the dialog returned by
                // show(), the one on screen.
                builder.setView(view).create();
                AlertDialog dialog = builder.show();
                btnYes.setOnClickListener(new LineOrderConfirmListener(wheelPicker, dialog));
                btnCancel.setOnClickListener(new DismissDialogListener(dialog, 1));
                break;
            }
            case R.id.ll_set_point: {
                drawer.closeDrawer(Gravity.RIGHT); //关闭侧滑菜单
                //配置点数对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = View.inflate(this, R.layout.dialog_set_point, null);
                Button btnYes = (Button) view.findViewById(R.id.btn_yes);
                Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
                EditText editText = (EditText) view.findViewById(R.id.et_point);
                builder.setView(view).create();
                AlertDialog dialog = builder.show();
                btnYes.setOnClickListener(new PointSetListener(this, editText, dialog, 0));
                btnCancel.setOnClickListener(new DismissDialogListener(dialog, 0));
                break;
            }
            case R.id.ll_about: {
                drawer.closeDrawer(Gravity.RIGHT); //关闭侧滑菜单
                // About opens as a separate activity on top of this one, so this activity stays
                // alive underneath.
                startActivity(new Intent(this, AboutActivity.class));
                break;
            }
            case R.id.ib_setting:
                drawer.openDrawer(Gravity.RIGHT); //开启侧滑菜单
                break;
            case R.id.ib_bl: {
                drawer.openDrawer(Gravity.LEFT); //开启侧滑菜单
                // Scan calls are skipped when the application has no BleManager; stopping first
                // restarts a scan that may already be running.
                if (MyApplication.instance.bleManager != null) {
                    MyApplication.instance.stopScan();
                    MyApplication.instance.startScan(true);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //保存下次启动默认打开的页面
        SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        // commit() writes synchronously, so the value is stored before the rest of startup runs.
        editor.putInt("defaultActivity", INITIAL_STATE);
        editor.commit();
        //浅色状态栏
        View detor = getWindow().getDecorView();
        // These flags are replaced wholesale once onWindowFocusChanged runs with focus, since
        // setSystemUiVisibility sets the full flag set on each call.
        detor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //设置颜色透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        //绑定控件
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        setLineLayout = (LinearLayout) findViewById(R.id.ll_set_line);
        setPointLayout = (LinearLayout) findViewById(R.id.ll_set_point);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        bottomNav = (BottomNavigationView) findViewById(R.id.nav_view);
        //获取NavController
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        //绑定控件
        bleRecycler = (RecyclerView) findViewById(R.id.rv_ble);
        bleButton = (ImageButton) findViewById(R.id.ib_bl);
        settingButton = (ImageButton) findViewById(R.id.ib_setting);
        titleText = (TextView) findViewById(R.id.tv_title);
        bleNumText = (TextView) findViewById(R.id.tv_ble_num);
        //绑定点击监听
        setLineLayout.setOnClickListener(this);
        setPointLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        bleButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        // Separate NavigationItemListener instances handle reselection and selection of a tab.
        bottomNav.setOnNavigationItemReselectedListener(new NavigationItemListener(this));
        bottomNav.setOnNavigationItemSelectedListener(new NavigationItemListener(this));
        //连接列表适配器
        bleAdapter = new BleDeviceAdapter(bleDevices);
        bleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bleRecycler.setAdapter(bleAdapter);
        // The initial scan runs only when MyApplication already holds a BleManager.
        if (MyApplication.instance.bleManager != null) {
            MyApplication.instance.startScan(true);
        }
        // This instance is registered at most once, even if onCreate runs again.
        if (!EventBus.getDefault().isRegistered(this)) {    //改善eventbus 提交过多的注册
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean isCheckEnabled() {
        return true;
    }

    /**
     * Sets the title for the five bottom navigation destinations; any other id leaves the current
     * title unchanged.
     */
    public final void updateTitle(int id) {
        switch (id) {
            case R.id.color: {
                titleText.setText(getResources().getString(R.string.title_color));
                break;
            }
            case R.id.music: {
                titleText.setText(getResources().getString(R.string.title_music));
                break;
            }
            case R.id.timer: {
                titleText.setText(getResources().getString(R.string.title_timer));
                break;
            }
            case R.id.mic: {
                titleText.setText(getResources().getString(R.string.title_mic));
                break;
            }
            case R.id.mode: {
                titleText.setText(getResources().getString(R.string.title_mode));
                break;
            }
        }
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so the text and adapter updates below may
     * touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    public void onMessageEvent(BleEvent event) {
        //判断eventbus消息
        switch (event.type) {
            // CONNECTED and DISCONNECTED refresh the connected count, then fall through on purpose
            // into the list refresh below; a break here would leave the list stale.
            case CONNECTED:
            case DISCONNECTED:
                bleNumText.setText(Integer.toString(MyApplication.instance.bleManager.getConnectedDevices().size()));
                // 继续刷新设备列表
            case SCAN_STARTED:
            case DEVICE_FOUND:
            case CONNECT_FAILED:
                // Rebuilds the list from the map's keys in the map's iteration order and redraws
                // every row, since no per-item change is tracked.
                bleDevices.clear();
                bleDevices.addAll(MyApplication.instance.deviceMap.keySet());
                bleAdapter.notifyDataSetChanged();
                break;
            case DATA_RECEIVED: {
                // Byte 1 selects the field; the array must hold at least 5 bytes for 0x05 and 4
                // for 0x08 or 0x10, or indexing throws.
                byte[] sour = event.data;
                if (sour[1] == (byte) 0x05) {
                    // Bytes 3 and 4 form a big-endian unsigned 16-bit value: 0x01 and 0x2C give (1
                    // << 8) | 44 = 300. Masking with 0xff keeps negative bytes from
                    // sign-extending.
                    MyApplication.instance.brightness = ((sour[3] & 0xff) << 8) | (sour[4] & 0xff);
                }
                if (sour[1] == (byte) 0x08) {
                    // The byte is sign-extended here, so 0xFF is stored as -1, unlike the masked
                    // brightness bytes.
                    MyApplication.instance.statusValue = (int) sour[3];
                }
                if (sour[1] == (byte) 0x10) {
                    // extraStatusValue is a static field of MyApplication, not one on the
                    // instance.
                    MyApplication.extraStatusValue = (int) sour[3];
                }
                break;
            }
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen restarts scanning and refreshes the connected-device count, each
        // only when a BleManager exists.
        if (MyApplication.instance.bleManager != null) {
            MyApplication.instance.startScan(true);
        }
        if (MyApplication.instance.bleManager != null) {
            bleNumText.setText(Integer.toString(MyApplication.instance.bleManager.getConnectedDevices().size()));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied every time the window regains focus, hiding the navigation
        // bar and laying out full screen.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every subscription this instance holds is removed, and a missing entry only logs a
        // warning.
        MyApplication.instance.stopScan();
        //注销 eventbus
        EventBus.getDefault().unregister(this);
        // With no BleManager the connection teardown below is skipped.
        if (MyApplication.instance.bleManager == null) {
            return;
        }
        //断开所有连接
        ConnectionController controller = MyApplication.instance.bleManager.connectionController;
        if (controller != null) {
            // The controller object is locked while its maps are iterated and cleared; each active
            // connection is disconnected before the map is emptied.
            synchronized (controller) {
                for (Map.Entry<String, BleConnection> entry : controller.activeConnections.entrySet()) {
                    entry.getValue().disconnect();
                }
                controller.activeConnections.clear();
            }
        }
        //释放所有连接
        ConnectionController controller1 = MyApplication.instance.bleManager.connectionController;
        // Second pass destroys connections, including those still pending, then empties both maps.
        if (controller1 != null) {
            synchronized (controller1) {
                for (Map.Entry<String, BleConnection> entry : controller1.activeConnections.entrySet()) {
                    entry.getValue().destroy();
                }
                controller1.activeConnections.clear();
                for (Map.Entry<String, BleConnection> entry : controller1.pendingConnections.entrySet()) {
                    entry.getValue().destroy();
                }
                controller1.pendingConnections.clear();
            }
        }
    }
}
