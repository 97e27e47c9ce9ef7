package storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The colour screen's seven saved colour slots and the selected slot, in the "data" preferences. */
public final class ModePrefs {

    private ModePrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    /** {r, g, b} of the slot; black when it was never saved. */
    public static int[] getColor(Context context, int index) {
        SharedPreferences prefs = prefs(context);
        return new int[]{prefs.getInt("color" + index + "r", 0), prefs.getInt("color" + index + "g", 0),
                prefs.getInt("color" + index + "b", 0)};
    }

    public static void saveColor(Context context, int index, int r, int g, int b) {
        prefs(context).edit().putInt("color" + index + "r", r).putInt("color" + index + "g", g)
                .putInt("color" + index + "b", b).commit();
    }

    public static void saveColorIndex(Context context, int index) {
        prefs(context).edit().putInt("colorIndex", index).commit();
    }
}
