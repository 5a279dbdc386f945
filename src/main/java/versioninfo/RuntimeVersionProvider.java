/*
 * Returns the Kotlin standard library version string, or null when that class cannot be loaded at
 * runtime.
 */
package versioninfo;

import kotlin.KotlinVersion;

public abstract class RuntimeVersionProvider {
    public static String getRuntimeVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError error) {
            return null;
        }
    }
}
