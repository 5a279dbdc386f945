/*
 * Tests drive ContinuationTask and ChainedTask with an executor that runs work on the calling
 * thread, so the outcome is in place when enqueue returns. Each runner gets an executor, a
 * continuation and a CompletionSource, and enqueue hands it the antecedent Task whose outcome
 * decides how the source completes: with a result, an exception or a cancel.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executor;

/** J17: the continuation runners complete their source with a result, an exception or a cancel. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnersTest {
    /**
     * Running each Runnable inline removes any thread hop, so results can be asserted right after
     * enqueue.
     */
    private static final Executor DIRECT = Runnable::run;

    @Test
    public void continuationResultExceptionAndCancel() {
        CompletionSource result = new CompletionSource();
        // The continuation receives the finished antecedent, and its return value "done!" becomes
        // the source's result.
        new ContinuationTask(DIRECT, task -> task.getResult() + "!", result).enqueue(Tasks.forResult("done"));
        assertEquals("done!", result.getTask().getResult());

        CompletionSource failed = new CompletionSource();
        // An exception thrown by the continuation becomes the source's exception.
        new ContinuationTask(DIRECT, task -> { throw new IllegalStateException("boom"); }, failed).enqueue(Tasks.forResult("x"));
        assertEquals("boom", failed.getTask().getException().getMessage());

        CancellationTokenSource cancellation = new CancellationTokenSource();
        TaskCompletionSource<Object> source = new TaskCompletionSource<>(cancellation.getToken());
        // Canceling the token before the runner attaches cancels the antecedent; the runner must
        // then cancel its source without using the continuation's "never".
        cancellation.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        CompletionSource canceled = new CompletionSource();
        new ContinuationTask(DIRECT, task -> "never", canceled).enqueue(source.getTask());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(canceled.getTask().isCanceled());
    }

    @Test
    public void chainedContinuationCompletesWithTheReturnedTask() {
        CompletionSource chained = new CompletionSource();
        // ChainedTask completes its source only once the Task returned by the continuation
        // finishes; idle lets any posted completion run.
        new ChainedTask(DIRECT, task -> Tasks.forResult(task.getResult() + "?"), chained).enqueue(Tasks.forResult("next"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("next?", chained.getTask().getResult());

        CompletionSource nullTask = new CompletionSource();
        // A continuation that returns null instead of a Task completes the source with a
        // NullPointerException.
        new ChainedTask(DIRECT, task -> null, nullTask).enqueue(Tasks.forResult("x"));
        assertTrue(nullTask.getTask().getException() instanceof NullPointerException);
    }
}
