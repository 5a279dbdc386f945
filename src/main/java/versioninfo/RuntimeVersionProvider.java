package versioninfo;

import lang.RuntimeVersion;

public abstract class RuntimeVersionProvider {
    public static String getRuntimeVersion() {
        try {
            return RuntimeVersion.CURRENT.toString();
        } catch (NoClassDefFoundError error) {
            return null;
        }
    }
}
