package versioninfo;

/** A library name and its version, as published in the user agent. */
public final class VersionInfo {
    /**
     * No equals or hashCode, so two instances with the same key and value count as distinct in a
     * set.
     */
    private final String key;
    private final String value;

    private VersionInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * No checks, so a null key or value is stored as given.
     */
    public static VersionInfo create(String key, String value) {
        return new VersionInfo(key, value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
