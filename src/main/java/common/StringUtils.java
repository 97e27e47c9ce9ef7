/*
 * Static helpers with a private constructor so the class is never instantiated; builderOf starts a
 * StringBuilder holding the given text.
 */
package common;

public final class StringUtils {

    private StringUtils() {
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }
}
