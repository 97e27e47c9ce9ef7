/*
 * Wraps a non-null Java class as a ClassType whose equality and hash both come from
 * AudioUtils.javaTypeOf.
 */
package reflection;

import meta.ClassType;

import util.AudioUtils;

public final class ClassReference implements ClassType<Object>, ClassContainer
{
    public final Class<?> jClass;

    public ClassReference(Class<?> jClass) {
        if (jClass == null) {
            AudioUtils.throwNullArgument("jClass");
            // Reached only if the helper returns; throw null then raises a NullPointerException.
            throw null;
        }
        this.jClass = jClass;
    }

    @Override
    public Class<?> jClass() {
        return this.jClass;
    }

    @Override
    public boolean equals(Object other) {
        // Only another ClassReference can be equal, and hashCode uses the same javaTypeOf value,
        // so equal objects have equal hashes.
        return other instanceof ClassReference && AudioUtils.areEqual(AudioUtils.javaTypeOf(this), AudioUtils.javaTypeOf((ClassType) other));
    }

    @Override
    public int hashCode() {
        return AudioUtils.javaTypeOf(this).hashCode();
    }

    @Override
    public String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
