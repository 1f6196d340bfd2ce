/*
 * Receives log content tagged with URL, request id and entry index.
 */
package app.network

interface LogObserver {
    fun onLog(url: String, requestId: String, logIndex: Int, content: String)
}
