package downloader

import app.download2.ProgressListener

/** What a download reports back: its start, its progress, and the permissions it asks for before saving. */
interface DownloadProgressListener : ProgressListener {
    fun onStart()

    fun requestPermissions(
        permissions: Array<String>,
        rationale: String,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
        onNeverAsk: () -> Unit,
    )
}
