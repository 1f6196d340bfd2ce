/*
 * Offers a blocking wait on a Task and a way to run a Callable as a Task on the shared background
 * executor.
 */
package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import taskimpl.TaskRunner;

public class Tasks {
    private static TaskRunner taskRunner = new TaskRunner();

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        // Blocking is rejected on the UI thread, so waiting cannot freeze it.
        TaskRunner.checkNotMainThread("await must not be called on the UI thread");
        // A task that is already complete returns its result or failure at once, with no listener
        // registered.
        if (task.isComplete()) {
            return TaskRunner.getResult(task);
        } else {
            TaskRunner.AwaitListener waiter = new TaskRunner.AwaitListener<>();
            // The same waiter listens for both success and failure, so its latch is released
            // whichever way the task ends.
            task.addOnSuccessListener(waiter).addOnFailureListener(waiter);
            // Blocks until a listener fires; interruption throws InterruptedException and the task
            // is left running.
            waiter.latch.await();
            return TaskRunner.getResult(task);
        }
    }

    public static <TResult> Task<TResult> callAsync(Callable<TResult> callable) {
        // The callable runs on the process-wide background executor, and the returned Task
        // completes with its value or exception.
        return taskRunner.call(Executors2.getBackgroundExecutor(), callable);
    }
}
