/*
 * Dispatcher for a continuation that returns a plain value. enqueue runs TaskRunnable on the given
 * executor with the finished source task. The runnable then settles completionSource with the
 * continuation's result, its exception, or a cancellation. The static accessors give the runnable
 * its continuation and completion source.
 */
package tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

final class ContinuationTask implements TaskDispatcher {
    private final Continuation continuation;
    private final CompletionSource completionSource;
    private final Executor executor;

    public ContinuationTask(Executor executor, Continuation continuation, CompletionSource completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    static Continuation getContinuation(ContinuationTask continuationTask) {
        return continuationTask.continuation;
    }

    static CompletionSource getCompletionSource(ContinuationTask continuationTask) {
        return continuationTask.completionSource;
    }

    @Override // tasks.TaskDispatcher
    public final void enqueue(Task task) {
        this.executor.execute(new TaskRunnable(this, task));
    }

    @Override // tasks.TaskDispatcher
    public final void throwUnsupported() {
        throw new UnsupportedOperationException();
    }
}
