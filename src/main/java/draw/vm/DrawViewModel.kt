/*
 * Holds the state behind a drawing screen and forwards layer edits to a BrushCanvas that must
 * first be supplied through bindCanvas. Until then the canvas-backed getters return an empty list,
 * null or an empty name, and every layer call does nothing. Export methods run in viewModelScope
 * through launchOn, switch the loading flag around their work and report the outcome as toast
 * events on uiEvents. Draft exports write a cover PNG and an archive into a cache directory and
 * pass both files back on the main context. Image exports compress the canvas bitmap, add a DPI
 * value taken from maxTextureSize, and write the result to a document directory or to the system
 * album.
 */
package draw.vm

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.draw.action.Background
import app.draw.action.Layer
import app.draw.opengl.BrushCanvas
import app.ext2.launchOn
import coroutine.withMain as withMainContext
import app.codec.BinaryCodec
import app.image2.ImageUtil
import app.media3.FileType
import app.storage.album.AlbumUtil
import app.storage2.CacheDirectory
import app.util.DeviceInfo
import app.watermark2.WatermarkHelper
import com.netease.huajia.draw.proto.model.LayerActionModel
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import draft.PaintDraft
import draft2.DraftArchive
import draft2.DraftStorage
import androidx.documentfile.provider.DocumentFile as DocumentDir
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import androidx.compose.runtime.mutableStateOf
import ui.util.SingleLiveEvent
import common.CommonStrings

class DrawViewModel : ViewModel() {

    /**
     * Null until bindCanvas is called, so every canvas?. call below is skipped before binding.
     */
    private var canvas: BrushCanvas? = null
    val layers get() = canvas?.layers ?: listOf()
    val activeLayer get() = canvas?.currentLayer
    val selectedLayerInfo get() = canvas?.eventSink

    val layerEvents = SingleLiveEvent<Background>()
    val refreshEvents = SingleLiveEvent<Unit>()
    /**
     * Other classes can read this, but only this class can replace it.
     */
    var dirtyEvents = SingleLiveEvent<Unit>()
        private set

    val pixelState = MutableLiveData<IntArray>()
    val bitmapState = MutableLiveData<Bitmap>()

    val blendModeEvents = SingleLiveEvent<LayerActionModel.LayerBlendMode>()

    /**
     * The draft id from the canvas listener; exportDraft uses it as the base name for the cover
     * and archive files it writes.
     */
    val canvasName get() = canvas?.layerActionListener?.getDraftId() ?: ""

    /**
     * Compose states read by the UI; loading is the only one this class changes.
     */
    val loading = mutableStateOf(false)
    val saving = mutableStateOf(false)
    val exporting = mutableStateOf(false)
    val processing = mutableStateOf(false)
    val uploading = mutableStateOf(false)

    sealed class UiEvent {
        data class Toast(val msg: String) : UiEvent()
    }
    /**
     * Replay 0 with an extra buffer of 3 and DROP_OLDEST, so emit never suspends. If a collector
     * falls four toasts behind, the first is dropped. Toasts emitted while nothing is collecting
     * are not replayed.
     */
    val uiEvents = MutableSharedFlow<UiEvent>(0, 3, BufferOverflow.DROP_OLDEST)
    /**
     * Launches a coroutine so that plain, non-suspending code can queue a toast.
     */
    fun showToast(msg: String) {
        viewModelScope.launch { uiEvents.emit(UiEvent.Toast(msg)) }
    }

    var draft: PaintDraft? = null
    var draftName: String? = null
    var saveDirectory: DocumentDir? = null

    /**
     * Replaces any canvas bound earlier; all later layer calls and getters go to this one.
     */
    fun bindCanvas(canvas: BrushCanvas) {
        this.canvas = canvas
    }

