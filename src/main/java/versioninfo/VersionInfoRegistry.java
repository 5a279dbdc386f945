package versioninfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Library versions registered at run time, process-wide. */
public final class VersionInfoRegistry {
    private static final VersionInfoRegistry INSTANCE = new VersionInfoRegistry();

    private final Set<VersionInfo> versionInfos = new LinkedHashSet<>();

    private VersionInfoRegistry() {
    }

    public static VersionInfoRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String key, String value) {
        versionInfos.add(VersionInfo.create(key, value));
    }

    public synchronized Set<VersionInfo> getVersionInfos() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(versionInfos));
    }
}
