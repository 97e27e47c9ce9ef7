// The start command: runs the app as a phone does, with the stand-in LED controller nearby.
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import com.tordadex.Fixture;
import com.tordadex.MyApplication;
import com.tordadex.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import model.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does (Bluetooth and GPS on, permissions granted) with a stand-in LED
 * controller advertising nearby, prints the main screen and writes it to target/main-screen.png.
 * Run by `mvn -q test -Dtest=AppStart`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Fixture.phone(true);
        new LedController("LED-1", "11:22:33:44:55:66").advertise();
        MainActivity activity = Fixture.start();

        System.out.println("Title: " + activity.titleText.getText());
        Menu menu = activity.bottomNav.getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            items.append(menu.getItem(i).isChecked() ? " [" : " ").append(menu.getItem(i).getTitle())
                    .append(menu.getItem(i).isChecked() ? "]" : "");
        }
        System.out.println("Bottom bar:" + items);
        System.out.println("Connected: " + activity.bleNumText.getText());
        for (BleDevice device : MyApplication.instance.deviceMap.keySet()) {
            System.out.println("Device: " + device.name + "  " + device.mac + "  rssi " + device.rssi);
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
