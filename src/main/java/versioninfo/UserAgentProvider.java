package versioninfo;

/** Publishes the user agent built from the registered library versions. */
public interface UserAgentProvider {
    String getUserAgent();
}
