package meta;

/** A property: its owner and JVM signature. */
public interface PropertyElement extends CallableElement {
    DeclarationContainer getOwner();

    String getSignature();
}
