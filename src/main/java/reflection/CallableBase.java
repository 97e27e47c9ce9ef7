/*
 * Base for serializable reflection elements, with a lazily filled reflected cache and a receiver
 * that defaults to NoReceiver.INSTANCE.
 */
package reflection;

import java.io.Serializable;

import meta.CallableElement;

public abstract class CallableBase implements CallableElement, Serializable
{
    /**
     * Transient, so it is null again after deserialization and is recomputed when next needed.
     */
    public transient CallableElement reflected;
    public final Object receiver;

    public CallableBase() {
        receiver = NoReceiver.INSTANCE;
    }

    public abstract CallableElement computeReflection();

    public static class NoReceiver implements Serializable
    {
        public static final NoReceiver INSTANCE = new NoReceiver();

        /**
         * Returning the singleton keeps a single NoReceiver after deserialization.
         */
        private Object readResolve() {
            return INSTANCE;
        }
    }
}
