package app.transfer;

/**
 * Callbacks for a transfer: progress, byte counts, warnings, retry decisions, completion and
 * failure.
 */
public interface TransferListener {
    void onProgress(TransferTask task, long sent, long total);
    void onBytes(long bytes);
    void onWarning(Exception e);
    boolean shouldRetry(Exception e);
    void onComplete();
    void onError(Exception e);
}
