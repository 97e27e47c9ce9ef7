/*
 * Picks the reflection factory once, when the class loads: the Kotlin implementation if it can be
 * loaded by name and created, otherwise a plain ReflectionFactory.
 */
package reflection;

import meta.ClassType;

public class Reflection
{
    public static final ReflectionFactory factory;

    static
    {
        ReflectionFactory loaded = null;
        try {
            Class implClass = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            loaded = (ReflectionFactory) implClass.newInstance();
        } catch (ClassCastException ignored) {
        } catch (ClassNotFoundException ignored) {
        } catch (InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        ReflectionFactory chosen = loaded;
        // Each of the four caught failures leaves loaded null and ends up here, so factory is not
        // null once initialization completes.
        if (loaded == null) {
            chosen = new ReflectionFactory();
        }

        factory = chosen;
        // One shared empty array, assigned here because its field is declared after this block.
        EMPTY_K_CLASSES = new ClassType[0];
    }

    public static final ClassType[] EMPTY_K_CLASSES;
}
