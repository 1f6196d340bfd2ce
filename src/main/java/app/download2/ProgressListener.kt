/*
 * Suspending callback that receives the received and total byte counts plus a progress value.
 */
package app.download2

interface ProgressListener {
    suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float)
}
