/*
 * Executor body for ChainedTask: calls the continuation with the source task, then either fails
 * the completion source or subscribes the owner to the task the continuation returned.
 */
package tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

final class ChainedTaskRunnable implements Runnable {
    final ChainedTask owner;
    final Task sourceTask;

    ChainedTaskRunnable(ChainedTask chainedTask, Task task) {
        this.owner = chainedTask;
        this.sourceTask = task;
    }

    @Override
    public final void run() {
        Task task;
        try {
            // No cancellation check comes first: the continuation receives the source task in
            // whatever state it ended.
            task = (Task) ChainedTask.getContinuation(this.owner).then(this.sourceTask);
        } catch (RuntimeExecutionException executionException) {
            if (executionException.getCause() instanceof Exception) {
                ChainedTask.getCompletionSource(this.owner).setException((Exception) executionException.getCause());
                return;
            } else {
                ChainedTask.getCompletionSource(this.owner).setException(executionException);
                return;
            }
        } catch (Exception exception) {
            ChainedTask.getCompletionSource(this.owner).setException(exception);
            return;
        }
        // A null task is reported as a failure carrying a NullPointerException, through the
        // owner's onFailure.
        if (task == null) {
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // The owner's callbacks run on the main-thread executor, so the completion source is
        // settled there rather than on the executor.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this.owner);
        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, this.owner);
        task.addOnCanceledListener(TaskExecutors.MAIN_THREAD, this.owner);
    }
}