    /**
     * Passes the canvas width and height to DeviceInfo.computeMaxPixels and compares the current
     * layer count with the result. Returns false when no canvas is bound.
     */
    fun canAddLayer(context: Context): Boolean {
        val layers = canvas?.layers ?: return false
        val maxLayerCount = canvas?.canvasWidth ?: return false
        val viewHeight = canvas?.canvasHeight ?: return false
        val layerMaxPixels = DeviceInfo.computeMaxPixels(context = context, width = maxLayerCount, height = viewHeight)
        return layers.size >= layerMaxPixels
    }

    fun lockLayer(layer: Layer, lock: Boolean) {
        canvas?.setLayerLocked(layer.layerId, lock)
    }

    /**
     * Uses setLayerLockState, while lockLayer above uses setLayerLocked; both pass the layer id
     * and the flag straight through.
     */
    fun unlockLayer(layer: Layer, lock: Boolean) {
        canvas?.setLayerLockState(layer.layerId, lock)
    }

    fun commitLayer(layer: Layer, finishCallback: () -> Unit) {
        canvas?.commitLayer(layer.layerId, finishCallback = finishCallback)
    }

    fun renameLayer(layer: Layer, name: String) {
        canvas?.renameLayer(layer.layerId, name)
    }

    fun moveLayer(fromIndex: Int, toIndex: Int) {
        canvas?.moveLayer(fromIndex, toIndex)
    }

    /**
     * Runs on the caller's thread. It writes a PNG with no file extension under a random hex name
     * in the paint cache and returns its absolute path. The quality of 100 has no effect because
     * PNG is lossless.
     */
    fun saveBitmapToCache(bitmap: Bitmap): String {
        val picturePath = File(CacheDirectory.PAINT_CACHE.ensureDir(), BinaryCodec.randomHexString(16))
        ImageUtil.saveBitmap(bitmap, picturePath, Bitmap.CompressFormat.PNG, 100)
        return picturePath.absolutePath
    }

    fun removeLayer(layer: Layer) {
        canvas?.removeLayer(layer)
    }

    fun addLayer(): Layer? {
        return canvas?.addLayer()
    }

    fun setCanvasVisible(visible: Boolean) {
        canvas?.setVisible(visible)
    }

    fun setLayerBlendMode(layer: Layer, blendMode: LayerActionModel.LayerBlendMode) {
        canvas?.setLayerBlendMode(layer.layerId, blendMode)
    }

    fun setLayerHidden(layer: Layer, hide: Boolean) {
        canvas?.setLayerHidden(layer.layerId, hide)
    }

    /**
     * The third canvas argument is always true here; the other values are passed through
     * unchanged.
     */
    fun setLayerOpacity(layer: Layer, opacity: Float, isFinalOpacity: Boolean, originOpacity: Float) {
        canvas?.setOpacity(layer.layerId, opacity, true, isFinalOpacity, originOpacity)
    }

    fun clearLayer(layer: Layer, finishCallback: () -> Unit) {
        canvas?.clearLayerImage(layer.layerId, finishCallback = finishCallback)
    }

    /**
     * Only sets the dirty flag of every layer to false; with no canvas bound it returns at once.
     */
    fun unselectAllLayers() {
        val layers = canvas?.layers ?: return
        layers.forEach { layerItem -> layerItem.dirty = false }
    }

    fun setClipMask(layer: Layer, clipMask: Boolean) {
        canvas?.setLayerClipMask(layer.layerId, clipMask)
    }

    /**
     * Returns whatever the canvas returns right away; the callback later receives the duplicated
     * layer.
     */
    fun duplicateLayer(layer: Layer, finishCallback: (duplicatedLayer: Layer) -> Unit): Layer? {
        return canvas?.duplicateLayer(layer.layerId, finishCallback = finishCallback)
    }

    fun toggleLayer(layer: Layer) {
        canvas?.toggleLayer(layer.layerId)
    }

