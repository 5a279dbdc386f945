package tasks;

/** A completion listener and the lock that guards calls to it. */
final class ListenerHolder {
    interface Listener {
        void onComplete();
    }

    private final Object lock = new Object();
    private final Listener listener;

    ListenerHolder(Listener listener) {
        this.listener = listener;
    }

    /**
     * Static accessors let callers synchronize on the holder's own lock around each call to the
     * listener.
     */
    static Object getLock(ListenerHolder holder) {
        return holder.lock;
    }

    static Listener getListener(ListenerHolder holder) {
        return holder.listener;
    }
}
