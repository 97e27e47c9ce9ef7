package meta;

/** A class, typed by its instances. */
public interface ClassType<T> extends DeclarationContainer {
}
