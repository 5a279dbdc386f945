/*
 * Describes how a small dependency container builds one component, set up through a fluent
 * Builder. builder and intoSetBuilder differ only in the intoSet flag. intoSet(value, type) wraps
 * a ready instance in a factory that ignores the resolver. build takes a snapshot of the
 * dependency list, and create simply hands the resolver to the factory.
 */
package components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How to make one component: the type it provides, whether it joins a set of that type, what it
 * depends on and the factory that makes it from a resolver.
 */
public final class ComponentDefinition<T> {
    public interface Factory<T> {
        T create(ComponentResolver resolver);
    }

    private final Class<T> type;
    private final boolean intoSet;
    /**
     * The dependencies are only recorded; create does not check them, so the factory must fetch
     * what it needs from the resolver itself.
     */
    private final List<DependencySpec> dependencies;
    private final Factory<T> factory;

    private ComponentDefinition(Class<T> type, boolean intoSet, List<DependencySpec> dependencies, Factory<T> factory) {
        this.type = type;
        this.intoSet = intoSet;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type, false);
    }

    public static <T> Builder<T> intoSetBuilder(Class<T> type) {
        return new Builder<>(type, true);
    }

    public static <T> ComponentDefinition<T> intoSet(T value, Class<T> type) {
        // Every create call returns this same value object.
        return intoSetBuilder(type).factory(resolver -> value).build();
    }

    public T create(ComponentResolver resolver) {
        return factory.create(resolver);
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final boolean intoSet;
        private final List<DependencySpec> dependencies = new ArrayList<>();
        private Factory<T> factory;

        private Builder(Class<T> type, boolean intoSet) {
            this.type = type;
            this.intoSet = intoSet;
        }

        public Builder<T> add(DependencySpec dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        public ComponentDefinition<T> build() {
            // A builder without a factory fails here and names the type, rather than failing later
            // when create is called.
            if (factory == null) {
                throw new IllegalStateException("Missing factory for " + type.getName());
            }
            // The list is copied and made unmodifiable, so later add calls do not change a
            // definition already built. Example: two add calls then build give a list of two, and
            // a third add afterwards leaves that list at two.
            return new ComponentDefinition<>(type, intoSet, Collections.unmodifiableList(new ArrayList<>(dependencies)), factory);
        }
    }
}
