/*
 * Reports whether the device's Android API level is at least the given level.
 */
package sdk;

import android.os.Build;

public abstract class SdkVersions {
    public static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
