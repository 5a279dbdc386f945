package tasks;

import com.google.android.gms.tasks.Task;

/** Runs a continuation once its source task is complete. */
interface TaskDispatcher {
    /**
     * Takes a raw Task, so the result type is not checked here.
     */
    void enqueue(Task task);

    void throwUnsupported();
}
