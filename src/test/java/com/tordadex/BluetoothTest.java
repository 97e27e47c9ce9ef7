/*
 * Robolectric tests of the device list and the link to the simulated controllers. Each test sets
 * up the phone, starts MainActivity, advertises LedController devices and taps rows in the device
 * drawer through Fixture. It then checks row state, the connected-count label, frames reaching
 * each controller, and the dialogs and intents that failed start-up checks produce. The phone must
 * be set up before the activity starts, because start-up reads the Bluetooth, GPS and permission
 * state.
 */
package com.tordadex;

import static com.tordadex.Fixture.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.tordadex.mrstar.R;
import com.tordadex.ui.activity.MainActivity;

import device.LedController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    @Test
    public void deviceListConnectsAndDisconnectsTheController() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        LedController controller = Fixture.connected(activity);

        BleDevice row = activity.bleDevices.get(0);
        // The expected string fixes the name, mac and signal strength of the first advertised
        // controller as the row shows them.
        assertEquals("LED-1 11:22:33:44:55:66 -60", row.name + " " + row.mac + " " + row.rssi);
        assertTrue(controller.connected);
        assertEquals(BleDevice.STATE_CONNECTED, row.state);
        assertEquals("1", activity.bleNumText.getText().toString());
        TextView button = activity.bleRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_connect);
        assertEquals("Connected", button.getText().toString());

        // Tapping the connected row's button again disconnects it, so the count label drops from 1
        // to 0.
        Fixture.tapRow(activity, 0);
        assertFalse(controller.connected);
        assertEquals(BleDevice.STATE_DISCONNECTED, row.state);
        assertEquals("0", activity.bleNumText.getText().toString());
    }

    @Test
    public void aSecondControllerMakesASecondRowAndFramesReachEachConnectedOne() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        LedController first = Fixture.connected(activity);
        // The second controller advertises after the first is connected. Reopening the drawer
        // scans again, so it appears as row 1.
        LedController second = new LedController("LED-2", "66:55:44:33:22:11").advertise();
        Fixture.tapRow(activity, 1);

        assertEquals(2, activity.bleDevices.size());
        assertEquals("2", activity.bleNumText.getText().toString());
        // 0x32 is 50, and both controllers report speed 50, so one sendData call reaches every
        // connected device.
        MyApplication.instance.sendData(new byte[]{(byte) 0xBC, 0x08, 0x01, 0x32, 0x55});
        assertEquals(50, first.speed);
        assertEquals(50, second.speed);
    }

    @Test
    public void aRefusedConnectionLeavesTheDeviceDisconnected() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        LedController controller = new LedController("LED-1", "11:22:33:44:55:66").advertise();
        // Refusing is set before the tap so that the connect attempt fails. The test then expects
        // no leftover pending connection and no connected device.
        controller.refuseConnections = true;
        Fixture.tapRow(activity, 0);

        assertEquals(BleDevice.STATE_DISCONNECTED, activity.bleDevices.get(0).state);
        assertTrue(MyApplication.instance.bleManager.connectionController.pendingConnections.isEmpty());
        assertTrue(MyApplication.instance.bleManager.getConnectedDevices().isEmpty());
    }

    @Test
    public void sendingWithNothingConnectedSendsNothing() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        LedController controller = new LedController("LED-1", "11:22:33:44:55:66").advertise();
        // Idling lets the controller be seen, but no row is tapped, so the power click has no
        // connected device to write to.
        Fixture.idle();

        activity.findViewById(R.id.cb_power).performClick();
        assertTrue(controller.frames.isEmpty());
    }

    @Test
    public void aBrightnessStatusFrameFromTheControllerSetsBrightness() {
        Fixture.phone(true);
        MainActivity activity = Fixture.start();
        LedController controller = Fixture.connected(activity);
        // The timer screen switches the notifications on.
        Fixture.show(activity, R.id.timer);

        // A true result means the controller sent the status frame; idling then delivers it before
        // the application's brightness is read.
        assertTrue(controller.sendBrightness(300));
        Fixture.idle();
        assertEquals(300, MyApplication.instance.brightness);
    }

    @Test
    public void eachFailedCheckShowsItsDialogAndYesActs() {
        // No permissions are granted, and Bluetooth and GPS are turned back off after phone()
        // enabled them, so every start-up check fails.
        Fixture.phone(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = Fixture.start();
        ShadowActivity shadow = shadowOf(activity);

        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The dialogs are listed in the order shown, and each title is looked up by its string
        // resource name.
        assertEquals(4, dialogs.size());
        String[] titles = {"dialog_ble_title", "dialog_scan_title", "dialog_gps_title", "dialog_position_title"};
        for (int i = 0; i < 4; i++) {
            AlertDialog dialog = (AlertDialog) dialogs.get(i);
            assertEquals(activity.getString(activity.getResources().getIdentifier(titles[i], "string", activity.getPackageName())),
                    shadowOf(dialog).getTitle().toString());
            // Pressing the positive button on each dialog triggers its action: an enable request,
            // a settings screen or a permission request.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Fixture.idle();
        Set<String> started = new HashSet<>();
        // This drains every started intent. containsAll allows other intents to be started as
        // well.
        for (Intent intent = shadow.getNextStartedActivity(); intent != null; intent = shadow.getNextStartedActivity()) {
            started.add(intent.getAction());
        }
        assertTrue(started.containsAll(Arrays.asList(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                "android.settings.LOCATION_SOURCE_SETTINGS")));
        // The permission request must use request code 2145.
        assertEquals(2145, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void aPhoneWithoutBluetoothOpensAndClosesTheApp() {
        // On a phone with no Bluetooth, the test only checks that the activity can be set up,
        // idled and taken through its whole lifecycle without throwing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // What MyApplication.onCreate leaves on such a phone.
        MyApplication.instance.bleManager = null;
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Fixture.idle();
        app.pause().stop().destroy();
        assertTrue(app.get().isDestroyed());
    }
}
