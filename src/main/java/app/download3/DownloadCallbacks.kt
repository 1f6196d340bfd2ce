/*
 * Callbacks a download caller supplies: a start notice, a permission request answered through
 * three outcome lambdas, and suspending progress reports.
 */
package app.download3

interface DownloadCallbacks {
    fun onStart()
    fun requestPermissions(
        permissions: Array<String>,
        rationale: String,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
        onNeverAsk: () -> Unit,
    )

    suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float)
}
