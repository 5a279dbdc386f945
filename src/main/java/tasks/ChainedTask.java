/*
 * Runs a continuation that returns another Task, and settles the completion source with that
 * second task's outcome. enqueue hands the source task to ChainedTaskRunnable on the given
 * executor. The runnable calls the continuation and registers this object as success, failure and
 * cancel listener on the returned task. The listener callbacks forward the result, exception or
 * cancellation to completionSource.
 */
package tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

final class ChainedTask implements OnSuccessListener, OnCanceledListener, OnFailureListener, TaskDispatcher {
    private final Continuation continuation;
    private final CompletionSource completionSource;
    private final Executor executor;

    public ChainedTask(Executor executor, Continuation continuation, CompletionSource completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    static Continuation getContinuation(ChainedTask chainedTask) {
        return chainedTask.continuation;
    }

    static CompletionSource getCompletionSource(ChainedTask chainedTask) {
        return chainedTask.completionSource;
    }

    @Override
    public final void onCanceled() {
        this.completionSource.setCanceled();
    }

    @Override
    public final void onSuccess(Object obj) {
        this.completionSource.setResult(obj);
    }

    @Override // tasks.TaskDispatcher
    public final void enqueue(Task task) {
        this.executor.execute(new ChainedTaskRunnable(this, task));
    }

    @Override
    public final void onFailure(Exception exception) {
        this.completionSource.setException(exception);
    }

    @Override // tasks.TaskDispatcher
    public final void throwUnsupported() {
        throw new UnsupportedOperationException();
    }
}
