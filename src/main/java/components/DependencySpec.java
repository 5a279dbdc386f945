package components;

/** What a component needs from the resolver: one instance, or the set of all instances. */
public final class DependencySpec {
    private final Class<?> type;
    private final boolean set;

    private DependencySpec(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    /**
     * set false means one instance of the type is needed.
     */
    public static DependencySpec required(Class<?> type) {
        return new DependencySpec(type, false);
    }

    /**
     * set true means all instances of the type are needed.
     */
    public static DependencySpec setOf(Class<?> type) {
        return new DependencySpec(type, true);
    }
}
