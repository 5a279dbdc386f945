/*
 * Records suppressed exceptions with Throwable.addSuppressed when the Android API level is 19 or
 * higher, or when no level can be read, and otherwise defers to the inherited implementation. The
 * level is read once, by reflection, in a nested static initializer.
 */
package exception.suppressed;

import kotlin.internal.PlatformImplementations;

public class SuppressedExceptionPolicy extends PlatformImplementations {
  private final boolean isApiLevelAtLeast(int desiredLevel) {
    Integer sdkInt = SdkVersion.sdkInt;
    return sdkInt == null || sdkInt >= desiredLevel;
  }

  @Override
  public void addSuppressed(Throwable cause, Throwable exception) {
    if (this.isApiLevelAtLeast(19)) {
      cause.addSuppressed(exception);
    } else {
      super.addSuppressed(cause, exception);
    }
  }

  private static final class SdkVersion {
    public static final SdkVersion INSTANCE = new SdkVersion();
    public static final Integer sdkInt;

    static {
      Integer version;
      try {
        Object object = Class.forName("android.os.Build$VERSION")
            .getField("SDK_INT").get((Object) null);
        if (object instanceof Integer) {
          version = (Integer) object;
        } else {
          version = null;
        }
      } catch (Throwable throwable) {
        version = null;
      }
      // Failed reflection, a non-Integer value and a non-positive value all become null, which
      // isApiLevelAtLeast treats as passing.
      sdkInt = version != null && version > 0 ? version : null;
    }

    private SdkVersion() {
    }
  }
}
