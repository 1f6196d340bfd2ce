/*
 * Lets a producer complete a task by hand. getTask hands consumers the backing TaskImpl typed as a
 * Task, and setResult or setException completes that same object. The outcome of completing it
 * twice is decided by TaskImpl.
 */
package tasks;

import taskimpl.TaskImpl;

public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> source;

    public TaskCompletionSource() {
        source = new TaskImpl<>();
    }

    public Task<TResult> getTask() {
        return this.source;
    }

    public void setException(Exception exception) {
        this.source.setException(exception);
    }

    public void setResult(TResult result) {
        this.source.setResult(result);
    }
}
