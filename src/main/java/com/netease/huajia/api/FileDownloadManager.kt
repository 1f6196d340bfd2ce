/*
 * Runs FileDownloader downloads through one shared manager and sends their events to a listener
 * stored per url. The first getInstance call builds the manager, which runs FileDownloader.setup
 * with that context; later calls ignore their context. download gives the library a listener that
 * forwards each event to whatever listener is stored under the same url. cancel and cancelAll
 * pause downloads through the library by their stored id.
 */
package com.netease.huajia.api

import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import app.logging.TickLogger

class FileDownloadManager private constructor(context: Context) {

    /**
     * Keyed by url, so each url has at most one entry, holding the download id and the caller's
     * listener.
     */
    private val tasks = HashMap<String, DownloadTask>()

    init {
        FileDownloader.setup(context)
    }

    fun download(url: String, filePath: String, listener: DownloadListenerAdapter) {
        TickLogger
        val task = FileDownloader.getImpl().create(url).setPath(filePath)
            .setListener(object : FileDownloadListener() {
                override fun completed(task: BaseDownloadTask) {
                    TickLogger
                    // The listener is looked up when the event fires, so it goes to the listener
                    // stored last for this url; after cancelAll the map is empty and the event is
                    // dropped.
                    tasks[url]?.listener?.completed(task)
                }

                override fun error(task: BaseDownloadTask, e: Throwable?) {
                    TickLogger
                    e?.printStackTrace()
                    tasks[url]?.listener?.error(task, e)
                }

                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    TickLogger
                    tasks[url]?.listener?.paused(task, soFarBytes, totalBytes)
                }

                override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    TickLogger
                    tasks[url]?.listener?.pending(task, soFarBytes, totalBytes)
                }

                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    TickLogger
                    tasks[url]?.listener?.progress(task, soFarBytes, totalBytes)
                }

                override fun warn(task: BaseDownloadTask) {
                    TickLogger
                    tasks[url]?.listener?.warn(task)
                }
            }).start()
        // start() returns the id that cancel uses later. The entry is written after start(), so an
        // event fired before this line finds no entry.
        tasks[url] = DownloadTask(task, listener)
    }

    /**
     * This pauses but keeps the entry, so the url's listener can still receive later events.
     */
    fun cancel(url: String) {
        tasks[url]?.let { task ->
            FileDownloader.getImpl().pause(task.id)
        }
    }

    fun cancelAll() {
        FileDownloader.getImpl().pauseAll()
        tasks.clear()
    }

    /**
     * paused, pending and warn have empty bodies, so subclasses need to override only the events
     * they use.
     */
    open class DownloadListenerAdapter : FileDownloadListener() {
        public override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

        }

        public override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        }

        public override fun warn(task: BaseDownloadTask) {
        }

        public override fun completed(task: BaseDownloadTask) {
            throw NullPointerException()
        }

        public override fun error(task: BaseDownloadTask, e: Throwable?) {
            throw NullPointerException()
        }

        public override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            throw NullPointerException()
        }
    }

    data class DownloadTask(val id: Int, val listener: DownloadListenerAdapter)

    companion object {
        private var instance: FileDownloadManager? = null

        /**
         * The first read skips the lock once the instance exists; the second read inside the lock
         * stops two threads from both building one.
         */
        fun getInstance(context: Context) =
            instance ?: synchronized(this) {
                instance ?: FileDownloadManager(context).also { instance = it }
            }
    }
}
