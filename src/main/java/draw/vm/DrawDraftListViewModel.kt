/*
 * Holds the drawing app's draft-list screen state and runs its background jobs: new-canvas size
 * validation, importing archive files, and exporting drafts as archives, JPEG or PNG to the system
 * album or to a user-picked directory. Each long job runs in viewModelScope on an IO coroutine,
 * shows progress through the Compose state isBusy, and reports outcomes by sending Toast events
 * through uiEvents via showToast. Oversized drafts are filtered out by isDraftWithinLimits before
 * rendering. Image exports pass the encoded bytes through ImageUtil so the draft's DPI ends up in
 * the file.
 */
package draw.vm

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.draw.action.PresetDrawSize
import app.image2.ImageUtil
import app.media2.ImageFormat
import app.media3.FileType
import app.storage.album.AlbumUtil
import app.storage2.CacheDirectory
import app.util.DeviceInfo
import app.watermark2.WatermarkHelper
import com.netease.huajia.draw_base.draft.InvalidFileFormatException
import com.netease.huajia.draw_base.draft.VersionNotSupportException
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import common.CommonStrings
import coroutine.launchIO
import coroutine.withMain
import draw.DrawDraftStore
import draft.PaintDraft
import draft2.DraftArchive
import draft2.DraftStorage
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import res.DrawStrings
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.min
import ui.util.screenHeight
import ui.util.screenWidth

class DrawDraftListViewModel : ViewModel() {
    val drafts: ArrayList<DrawDraft> = ArrayList<DrawDraft>()
    /**
     * Canvas form state; isCanvasValid reads canvasWidth and canvasHeight as pixels when
     * isPixelUnit is true and as millimetres otherwise, and resetState restores these fields to
     * their defaults.
     */
    var selectedCanvas: PresetDrawSize? = null
    var canvasWidth: Float? = null
    var canvasHeight: Float? = null
    var isPixelUnit: Boolean = true
    /**
     * Nullable so the form can hold an empty DPI; isCanvasValid returns false while it is null.
     */
    var dpi: Int? = 300

    val isImporting = mutableStateOf(false)
    val isBusy = mutableStateOf(false)

    val isExporting = mutableStateOf(false)
    val isPreparing = mutableStateOf(false)
    val isSharing = mutableStateOf(false)
    val isProcessing = mutableStateOf(false)
    var selectedItem: ImageFormat? = null

    /**
     * With replay 0, a toast emitted while no collector is subscribed is discarded. Up to three
     * toasts can wait for a slow collector, and older ones are dropped beyond that, so emit never
     * suspends.
     */
    val uiEvents = MutableSharedFlow<UiEvent>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Every preset uses the screen width, and its height is width times the second ratio number
     * over the first, truncated. For a width of 1080: 9:16 gives 1920, 3:4 gives 1440, 1:1 gives
     * 1080, 4:3 gives 810 and 16:9 gives 607 (from 607.5). Only the first preset uses the real
     * screen height and sets needChange.
     */
    fun getCanvasPresets(context: Context): List<PresetDrawSize> = ArrayList<PresetDrawSize>().apply {
        add(
            PresetDrawSize(
                name = "屏幕",
                width = context.screenWidth,
                height = context.screenHeight,
                needChange = true
            )
        )
        add(
            PresetDrawSize(
                name = "9:16",
                width = context.screenWidth,
                height = (context.screenWidth * 16f / 9f).toInt(),
            )
        )
        add(
            PresetDrawSize(
                name = "3:4",
                width = context.screenWidth,
                height = (context.screenWidth * 4f / 3f).toInt(),
            )
        )
        add(
            PresetDrawSize(
                name = "1:1",
                width = context.screenWidth,
                height = context.screenWidth,
            )
        )
        add(
            PresetDrawSize(
                name = "4:3",
                width = context.screenWidth,
                height = (context.screenWidth * 3f / 4f).toInt(),
            )
        )
        add(
            PresetDrawSize(
                name = "16:9",
                width = context.screenWidth,
                height = (context.screenWidth * 9f / 16f).toInt(),
            )
        )
    }

