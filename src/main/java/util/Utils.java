/*
 * Joins a prefix and an int, so "color" and 3 give "color3".
 */
package util;

public final class Utils {

    private Utils() {
    }

    public static String concat(String prefix, int number) {
        return prefix + number;
    }
}
