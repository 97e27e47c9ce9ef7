package blecore;

/** The value a switch reads: an enum's ordinal, or a plain number as it is. */
public final class EnumUtils {

    private EnumUtils() {
    }

    public static int ordinal(Enum<?> value) {
        return value.ordinal();
    }

    public static int ordinal(int value) {
        return value;
    }
}
