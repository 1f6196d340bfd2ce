/*
 * Declares a one-method listener that receives a finished Task of the given result type, the same
 * shape as OnCompleteCallback.
 */
package tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
