package app.route

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import app.filedownload.DownloadScene
import com.netease.huajia.orders_base.model.OrderFile

/** Downloads an order's files: each one is handed to the system's download manager. */
object FileDownloadNavigator {
    class Args(val files: List<OrderFile>)

    fun startDownload(context: Context, args: Args, scene: DownloadScene) {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        args.files.forEach { file ->
            manager.enqueue(DownloadManager.Request(Uri.parse(file.fileUrl)).setTitle(file.fileName))
        }
    }
}
