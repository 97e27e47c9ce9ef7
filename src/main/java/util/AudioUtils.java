package util;

import meta.ClassType;

import reflection.ClassContainer;

import java.util.Locale;

/**
 * Helpers for the music and timer screens (times, colours, frame bytes), plus the null and type
 * checks the reflection classes use.
 */
public final class AudioUtils {

    /** 140 fully saturated colours around the hue circle; the music screen picks one per peak. */
    public static final int[] COLORS = new int[140];

    static {
        for (int i = 0; i < COLORS.length; i++) {
            int[] rgb = hsvToRgb(i * 360f / COLORS.length, 1, 1);
            COLORS[i] = rgb(rgb[0], rgb[1], rgb[2]);
        }
    }

    private AudioUtils() {
    }

    /** Hue in degrees 0..360, saturation and value 0..1, to {r, g, b} 0..255. */
    public static int[] hsvToRgb(float h, float s, float v) {
        float c = v * s;
        float hp = (h % 360f) / 60f;
        float x = c * (1 - Math.abs(hp % 2 - 1));
        float r = 0;
        float g = 0;
        float b = 0;
        switch ((int) hp) {
            case 0:
                r = c;
                g = x;
                break;
            case 1:
                r = x;
                g = c;
                break;
            case 2:
                g = c;
                b = x;
                break;
            case 3:
                g = x;
                b = c;
                break;
            case 4:
                r = x;
                b = c;
                break;
            default:
                r = c;
                b = x;
                break;
        }
        float m = v - c;
        return new int[]{Math.round((r + m) * 255), Math.round((g + m) * 255), Math.round((b + m) * 255)};
    }

    private static int rgb(int r, int g, int b) {
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    /** Milliseconds as mm:ss, e.g. 185000 gives "03:05". */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A time of day as HH:mm, e.g. 7 and 30 give "07:30". */
    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** Multiplies each channel by factor, each kept within 0..255, and returns the opaque colour. */
    public static int scaleColor(float factor, int r, int g, int b) {
        return rgb(clamp(r * factor), clamp(g * factor), clamp(b * factor));
    }

    private static int clamp(float value) {
        return (int) Math.max(0, Math.min(255, value));
    }

    /**
     * Channels 0..255 (a byte's sign is masked off) to hue 0..360, saturation and value 0..1.
     */
    public static float[] rgbToHsv(int r, int g, int b) {
        float red = (r & 0xff) / 255f, green = (g & 0xff) / 255f, blue = (b & 0xff) / 255f;
        float max = Math.max(red, Math.max(green, blue));
        float delta = max - Math.min(red, Math.min(green, blue));
        float hue = 0;
        if (delta > 0) {
            if (max == red) {
                hue = 60 * ((green - blue) / delta % 6);
            } else if (max == green) {
                hue = 60 * ((blue - red) / delta + 2);
            } else {
                hue = 60 * ((red - green) / delta + 4);
            }
            if (hue < 0) {
                hue += 360;
            }
        }
        return new float[]{hue, max == 0 ? 0 : delta / max, max};
    }

    /** The low 16 bits, high byte first: 2026 gives 0x07, 0xEA. */
    public static byte[] longToBytes(long value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static void throwNullArgument(String name) {
        throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static Class<?> javaTypeOf(ClassType<?> type) {
        return ((ClassContainer) type).jClass();
    }

    public static void checkNotNullValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
