/*
 * Calls the holder's listener onComplete while holding the holder's lock, and skips the call when
 * the listener is null.
 */
package tasks;

final class CompletionRunnable implements Runnable {
    final ListenerHolder holder;

    CompletionRunnable(ListenerHolder listenerHolder) {
        this.holder = listenerHolder;
    }

    @Override
    public final void run() {
        synchronized (ListenerHolder.getLock(this.holder)) {
            if (ListenerHolder.getListener(this.holder) != null) {
                ListenerHolder.getListener(this.holder).onComplete();
            }
        }
    }
}
