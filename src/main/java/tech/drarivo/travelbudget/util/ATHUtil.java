/*
 * Resolves a class by its fully qualified name and turns any failure to load it into an
 * IllegalStateException that names the missing class.
 */
package tech.drarivo.travelbudget.util;

import androidx.annotation.NonNull;

public final class ATHUtil {

    private ATHUtil() {
        //no instance
    }

    public static Class<?> inClassPath(@NonNull String classPath) {
        try {
            return Class.forName(classPath);
        } catch (Throwable t) {
            throw new IllegalStateException(String.format("%s is not in your class path! You must include the associated library.", classPath));
        }
    }
}