    /**
     * loading is set before the coroutine starts so the busy state shows at once, and each exit
     * path below resets it.
     */
    fun exportDraft(context: Context, addWatermarkToCover: Boolean, exportCallback: (coverFile: File, draftFile: File) -> Unit) {
        loading.value = true
        launchOn(viewModelScope) {
            try {
                val draftName = canvasName
                val draftStorage = DraftStorage(context, draftName)
                val coverBitmap = draftStorage.getCoverBitmap()
                // With no cover bitmap stored for the draft, nothing is written, a failure toast
                // is shown and the coroutine stops.
                if (coverBitmap == null) {
                    showToast("导出画作失败")
                    loading.value = false
                    return@launchOn
                }

                // Apply watermark to cover image
                val finalCoverBitmap = if (addWatermarkToCover) {
                    val watermark = WatermarkHelper.getUserWatermark()
                    WatermarkHelper.applyWatermark(context, coverBitmap, watermark)
                } else {
                    coverBitmap
                }

                // Save cover image to cache
                val cacheDir = CacheDirectory.PAINTING_PROCESS_CACHE
                // Both output names come from the draft id, so a draft "abc" produces abc.cover
                // and abc.huajia in the same cache directory, and each export replaces the
                // previous files.
                val coverFile = cacheDir.ensureDir().resolve("$draftName.cover")
                // The PNG is built in memory first and then written to the file in a single write.
                val baos = ByteArrayOutputStream()
                finalCoverBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                FileOutputStream(coverFile).use { it.write(baos.toByteArray()) }

                // Export draft file
                val draftFile = cacheDir.ensureDir().resolve("$draftName.huajia")
                DraftArchive.instance.exportDraft(context, draftName, draftFile, true)
                // The callback runs on the main context; loading is reset only after the callback
                // returns.
                withMainContext {
                    exportCallback(coverFile, draftFile)
                }
                loading.value = false
            } catch (e: IOException) {
                e.printStackTrace()
                loading.value = false
                showToast("导出画作失败")
            }
        }
    }

    /**
     * Works on the canvas passed in, not the one bound to this ViewModel.
     */
    fun exportHuajia(context: Context, saveDir: DocumentDir, draftName: String, canvas: BrushCanvas) {
        loading.value = true
        launchOn(viewModelScope) {
            try {
                // Create file in save directory
                val fileName = "$draftName.huajia"
                // createFile returns null when the document provider cannot create the file; that
                // case is handled below.
                val saveFile = saveDir.createFile(FileType.UNKNOWN.mimeType, fileName)
                if (saveFile == null) {
                    showToast("保存失败")
                    loading.value = false
                    return@launchOn
                }

                // Export draft to temporary file first
                val draft = canvas.layerActionListener
                // With no layerActionListener the archive step is skipped, and the success toast
                // below still follows.
                if (draft != null) {
                    // The archive goes first to a temporary file in the app cache named by the
                    // draft id. It is then copied into the document URI and deleted.
                    val tempFile = File(context.cacheDir.absolutePath + File.separator + draft.getDraftId() + ".huajia")
                    draft.exportToFile(tempFile)
                    val targetStream = context.contentResolver.openOutputStream(saveFile.uri)
                    if (targetStream != null) {
                        targetStream.use { out -> tempFile.inputStream().use { it.copyTo(out) } }
                    }
                    // Delete temp file
                    tempFile.delete()
                }
                showToast("已保存至文件")
                loading.value = false
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("保存失败")
                loading.value = false
            }
        }
    }

