package reflection;

/** Used when no full reflection implementation is on the class path. */
public class ReflectionFactory {
}
