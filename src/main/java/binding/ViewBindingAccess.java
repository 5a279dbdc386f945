package binding;

import java.util.HashMap;
import java.util.Map;

/** The view binding each fragment delegate holds; setting null releases it. */
public final class ViewBindingAccess {
    /**
     * The plain HashMap is guarded by the synchronized setter.
     */
    private static final Map<Object, Object> BINDINGS = new HashMap<>();

    private ViewBindingAccess() {
    }

    public static synchronized void setBinding(Object delegate, Object binding) {
        // A null binding removes the delegate's entry.
        if (binding == null) {
            BINDINGS.remove(delegate);
        } else {
            BINDINGS.put(delegate, binding);
        }
    }
}
