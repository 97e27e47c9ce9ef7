/*
 * Renders a lambda as the first generic interface its concrete class declares, with the
 * kotlin.jvm.functions. prefix removed.
 */
package reflection;

import util.AudioUtils;

import java.io.Serializable;
import java.util.Objects;

public abstract class LambdaBase<R> implements Serializable
{
    public LambdaBase(int arity)
    {
    }

    @Override
    public String toString() {
        Objects.requireNonNull(Reflection.factory);
        Class<?> lambdaClass = this.getClass();
        // Throws if the subclass declares no interface of its own; substring(21) cuts exactly the
        // 21-character prefix, leaving for example Function1<...>.
        String rendered = lambdaClass.getGenericInterfaces()[0].toString();

        if (rendered.startsWith("kotlin.jvm.functions.")) {
            rendered = rendered.substring(21);
        }

        AudioUtils.checkNotNullValue(rendered, "Reflection.renderLambdaToString(this)");
        return rendered;
    }
}
