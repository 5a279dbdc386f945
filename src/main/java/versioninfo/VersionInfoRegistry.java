package versioninfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Library versions registered at run time, process-wide; nothing in the app registers one yet. */
public final class VersionInfoRegistry {
    private static final VersionInfoRegistry INSTANCE = new VersionInfoRegistry();

    /**
     * Guarded by this object's monitor and kept in insertion order.
     */
    private final Set<VersionInfo> versionInfos = new LinkedHashSet<>();

    private VersionInfoRegistry() {
    }

    public static VersionInfoRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized Set<VersionInfo> getVersionInfos() {
        // A copy taken under the lock, so callers can iterate it without holding the monitor.
        return Collections.unmodifiableSet(new LinkedHashSet<>(versionInfos));
    }
}
