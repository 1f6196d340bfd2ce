/*
 * Declares a one-method callback that receives a finished Task of the given result type.
 */
package tasks;

public interface OnCompleteCallback<TResult> {
    void onComplete(Task<TResult> task);
}
