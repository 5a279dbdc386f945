package tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Completes a task with a result, an exception or a cancellation; the first of them wins. */
final class CompletionSource {
    private final CancellationTokenSource cancellation = new CancellationTokenSource();
    /**
     * Tying the task to this token means cancel() completes it as canceled, unless a result or
     * exception has already won.
     */
    private final TaskCompletionSource<Object> source = new TaskCompletionSource<>(cancellation.getToken());

    Task<Object> getTask() {
        return source.getTask();
    }

    void setResult(Object result) {
        // The try* calls ignore any outcome after the first instead of throwing.
        source.trySetResult(result);
    }

    void setException(Exception exception) {
        source.trySetException(exception);
    }

    void setCanceled() {
        cancellation.cancel();
    }
}
