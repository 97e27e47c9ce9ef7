/*
 * A fixed property description named preHandler whose only stored state is its owner; the name and
 * signature arguments are ignored in favour of constant values.
 */
package reflection;

import java.util.Objects;

import meta.CallableElement;
import meta.DeclarationContainer;

public class PreHandlerProperty extends PropertyBase
{

    public PreHandlerProperty(DeclarationContainer owner, String name, String signature)
    {
        this.owner = owner;
    }

    public final DeclarationContainer owner;

    @Override
    public CallableElement computeReflection() {
        Objects.requireNonNull(Reflection.factory);
        // Returning itself makes PropertyBase.toString print the fallback text instead of
        // delegating to another object.
        return this;
    }

    @Override
    public String getName() {
        return "preHandler";
    }

    @Override
    public DeclarationContainer getOwner() {
        return owner;
    }

    @Override
    public String getSignature() {
        return "getPreHandler()Ljava/lang/reflect/Method;";
    }

}