    /**
     * loading is set to true only inside the callback given to saveBitmapToAlbum, so the busy
     * state appears only if that helper calls it. It is reset at the end either way.
     */
    fun exportJpegToAlbum(activity: FragmentActivity, canvas: BrushCanvas) {
        launchOn(viewModelScope) {
            val bitmap = canvas.exportBitmap()
            try {
                val album = AlbumUtil.saveBitmapToAlbum(
                    activity = activity,
                    bitmap = bitmap,
                    expectFileType = Bitmap.CompressFormat.JPEG,
                    appendDpiAction = {
                        ImageUtil.setDpiInHeader(it, canvas.maxTextureSize)
                    },
                ) { loading.value = true }
                // A null result from the album helper means no success toast is shown.
                album?.let {
                    showToast("已保存至系统相册")
                }
            } catch (nae: PermissionNeverAskException) {
                nae.printStackTrace()
                showToast(activity.getString(CommonStrings.permission_never_ask))
            }
            loading.value = false
        }
    }

    /**
     * JPEG at quality 75, built in memory. The DPI value is written into its header before the
     * bytes are copied to the document.
     */
    fun exportJpegToDirectory(context: Context, saveDir: DocumentDir, draftName: String, canvas: BrushCanvas) {
        loading.value = true
        launchOn(viewModelScope) {
            try {
                val exportFile = saveDir.createFile(FileType.JPEG.mimeType, "$draftName.jpg")
                if (exportFile == null) {
                    showToast("保存失败")
                    loading.value = false
                    return@launchOn
                }

                // Export from canvas
                val bitmap = canvas.exportBitmap()
                val byteArrayOutputStream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream)
                byteArrayOutputStream.use { stream ->
                    val jpegData = ImageUtil.setDpiInHeader(stream.toByteArray(), canvas.maxTextureSize)
                    // Bytes are written only if the content resolver opens a stream for the new
                    // document.
                    context.contentResolver.openOutputStream(exportFile.uri)?.use { it.write(jpegData) }
                }
                showToast("已保存至文件")
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("保存失败")
            }
            loading.value = false
        }
    }

    /**
     * Same flow as the JPEG export, but lossless PNG with the DPI value added as a chunk through
     * insertDpiChunk.
     */
    fun exportPngToDirectory(context: Context, saveDir: DocumentDir, draftName: String, canvas: BrushCanvas) {
        loading.value = true
        launchOn(viewModelScope) {
            try {
                val exportFile = saveDir.createFile(FileType.PNG.mimeType, "$draftName.png")
                if (exportFile == null) {
                    showToast("保存失败")
                    loading.value = false
                    return@launchOn
                }

                // Export from canvas
                val bitmap = canvas.exportBitmap()
                val byteArrayOutputStream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                byteArrayOutputStream.use { stream ->
                    val pngData = ImageUtil.insertDpiChunk(stream.toByteArray(), canvas.maxTextureSize)
                    context.contentResolver.openOutputStream(exportFile.uri)?.use { it.write(pngData) }
                }
                showToast("已保存至文件")
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("保存失败")
            }
            loading.value = false
        }
    }

    /**
     * Same flow as exportJpegToAlbum, but saves a PNG and adds the DPI value through
     * insertDpiChunk.
     */
    fun exportPngToAlbum(activity: FragmentActivity, canvas: BrushCanvas) {
        launchOn(viewModelScope) {
            val bitmap = canvas.exportBitmap()
            try {
                val album = AlbumUtil.saveBitmapToAlbum(
                    activity = activity,
                    bitmap = bitmap,
                    expectFileType = Bitmap.CompressFormat.PNG,
                    appendDpiAction = {
                        ImageUtil.insertDpiChunk(it, canvas.maxTextureSize)
                    },
                ) { loading.value = true }
                album?.let {
                    showToast("已保存至系统相册")
                }
            } catch (nae: PermissionNeverAskException) {
                nae.printStackTrace()
                showToast(activity.getString(CommonStrings.permission_never_ask))
            }
            loading.value = false
        }
    }

    /**
     * Forwards the flip type by layer id; the canvas calls finishCallback when it is done.
     */
    fun flipLayer(layer: Layer, flipType: LayerActionModel.LayerFlipType, finishCallback: () -> Unit) {
        canvas?.flipLayer(layer.layerId, flipType, finishCallback = finishCallback)
    }

}
