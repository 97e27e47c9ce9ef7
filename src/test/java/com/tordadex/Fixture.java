package com.tordadex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.itheima.wheelpicker.WheelPicker;
import com.tordadex.mrstar.R;
import com.tordadex.ui.activity.MainActivity;

import device.LedController;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone and the app as a user has them, shared by the tests and AppStart. */
public final class Fixture {

    public static final String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Fixture() {
    }

    /** Bluetooth LE on, GPS on and, when granted, every permission the app asks for. */
    public static void phone(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the device drawer, which scans, and taps the connect button of the given row. */
    public static void tapRow(MainActivity activity, int row) {
        activity.findViewById(R.id.ib_bl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = activity.bleRecycler;
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_connect).performClick();
        idle();
        activity.drawer.closeDrawer(Gravity.LEFT, false);
    }

    /** The app started with one controller in range, connected from the device list. */
    public static LedController connected(MainActivity activity) {
        LedController controller = new LedController("LED-1", "11:22:33:44:55:66").advertise();
        tapRow(activity, 0);
        return controller;
    }

    /** Shows a bottom-bar screen and returns its fragment. */
    public static Fragment show(MainActivity activity, int itemId) {
        activity.bottomNav.setSelectedItemId(itemId);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Drags the wheel until the entry at position is in its middle, and lets go. */
    public static void pick(WheelPicker wheel, int position) {
        float from = 1000;
        float to = from - (position - wheel.getCurrentItemPosition()) * 40 * wheel.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, to, 0));
    }

    public static String hex(byte[] frame) {
        StringBuilder text = new StringBuilder();
        for (byte b : frame) {
            text.append(String.format("%02X ", b));
        }
        return text.toString().trim();
    }
}
