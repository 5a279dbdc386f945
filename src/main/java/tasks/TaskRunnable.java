/*
 * Runs a ContinuationTask's continuation on its executor and reports the outcome to the completion
 * source.
 */
package tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

final class TaskRunnable implements Runnable {
    final ContinuationTask owner;
    final Task sourceTask;

    TaskRunnable(ContinuationTask continuationTask, Task task) {
        this.owner = continuationTask;
        this.sourceTask = task;
    }

    @Override
    public final void run() {
        // A cancelled source cancels the result without calling the continuation.
        if (this.sourceTask.isCanceled()) {
            ContinuationTask.getCompletionSource(this.owner).setCanceled();
            return;
        }
        Object result;
        try {
            result = ContinuationTask.getContinuation(this.owner).then(this.sourceTask);
        } catch (RuntimeExecutionException executionException) {
            if (executionException.getCause() instanceof Exception) {
                ContinuationTask.getCompletionSource(this.owner).setException((Exception) executionException.getCause());
                return;
            } else {
                ContinuationTask.getCompletionSource(this.owner).setException(executionException);
                return;
            }
        } catch (Exception exception) {
            ContinuationTask.getCompletionSource(this.owner).setException(exception);
            return;
        }
        // Whatever the continuation returned, null included, becomes the result.
        ContinuationTask.getCompletionSource(this.owner).setResult(result);
    }
}
