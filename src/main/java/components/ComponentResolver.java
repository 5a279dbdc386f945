package components;

import java.util.Set;

/** Hands a component factory the instances it depends on. */
public interface ComponentResolver {
    <T> T get(Class<T> type);

    <T> Set<T> getSet(Class<T> type);
}
