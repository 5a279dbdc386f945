package tasks;

/** A completion listener and the lock that guards it; the listener is null once removed. */
final class ListenerHolder {
    interface Listener {
        void onComplete();
    }

    private final Object lock = new Object();
    private Listener listener;

    ListenerHolder(Listener listener) {
        this.listener = listener;
    }

    void clear() {
        synchronized (lock) {
            listener = null;
        }
    }

    static Object getLock(ListenerHolder holder) {
        return holder.lock;
    }

    static Listener getListener(ListenerHolder holder) {
        return holder.listener;
    }
}