    /**
     * Gives the millimetre sizes of the pixel bounds used by isCanvasValid (200 and canvasLimit)
     * at the given DPI. At 300 DPI, for example, it converts 200/300 inch and canvasLimit/300 inch
     * through DeviceInfo.inchToMm.
     */
    fun computeDpiSize(dpi: Int): FloatArray {
        val dpiFloat = dpi.toFloat()
        return floatArrayOf(
            DeviceInfo.inchToMm(200 / dpiFloat),
            DeviceInfo.inchToMm(canvasLimit / dpiFloat)
        )
    }

    /**
     * A draft whose width or height cannot be read counts as within limits, so the export still
     * goes ahead. Otherwise both sides must be at most canvasLimit, and the layer list size is
     * compared with DeviceInfo.computeMaxPixels for those dimensions.
     */
    private fun isDraftWithinLimits(context: Context, draftId: String): Boolean {
        val draft = PaintDraft(context, draftId)
        val width = draft.getPaintWidth()
        val height = draft.getPaintHeight()

        if (width == null || height == null) return true

        return width <= canvasLimit &&
                height <= canvasLimit &&
                draft.getLayerInfoList2().size <= DeviceInfo.computeMaxPixels(context, width, height)
    }

    /**
     * Returns true only when saveBitmapToAlbum returns non-null. It returns false when the draft
     * renders no bitmap, on an IOException, or when permission is permanently refused, in which
     * case it also shows a toast. Other exceptions reach the caller. The album helper calls
     * onPermissionGranted, and the album exports use that callback to switch isBusy on.
     */
    private suspend fun export(
        activity: FragmentActivity,
        draftId: String,
        fileType: FileType,
        onPermissionGranted: () -> Unit
    ): Boolean {
        return try {
            val draft = PaintDraft(activity, draftId)
            val bitmap = draft.renderBitmap() ?: return false
            val compressFormat = AlbumUtil.toCompressFormat(fileType)

            AlbumUtil.saveBitmapToAlbum(
                activity = activity,
                bitmap = bitmap,
                expectFileType = compressFormat,
                appendDpiAction = { bytes -> addWatermarkBytes(activity, draftId, fileType, bytes) },
                onPermissionGranted = onPermissionGranted
            ) != null
        } catch (e: PermissionNeverAskException) {
            showToast(activity.getString(CommonStrings.permissionDeniedToast))
            e.printStackTrace()
            false
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    // 将画作的 DPI 写入编码后的图片数据
    private fun addWatermarkBytes(
        activity: FragmentActivity,
        draftId: String,
        fileType: FileType,
        bytes: ByteArray
    ): ByteArray {
        val dpi = PaintDraft(activity, draftId).getDpi()
        return when (fileType) {
            FileType.PNG -> ImageUtil.insertDpiChunk(bytes, dpi)
            FileType.JPEG -> ImageUtil.setDpiInHeader(bytes, dpi)
            else -> bytes
        }
    }

    /**
     * The file is imported first and then checked for compatibility, so an incompatible draft
     * already exists on disk and its directory is deleted here. The success callback runs on the
     * main thread with an empty name when the draft has none. isBusy is cleared in each handled
     * path.
     */
    fun importHuajiaFormatFile(
        context: Context,
        filePath: String,
        importSuccessCallback: (draftId: String, name: String) -> Unit
    ) {
        isBusy.value = true
        viewModelScope.launchIO {
            try {
                val draftId = DraftArchive.instance.importDraft(
                    context = context,
                    file = File(filePath)
                )
                val draftStorage = DraftStorage(
                    context,
                    draftId
                )

                val compatible = DraftArchive.instance.isDraftCompatible(
                    context,
                    draftId
                )
                if (!compatible){
                    draftStorage.draftDir?.deleteRecursively()
                    showToast("您目前的版本无法查看该文件，请升级APP")
                } else {
                    withMain {
                        importSuccessCallback(draftId, draftStorage.getDraftName().orEmpty())
                    }
                    showToast("导入成功")
                }
                isBusy.value = false
            } catch (e: InvalidFileFormatException) {
                e.printStackTrace()
                showToast("导入失败")
                isBusy.value = false
            } catch (e: VersionNotSupportException) {
                e.printStackTrace()
                showToast("您目前的版本无法查看该文件，请升级APP")
                isBusy.value = false
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("导入失败")
                isBusy.value = false
            }
        }
    }

    /**
     * Pixel sizes are truncated, so 1080.9 becomes 1080. All ranges are inclusive. For example,
     * DPI 300 with a 200 × 6000 px canvas passes only if canvasLimit is 6000, because the limit is
     * capped by the device texture size.
     */
    fun isCanvasValid(): Boolean {
        val width = canvasWidth
        val height = canvasHeight
        val dpiValue = dpi
        if (width == null || height == null || dpiValue == null) return false

        val pxWidth: Int
        val pxHeight: Int
        if (isPixelUnit) {
            pxWidth = width.toInt()
            pxHeight = height.toInt()
        } else {
            pxWidth = DeviceInfo.mmToPx(width, dpiValue)
            pxHeight = DeviceInfo.mmToPx(height, dpiValue)
        }

        return dpiValue in 10..600 &&
                pxWidth in 200..canvasLimit &&
                pxHeight in 200..canvasLimit
    }

    /**
     * Writes two files to the painting-process cache: the cover as PNG, watermarked when asked,
     * and the draft archive exported with exportPaintingProcessDraft. Both are named after the
     * draft id, so exporting the same draft again overwrites them. The callback gets both files on
     * the main thread.
     */
    fun exportDrawDraftProcess(
        context: Context,
        draftId: String,
        addWatermark: Boolean,
        exportCallback: (coverFile: File, huajiaFile: File) -> Unit
    ) {
        isBusy.value = true
        viewModelScope.launchIO {
            try {
                val draft = DraftStorage(context, draftId)
                var coverBitmap = draft.getCoverBitmap()

                // With no cover there is nothing to upload, so the job ends here and clears isBusy
                // itself, because the return skips the clearing at the end.
                if (coverBitmap == null) {
                    showToast("导出画作失败")
                    isBusy.value = false
                    return@launchIO
                }
                if (addWatermark){
                    coverBitmap = WatermarkHelper.applyWatermark(context, coverBitmap, WatermarkHelper.getUserWatermark())
                }

                val cacheDir = CacheDirectory.PAINTING_PROCESS_CACHE
                val coverFile = cacheDir.ensureDir().resolve("$draftId.cover")
                val outputStream = ByteArrayOutputStream()
                coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                FileOutputStream(coverFile).use {
                    it.write(outputStream.toByteArray())
                }

                val huajiaFile = cacheDir.ensureDir().resolve("$draftId.huajia")
                DraftArchive.instance.exportDraft(
                    context = context,
                    draftId = draftId,
                    file = huajiaFile,
                    exportPaintingProcessDraft = true
                )
                withMain {
                    exportCallback(coverFile, huajiaFile)
                }
                isBusy.value = false
            } catch (e: IOException) {
                e.printStackTrace()
                isBusy.value = false
                showToast("导出画作失败")
            }
        }
    }

    /**
     * Each archive is exported to a cache file named after the draft id and then copied into a
     * document created in the chosen directory. If the directory refuses to create a file, the
     * remaining drafts are skipped with a failure toast. On an IOException the loop also stops,
     * and isBusy is cleared after the catch.
     */
    fun exportHuajiaToDirectory(
        context: Context,
        documentDir: DocumentFile,
        drafts: List<DrawDraft>
    ) {
        isBusy.value = true
        viewModelScope.launchIO {
            try {
                drafts.forEach { draft: DrawDraft ->
                    val huajiaFile = documentDir.createFile(
                        FileType.UNKNOWN.mimeType,
                        "${draft.name}.huajia"
                    )
                    if (huajiaFile != null) {
                        val tempHuajiaFile = File(context.cacheDir.absolutePath + File.separator + "${draft.id}.huajia")
                        PaintDraft(context, draft.id).exportToFile(tempHuajiaFile)
                        context.contentResolver.openOutputStream(huajiaFile.uri)?.use { opStream ->
                            FileInputStream(tempHuajiaFile).use { ipStream ->
                                ipStream.copyTo(opStream)
                            }
                        }
                        tempHuajiaFile.delete()
                    } else {
                        showToast("保存失败")
                        isBusy.value = false
                        return@launchIO
                    }
                }
                showToast("已保存至文件")
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("保存失败")
            }
            isBusy.value = false
        }
    }

    /**
     * results holds null for drafts skipped as too large, false for failed exports and true for
     * saved ones. For example, [null, true] shows the success toast, [true, false] shows none, and
     * an all-null list shows only the size toasts. isBusy is not set at the start; it is switched
     * on only through onPermissionGranted.
     */
    fun exportJPEGToAlbum(activity: FragmentActivity, ids: List<String>) {
        viewModelScope.launchIO {
            val results: MutableList<Boolean?> = ArrayList(ids.size)
            for (id in ids) {
                if(!isDraftWithinLimits(activity, id)){
                    showToast(activity.getString(DrawStrings.canvasTooLarge))
                    results.add(null)
                }else{
                    results.add(
                        export(
                            activity = activity,
                            draftId = id,
                            fileType = FileType.JPEG,
                            onPermissionGranted = {
                                if (!isBusy.value) isBusy.value = true
                            }
                        )
                    )
                }
            }
            if (results.any { it == false }) {
                isBusy.value = false
                return@launchIO
            }
            if (results.any { it == true }) showToast("已保存至系统相册")
            isBusy.value = false
        }
    }

    /**
     * Drafts that are too large are skipped with a toast, and the loop goes on. A failure to
     * create the target file or to render the bitmap aborts the rest of the batch. The success
     * toast appears if at least one file was written. JPEG is encoded at quality 75 before the DPI
     * is written into its header.
     */
    fun exportJPEGToDirectory(
        context: Context,
        documentDir: DocumentFile,
        drafts: List<DrawDraft>
    ) {
        isBusy.value = true
        viewModelScope.launchIO {
            try {
                var successFlag = false
                drafts.forEach { draft: DrawDraft ->
                    if(!isDraftWithinLimits(context, draft.id)){
                        showToast(context.getString(DrawStrings.canvasTooLarge))
                    }else{

                        val jpegFile = documentDir.createFile(
                            FileType.JPEG.mimeType,
                            "${draft.name}.jpg"
                        ) ?: run {
                            showToast("保存失败")
                            isBusy.value = false
                            return@launchIO
                        }

                        val bitmap = PaintDraft(context, draft.id).renderBitmap() ?: run {
                            showToast("保存失败")
                            isBusy.value = false
                            return@launchIO
                        }

                        val outputStream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream)

                        val dpi = PaintDraft(context, draft.id).getDpi()
                        val bytes = ImageUtil.setDpiInHeader(
                            imageData = outputStream.toByteArray(),
                            dpi = dpi
                        )

                        context.contentResolver.openOutputStream(jpegFile.uri)?.use {
                            it.write(bytes)
                        }
                        successFlag = true
                    }
                }
                if (successFlag) showToast("已保存至文件")
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("保存失败")
            }
            isBusy.value = false
        }
    }

    /**
     * Same flow as exportJPEGToAlbum, but it saves PNG so that addWatermarkBytes inserts a DPI
     * chunk.
     */
    fun exportPngToAlbum(activity: FragmentActivity, ids: List<String>) {
        viewModelScope.launchIO {
            val results: MutableList<Boolean?> = ArrayList(ids.size)
            for (id in ids) {
                if (!isDraftWithinLimits(activity, id)){
                    showToast(activity.getString(DrawStrings.canvasTooLarge))
                    results.add(null)
                }else{
                    results.add(
                        export(
                            activity = activity,
                            draftId = id,
                            fileType = FileType.PNG,
                            onPermissionGranted = {
                                if (!isBusy.value) isBusy.value = true
                            }
                        )
                    )
                }
            }
            if (results.any { it == false }) {
                isBusy.value = false
                return@launchIO
            }
            // 有画作导出失败时不提示保存成功
            if (results.any { it == true }) showToast("已保存至系统相册")
            isBusy.value = false
        }
    }

    /**
     * Mirrors exportJPEGToDirectory but encodes PNG (the quality value does not affect PNG output)
     * and adds the DPI with insertDpiChunk.
     */
    fun exportPngToDirectory(
        context: Context,
        documentDir: DocumentFile,
        drafts: List<DrawDraft>
    ) {
        isBusy.value = true
        viewModelScope.launchIO {
            try {
                var successFlag = false
                drafts.forEach { draft: DrawDraft ->
                    if (!isDraftWithinLimits(context, draft.id)){
                        showToast(context.getString(DrawStrings.canvasTooLarge))
                    }else{
                        val pngFile = documentDir.createFile(
                            FileType.PNG.mimeType,
                            "${draft.name}.png"
                        ) ?: run {
                            showToast("保存失败")
                            isBusy.value = false
                            return@launchIO
                        }

                        val bitmap = PaintDraft(context, draft.id).renderBitmap() ?: run {
                            showToast("保存失败")
                            isBusy.value = false
                            return@launchIO
                        }

                        val outputStream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)

                        val dpi = PaintDraft(context, draft.id).getDpi()
                        val bytes = ImageUtil.insertDpiChunk(
                            imageData = outputStream.toByteArray(),
                            dpi = dpi
                        )

                        context.contentResolver.openOutputStream(pngFile.uri)?.use {
                            it.write(bytes)
                        }
                        successFlag = true
                    }
                }
                if (successFlag) showToast("已保存至文件")
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("保存失败")
            }
            isBusy.value = false
        }
    }

