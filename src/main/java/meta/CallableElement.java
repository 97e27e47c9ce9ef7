package meta;

/** A function or property whose name can be read. */
public interface CallableElement {
    String getName();
}
