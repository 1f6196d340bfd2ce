/*
 * Suspending upload callbacks: one asks whether to keep going, the other reports bytes sent.
 */
package app.imageops

interface UploadProgressListener {

    suspend fun shouldContinue(): Boolean

    suspend fun onProgress(sent: Long)
}
