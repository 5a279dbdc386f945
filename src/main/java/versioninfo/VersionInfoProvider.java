/*
 * Provides a user-agent string built from VersionInfo entries. The set injected at construction is
 * formatted once into versionString. Entries from the global registry are formatted on each call
 * and appended after a space when there are any. component() registers the provider as the
 * UserAgentProvider with a dependency on the VersionInfo set.
 */
package versioninfo;

import components.ComponentDefinition;
import components.ComponentResolver;
import components.DependencySpec;

import java.util.Iterator;
import java.util.Set;

public class VersionInfoProvider implements UserAgentProvider {
    private final VersionInfoRegistry registry;
    private final String versionString;

    VersionInfoProvider(Set<VersionInfo> versionInfos, VersionInfoRegistry versionInfoRegistry) {
        this.versionString = buildVersionString(versionInfos);
        this.registry = versionInfoRegistry;
    }

    public static ComponentDefinition component() {
        return ComponentDefinition.builder(UserAgentProvider.class).add(DependencySpec.setOf(VersionInfo.class)).factory(container -> createProvider(container)).build();
    }

    private static UserAgentProvider createProvider(ComponentResolver container) {
        return new VersionInfoProvider(container.getSet(VersionInfo.class), VersionInfoRegistry.getInstance());
    }

    /**
     * Joins entries as key/value with single spaces between them, in the set's iteration order.
     * For example, keys a and b with values 1 and 2 give "a/1 b/2", and an empty set gives an
     * empty string.
     */
    private static String buildVersionString(Set<VersionInfo> versionInfos) {
        StringBuilder builder = new StringBuilder();
        Iterator<VersionInfo> it = versionInfos.iterator();
        while (it.hasNext()) {
            VersionInfo versionInfo = it.next();
            builder.append(versionInfo.getKey());
            builder.append('/');
            builder.append(versionInfo.getValue());
            if (it.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override // versioninfo.UserAgentProvider
    public String getUserAgent() {
        // Registry entries are read on every call rather than cached, unlike the injected set.
        if (this.registry.getVersionInfos().isEmpty()) {
            return this.versionString;
        }
        return this.versionString + " " + buildVersionString(this.registry.getVersionInfos());
    }
}
