package meta;

/** A class or file that declares functions and properties. */
public interface DeclarationContainer {
}