    /**
     * Resets only the new-canvas form fields; the progress flags and selectedItem keep their
     * values.
     */
    fun resetState() {
        canvasWidth = null
        canvasHeight = null
        dpi = 300
        isPixelUnit = true
        selectedCanvas = null
    }

    /**
     * Removes the draft from the in-memory store first, then clears its cache directory on disk.
     */
    fun deleteDraft(context: Context, id: String) {
        DrawDraftStore.removeDraft(id)
        PaintDraft(context, id).clearCacheDir()
    }

    /**
     * The name is written both to the store and to the draft's own storage, so the list and the
     * reopened draft agree.
     */
    fun renameDraft(context: Context, id: String, name: String) {
        DrawDraftStore.renameDraft(id, name)
        PaintDraft(context, id).updateName(name)
    }

    fun observeDrafts(callback: (List<DrawDraft>) -> Unit) {
        DrawDraftStore.setDraftsCallback(callback)
    }

    /**
     * Returns an empty list when the store has no drafts loaded yet.
     */
    fun loadDrafts(): List<DrawDraft> = DrawDraftStore.drafts ?: emptyList()

    /**
     * Launches a separate coroutine so that callers on the IO dispatcher do not wait for the emit.
     */
    fun showToast(msg: String) {
        viewModelScope.launch {
            uiEvents.emit(UiEvent.Toast(msg))
        }
    }

    companion object {
        /**
         * Computed once when the class is first used: the smaller of the device's maximum texture
         * size and 6000. It bounds canvas validation and the export size checks.
         */
        private val MAX_CANVAS_SIZE: Int = min(DeviceInfo.getMaxTextureSize(), 6000)

        val canvasLimit: Int
            get() = MAX_CANVAS_SIZE
    }

    sealed class UiEvent {
        data class Toast(val msg: String) : UiEvent()
    }
}
