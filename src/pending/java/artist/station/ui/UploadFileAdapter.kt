/*
 * Lists files that are being uploaded by the user or already exist on the server, and reports how
 * many of them are done. Local picks from addMedias go to the top of the list, and server files
 * from addStepFiles are appended below them. Every list change reports the count first and then
 * refreshes all rows. A status change made elsewhere goes through updateItemStatus, which sends a
 * payload so that only the row's status views are bound again. isEmployer picks whether rows
 * follow upload status or download state, and a SUCCEED state shows a check mark for 2 seconds
 * before becoming UPLOADED or DOWNLOADED.
 */
package artist.station.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.ImageLoader
import app.media2.LocalMedia
import app.media3.FileType
import app.ui.binding.CardItemBinding
import com.netease.huajia.model.StepFile
import kotlinx.coroutines.Job
import java.io.File
import ui.util.SizeFormatter
import ui.util.gone
import util.hide
import ui.util.setThrottledClick
import ui.util.show

/**
 * Each listener receives the item of the row that was tapped. onItemCountChanged receives the
 * number of finished files first and the total second.
 */
class UploadFileAdapter(
    val isEmployer: Boolean,
    val onItemClickListener: (item: UploadFileInfo) -> Unit,
    val onItemDeleteListener: (item: UploadFileInfo) -> Unit,
    val onItemRetryListener: (item: UploadFileInfo) -> Unit,
    private val onItemCountChanged: (count: Int, total: Int) -> Unit,
) : RecyclerView.Adapter<UploadFileAdapter.FileViewHolder>() {

    /**
     * Instances are changed in place by the adapter and its callers. Because this is a data class,
     * remove and indexOf match items by field values, while the delayed callbacks in bindStatus
     * match by identity (===). progress is shown as a percentage, so it is read as a fraction from
     * 0 to 1.
     */
    data class UploadFileInfo(
        val isImage: Boolean,
        val fileName: String,
        val fileSize: Long,
        val fileType: FileType? = null,
        var filePath: String,
        val mimeType: String? = null,
        var progress: Float = 0f,
        var status: UploadStatus = UploadStatus.UPLOADING,
        var id: Long? = null,
        var job: Job? = null,
        var downloadState: DownloadState = DownloadState.NODOWNLOAD,
        var downloadPath: String = "",
        var downloadUri: Uri? = null,
    ) {

    }

    /**
     * Only employer rows use this state. SUCCEED lasts only until bindStatus switches it to
     * DOWNLOADED 2 seconds later.
     */
    enum class DownloadState {
        NODOWNLOAD, //未下载
        DOWNLOADING, //正在下载
        FAILED, //失败
        SUCCEED, //成功
        DOWNLOADED //已下载
    }

    /**
     * notifyCountChanged counts only SUCCEED and UPLOADED as finished. getFailedOrUploading
     * returns FAILED and UPLOADING items.
     */
    enum class UploadStatus {
        CHECKING, //正在检查
        UPLOADING, //正在上传
        FAILED, //失败
        SUCCEED, //成功
        UPLOADED //已上传
    }

    //上传文件
    private val items = arrayListOf<UploadFileInfo>()

    /**
     * 添加本地文件
     */
    fun addMedias(localeMedias: List<LocalMedia>): List<UploadFileInfo> {

        // When fileType is null, isImage becomes false and mimeType stays null. status keeps its
        // UPLOADING default, so getFailedOrUploading picks up these new entries right away.
        val uploadFiles = localeMedias.map { localMedia ->
            UploadFileInfo(
                isImage = localMedia.fileType?.isImageType() ?: false,
                fileName = localMedia.name,
                fileSize = localMedia.size,
                filePath = localMedia.filePath,
                mimeType = localMedia.fileType?.mimeType()
            )
        }
        // Inserting at index 0 puts the new batch above existing rows and keeps the batch's own
        // order. Because every later row shifts, a full refresh follows.
        items.addAll(0, uploadFiles)

        notifyCountChanged()
        notifyDataSetChanged()

        return uploadFiles
    }

    /**
     * 添加网络文件
     */
    fun addStepFiles(files: List<StepFile>, status: UploadStatus) {
        // Files are sorted by ascending time and then appended. For example, times 30, 10, 20
        // become rows 10, 20, 30.
        val uploadFiles = files.sortedBy { it.time }.map {
            // A null fileSize becomes 0, which hides the size label in bindStatus. fileType is the
            // first FileType that matches the MIME type, or null when none matches or the type is
            // missing.
            UploadFileInfo(
                isImage = it.isImage,
                fileName = it.fileName,
                fileSize = it.fileSize ?: 0,
                fileType = it.mimeType?.let { mimeType ->
                    FileType.values().firstOrNull { fileType ->
                        fileType.matchesMimeType(
                            mimeType
                        )
                    }
                },
                filePath = it.fileUrl,
                status = status,
                id = it.id
            )
        }

        // Server files go after any local files that are already in the list.
        items.addAll(uploadFiles)

        notifyCountChanged()
        notifyDataSetChanged()
    }

    /**
     * 清除
     */
    fun clear() {
        items.clear()

        notifyCountChanged()
        notifyDataSetChanged()
    }

    fun removeItem(item: UploadFileInfo) {
        // Only the first entry equal by value is removed. The count callback and the refresh run
        // even when nothing matched.
        items.remove(item)

        notifyCountChanged()
        notifyDataSetChanged()
    }

    /**
     * Returns a new filtered list, so later changes to items do not alter it.
     */
    fun getFailedOrUploading(): List<UploadFileInfo> {
        return items.filter { it.status == UploadStatus.FAILED || it.status == UploadStatus.UPLOADING }
    }

    /**
     * The caller sets item.status before calling this. The non-null payload sends the row through
     * the partial bindStatus path instead of a full bind.
     */
    fun updateItemStatus(item: UploadFileInfo) {
        notifyCountChanged()

        val position = items.indexOf(item)
        notifyItemChanged(position, item.status)
    }

    /**
     * 文件上传计数
     */
    fun notifyCountChanged() {
        // Example: 5 items, of which 2 are UPLOADED and 1 is SUCCEED, calls onItemCountChanged(3,
        // 5).
        val total = items.size
        val uploadedCount = items.count { it.status == UploadStatus.UPLOADED || it.status == UploadStatus.SUCCEED }
        onItemCountChanged(uploadedCount, total)
    }

    inner class FileViewHolder(private val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            itemView.apply {
                val item = items[position]
                binding.titleText.text = item.fileName
                // For images, filePath is given to ImageLoader either way, whether it is a local
                // path or a server URL. Other files show the generic cover.
                if (item.isImage) {
                    binding.imageCover.show()
                    binding.fileCover.hide()
                    val file = File(item.filePath)
                    if (file.exists()) {
                        ImageLoader.displayDefaults(item.filePath, binding.imageCover)
                    } else {
                        ImageLoader.displayDefaults(item.filePath, binding.imageCover)
                    }
                } else {
                    binding.fileCover.show()
                    binding.imageCover.gone()
                }

                bindStatus(position)

                // this@apply is the whole row view, so tapping anywhere outside the buttons opens
                // the item.
                this@apply.setThrottledClick {
                    onItemClickListener(item)
                }
                binding.delete.setThrottledClick {
                    onItemDeleteListener(item)
                }
                binding.retry.setThrottledClick {
                    onItemRetryListener(item)
                }
            }
        }

        /**
         * Rebinds only the size label and the state views, and is used by both full and payload
         * binds.
         */
        fun bindStatus(position: Int) {
            val item = items[position]

            // A failed upload replaces the size with a failure message, whatever the size is.
            if(item.status == UploadStatus.FAILED) {

                binding.fileSize.show()
                binding.fileSize.text = "上传失败"
            } else if (item.fileSize < 1) {
                binding.fileSize.gone()
            } else {
                binding.fileSize.show()
                binding.fileSize.text = SizeFormatter.formatSize(item.fileSize)
            }

            // Holders are recycled, so every state view is hidden first. Each state then shows
            // only what it needs.
            binding.progressView.gone()
            binding.progressValue.gone()
            binding.retry.gone()
            binding.delete.gone()
            binding.existView.gone()

            if (!isEmployer) {
                when (item.status) {
                    UploadStatus.CHECKING -> {

                    }

                    UploadStatus.UPLOADING -> {
                        binding.progressView.show()
                        binding.progressValue.show()
                        binding.delete.show()

                        binding.progressView.progress = item.progress
                        // The fraction is scaled and truncated: 0.376 gives "37%" and 0.999 gives
                        // "99%".
                        binding.progressValue.text = "${(item.progress * 100).toInt()}%"
                        return
                    }

                    UploadStatus.UPLOADED -> {
                        binding.delete.show()
                        return
                    }

                    UploadStatus.SUCCEED -> {
                        binding.existView.show()

                        // The check mark stays for 2 seconds, then the item becomes UPLOADED and
                        // the row is bound again. The callback looks up the item's current
                        // position, so list changes before it fires still refresh the right row.
                        binding.root.postDelayed(
                            {
                                // The item is looked up by identity because its list position may
                                // have changed. The adapterPosition check hides the check mark
                                // only if this holder still shows the same item.
                                val index = items.indexOfFirst { it === item }
                                if (index >= 0 && adapterPosition == index) {
                                    binding.existView.gone()
                                }

                                // The status changes even if the item has since left the list. The
                                // row refresh runs only when the item is still present.
                                item.status = UploadStatus.UPLOADED

                                if (index >= 0) {
                                    // Calling notifyItemChanged with no payload triggers a full
                                    // bind, which now shows the UPLOADED state with only the
                                    // delete button.
                                    notifyItemChanged(index)
                                }
                            }, 2000
                        )
                        return
                    }

                    UploadStatus.FAILED -> {
                        binding.delete.show()
                        binding.retry.show()
                        return
                    }
                }
            } else {
                when (item.downloadState) {
                    DownloadState.NODOWNLOAD -> {

                    }

                    DownloadState.DOWNLOADING -> {
                        binding.progressView.show()
                        binding.progressValue.show()
                        binding.progressView.progress = item.progress
                        binding.progressValue.text = "${(item.progress * 100).toInt()}%"
                        return
                    }

                    // Employer rows offer retry but not delete.
                    DownloadState.FAILED -> {
                        binding.retry.show()
                    }

                    DownloadState.SUCCEED -> {
                        binding.existView.show()

                        binding.root.postDelayed(
                            {
                                val index = items.indexOfFirst { it === item }
                                if (index >= 0 && adapterPosition == index) {
                                    binding.existView.gone()
                                }
                                item.downloadState = DownloadState.DOWNLOADED
                                if (index >= 0) {
                                    notifyItemChanged(index)
                                }
                            }, 2000
                        )
                        return
                    }

                    DownloadState.DOWNLOADED -> {}
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FileViewHolder {
        // Passing false leaves attaching the view to the RecyclerView.
        val binding = CardItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false)

        return FileViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: FileViewHolder,
        position: Int
    ) {
        holder.bind(position)
    }

    override fun onBindViewHolder(
        holder: FileViewHolder,
        position: Int, payloads: List<out Any>
    ) {
        // Payload contents are ignored. Any non-empty payload list leads to a status-only rebind.
        if (payloads.isNotEmpty()) {
            holder.bindStatus(position)
        } else {
            // 没有局部刷新数据时完整绑定
            onBindViewHolder(holder, position)
        }
    }

    override fun getItemCount(): Int = items.size
}
