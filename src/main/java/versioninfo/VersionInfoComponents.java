/*
 * Builds component definitions that add VersionInfo key/value entries to a set. One kind uses a
 * fixed value. The other extracts its value from the Context that the container resolves when the
 * factory runs.
 */
package versioninfo;

import android.content.Context;

import components.ComponentDefinition;
import components.ComponentResolver;
import components.DependencySpec;

public abstract class VersionInfoComponents {

    /**
     * Turns the resolved Context, passed as an Object, into a version string.
     */
    public interface ValueExtractor {
        String extract(Object source);
    }

    public static ComponentDefinition component(String key, String value) {
        return ComponentDefinition.intoSet(VersionInfo.create(key, value), VersionInfo.class);
    }

    public static ComponentDefinition componentWithExtractor(String key, ValueExtractor valueExtractor) {
        // Context is declared as a required dependency so that createVersionInfo can read it from
        // the container.
        return ComponentDefinition.intoSetBuilder(VersionInfo.class).add(DependencySpec.required(Context.class)).factory(container -> createVersionInfo(key, valueExtractor, container)).build();
    }

    private static VersionInfo createVersionInfo(String key, ValueExtractor valueExtractor, ComponentResolver container) {
        return VersionInfo.create(key, valueExtractor.extract((Context) container.get(Context.class)));
    }
}
