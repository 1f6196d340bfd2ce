/*
 * Persists one drawing draft to disk: the paint data protobuf (a growing list of paint messages
 * plus the layer list, current layer, size, dpi and background), the brush list, an Info file for
 * name, create time and pending paste transform, the cover image and one image file per layer.
 * Readers such as getPaintData parse the paint file on the caller's thread under paintMutex.
 * Writers launch on AppScope, mostly on the shared single-thread dispatcher. Most paint file
 * writes go through savePaintMsgToPaintData (append a message, then adjust the builder) or
 * modifyPaintData (adjust the builder only), each of which reads, changes and rewrites the whole
 * file under paintMutex. Each undo method mirrors its redo, one writing the action's source value
 * and the other its new value.
 */
package draft

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import androidx.collection.LruCache
import repo.AppScope
import com.google.protobuf.Any
import com.google.protobuf.GeneratedMessageLite
import com.google.protobuf.MessageLite
import com.netease.huajia.draw.proto.model.BrushModel.Brush
import com.netease.huajia.draw.proto.model.BrushModel.BrushData
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushLine
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushPoint
import com.netease.huajia.draw.proto.model.DrawModel.DrawPoint
import com.netease.huajia.draw.proto.model.InfoModel.Info
import com.netease.huajia.draw.proto.model.InfoModel.PasteTransformInfo
import com.netease.huajia.draw.model.`LayerActionModel$AddLayerAction` as AddLayerAction
import com.netease.huajia.draw.model.`LayerActionModel$ClearLayerAction` as ClearLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ClearSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.ClipMaskLayerInfo
import com.netease.huajia.draw.proto.model.LayerActionModel.ClipMaskType
import com.netease.huajia.draw.proto.model.LayerActionModel.ClipSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.CloseSelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.CopyLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.CopySelectRegionAction
import com.netease.huajia.draw.proto.model.LayerActionModel.DeleteLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.FlipLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.LayerBlendMode
import com.netease.huajia.draw.proto.model.LayerActionModel.LayerFlipType
import com.netease.huajia.draw.proto.model.LayerActionModel.MergeLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.MoveLayerAction
import com.netease.huajia.draw.proto.model.LayerActionModel.PasteTransformAction
import com.netease.huajia.draw.proto.model.LayerActionModel.UndoRedoAction
import com.netease.huajia.draw.proto.model.PaintModel.LayerInfo
import com.netease.huajia.draw.proto.model.PaintModel.PaintData
import com.netease.huajia.draw.proto.model.PaintModel.PaintMsg
import com.netease.huajia.draw_base.jni.QOIImage
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import lock.KeyedLock
import app.draw.action.AddLayer
import app.draw.action.BrushLine
import app.draw.action.BrushPoint
import app.draw.action.ChangeBackgroundColor
import app.draw.action.ChangeBackgroundVisibility
import app.draw.action.ChangeLayerBlendMode
import app.draw.action.ChangeLayerOpacity
import app.draw.action.ChangeLayerVisibility
import app.draw.action.ClipMask
import app.draw.action.CopyLayer
import app.draw.action.DeleteLayer
import app.draw.action.Layer
import app.draw.action.LockLayer
import app.draw.action.LockLayerAlpha
import app.draw.action.MergeLayerDown
import app.draw.action.ModifyLayerName
import app.draw.action.PaintImage
import app.draw.action.PaintPot
import app.draw.action.ReorderLayer
import app.draw.action.TransformInfo
import app.util.isPackedType
import app.util.pack
import app.util.unpack
import render.PaintRenderer
import draft2.DraftArchive
import draft2.DraftStorage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executors

/**
 * One instance per draft id. The file fields below come from DraftStorage and are nullable, and
 * the readers and writers check them for null before use.
 */
class PaintDraft(
    private val context: Context,
    private val draftId: String,
    private val isPaintingProcessDraft: Boolean = false
) {
    companion object {
        /**
         * Shared by every instance and backed by one thread, so launched coroutines start in
         * dispatch order and run one at a time; a coroutine that suspends, for example while
         * waiting on paintMutex, lets the next queued one run before it resumes.
         */
        private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }

    /**
     * Size and dpi only feed a paint file that savePaintMsgToPaintData creates; without an earlier
     * setSize call, -1 is written for both width and height.
     */
    private var width = -1
    private var height = -1
    private var dpi: Int? = null

    /**
     * The latest cover save, cancelled when a newer cover arrives.
     */
    private var coverJob: Job? = null
    /**
     * Pending layer image saves by layer id, so a newer save of a layer cancels the older one; the
     * cache holds at most 10 entries, and a job evicted from it can no longer be cancelled this
     * way.
     */
    private val layerBitmapJobs = LruCache<String, Job>(10)

    /**
     * Keyed by layer id; saveLayer and deleteLayerFile take it with the same id around writing or
     * deleting that layer's image file.
     */
    private val layerLock = KeyedLock()
    /**
     * Guards every read-modify-write of the paint data file; brushMutex does the same for the
     * brush file.
     */
    private val paintMutex = Mutex()
    private val brushMutex = Mutex()
    private val draftPaths = DraftStorage(context, draftId, isPaintingProcessDraft)
    private val cacheDir = draftPaths.draftDir
    private val layersDir = draftPaths.layersDir
    private val texturesDir = draftPaths.texturesDir
    private val paintDataFile = draftPaths.paintFile
    private val brushDataFile = draftPaths.brushFile
    private val coverFile = draftPaths.coverFile
    private val pasteInfoFile = draftPaths.infoFile

    fun getDraftId(): String {
        return draftId
    }

    /**
     * Blocks the caller while it waits for paintMutex, so the parse never overlaps a writer's
     * delete-and-rename; null when the paint file path is null or the file does not exist yet.
     */
    fun getPaintData(): PaintData? {
        return paintDataFile?.let {
            runBlocking {
                paintMutex.withLock {
                    readPaintDataFile(it)
                }
            }
        }
    }

    /**
     * Parses without locking; its caller getPaintData holds paintMutex.
     */
    private fun readPaintDataFile(file: File): PaintData? {
        if (!file.exists()) {
            return null
        }
        return file.inputStream().use {
            PaintData.parseFrom(it)
        }
    }

    /**
     * This and the other paint data getters below each call getPaintData, so every call parses the
     * file again.
     */
    fun getPaintWidth(): Int? {
        return getPaintData()?.width
    }

    fun getPaintHeight(): Int? {
        return getPaintData()?.height
    }

    /**
     * Builds an offscreen, non-editable renderer on the caller's thread, renders on Dispatchers.IO
     * and blocks the caller until the bitmap is ready; an exception from rendering goes into the
     * deferred and is rethrown by await.
     */
    fun getThumbnail(): Bitmap? {
        val paintData = getPaintData() ?: return null
        val bitmapDeferred = CompletableDeferred<Bitmap?>()
        val renderer = PaintRenderer(
            context,
            paintData.width,
            paintData.height,
            layerSource = null,
            isEditable = false,
            isOffscreen = true,
            draftId = draftId
        )
        AppScope.scope.launch(Dispatchers.IO) {
            try {
                bitmapDeferred.complete(renderer.renderBitmap(paintData))
            } catch (throwable: Throwable) {
                bitmapDeferred.completeExceptionally(throwable)
            }
        }
        return runBlocking {
            bitmapDeferred.await()
        }
    }

    fun isInSelectRegionMode(): Boolean {
        return getPaintData()?.isInSelectRegionMode ?: false
    }

    /**
     * Kept for savePaintMsgToPaintData, which writes it only when it creates a new paint file; an
     * existing file keeps its stored dpi.
     */
    fun setDpi(dpi: Int?) {
        this.dpi = dpi
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /**
     * Falls back to 300 when there is no paint data or the stored dpi is 0, the protobuf default
     * for an unset int.
     */
    fun getDpi(): Int {
        return getPaintData()?.dpi?.takeIf { it != 0 } ?: 300
    }

    /**
     * Color.WHITE when there is no paint data or the color field was never set; hasBackgroundColor
     * tells an unset field apart from a stored value.
     */
    fun getBackgroundColor(): Int {
        return getPaintData()?.takeIf {
            it.hasBackgroundColor()
        }?.backgroundColor ?: Color.WHITE
    }

    /**
     * Visible unless the stored backgroundHide is true; a draft with no paint data counts as
     * visible.
     */
    fun isBackgroundVisible(): Boolean {
        return !(getPaintData()?.backgroundHide ?: false)
    }

    fun getCurrentLayerId(): String? {
        return getPaintData()?.currentLayerId
    }

    /**
     * Builds the path from layersDir and the id without touching the file; saveLayer writes its
     * PNG to this same location.
     */
    fun getLayerFilePath(layerId: String): String {
        return layersDir?.absolutePath + File.separator + layerId
    }

    fun getTexturePath(textureId: String): String {
        return texturesDir?.absolutePath + File.separator + textureId
    }

    fun getPreviewPath(): String? {
        return coverFile?.absolutePath
    }

    /**
     * Null when the brush path is null or the file does not exist; otherwise the whole brush list
     * as last written by saveToBrushData.
     */
    @Throws(FileNotFoundException::class)
    fun getBrushData(): BrushData? {
        val file = brushDataFile ?: return null
        if (file.exists()) {
            return file.inputStream().use {
                BrushData.parseFrom(it)
            }
        }
        return null
    }

    /**
     * The return inside let leaves the method with null when the Info file is missing; the parent
     * folder is created even on this read.
     */
    fun getPendingPasteTransformInfo(): PasteTransformInfo? {
        return pasteInfoFile?.let { file ->
            file.parentFile?.mkdirs()
            if (file.exists().not()) {
                return null
            }
            file.inputStream().use {
                Info.parseFrom(it).pendingPasteTransformInfo
            }
        }
    }

    /**
     * Returns the stored layer list when it has entries. For an older draft whose list is empty,
     * the non-local return hands back one layer built from the first AddLayerAction message, with
     * index 1 and opacity 1, and starts compatOldAddLayerAction to write that layer into the file.
     * With no such message the result is empty.
     */
    fun getLayerInfoList(): List<LayerInfo> {
        return getPaintData()?.let {
            it.takeIf { it.layerInfoList.isNotEmpty() }?.layerInfoList
                ?: run {
                    // 兼容旧草稿：没有图层信息时，从添加图层的记录里取出图层
                    it.paintMsgList.firstOrNull {
                        it.content.isPackedType<AddLayerAction>()
                    }?.let { paintMsg ->
                        val addLayerAction = paintMsg.content.unpack<AddLayerAction>()
                        compatOldAddLayerAction(addLayerAction)
                        return mutableListOf<LayerInfo>().apply {
                            add(
                                LayerInfo.newBuilder()
                                    .setId(addLayerAction.layerId)
                                    .setIndex(1)
                                    .setOpacity(1f)
                                    .build()
                            )
                        }
                    }
                    null
                }
        } ?: emptyList()
    }

    /**
     * Runs later on the shared dispatcher, so getLayerInfoList does not wait for it. It re-reads
     * the file under paintMutex and writes only while the layer list is still empty, so several
     * calls made before the first write lands still add the layer once.
     */
    private fun compatOldAddLayerAction(addLayerAction: AddLayerAction) {
        AppScope.scope.launch(dispatcher) {
            paintMutex.withLock {
                paintDataFile ?: return@withLock
                paintDataFile.parentFile?.mkdirs()
                if (paintDataFile.exists() == false) {
                    return@withLock
                }
                val paintData = paintDataFile.inputStream().use {
                    PaintData.parseFrom(it)
                }
                if (paintData.layerInfoList.isNotEmpty()) {
                    return@withLock
                }
                val save = PaintData.newBuilder(paintData)
                    .setCurrentLayerId(addLayerAction.layerId)
                    .addLayerInfo(
                        LayerInfo.newBuilder()
                            .setId(addLayerAction.layerId)
                            .setIndex(1)
                            .setOpacity(1f)
                            .build()
                    )
                    .build()
                writeProto(save, paintDataFile)
            }
        }
    }

    /**
     * Copies a layer's full state into a LayerInfo, storing a null name as an empty string; the
     * undo and redo methods use it when they add a layer back.
     */
    internal fun toLayerInfo(layer: Layer): LayerInfo {
        return LayerInfo.newBuilder()
            .setId(layer.lazyLayerId)
            .setIndex(layer.index)
            .setOpacity(layer.opacity)
            .setAlphaLock(layer.isAlphaLock)
            .setHide(layer.isHide)
            .setName(layer.name ?: "")
            .setLock(layer.isLock)
            .setClipMask(layer.clipMask)
            .setClipMaskType(layer.clipMaskType)
            .setBlendMode(layer.blendMode)
            .build()
    }

    /**
     * Applies each entry to the layer with that id, replacing the LayerInfo at the same index so
     * list order is kept; ids not in the list are skipped. clipMask becomes true for any type
     * except MASK_NONE, e.g. an entry for layer b with MASK_NONE leaves b with clipMask false and
     * type MASK_NONE.
     */
    internal fun updateClipMask(
        clipMaskLayerInfoList: List<ClipMaskLayerInfo>,
        paintDataBuilder: PaintData.Builder
    ) {
        for (clipMaskLayerInfo in clipMaskLayerInfoList) {
            val layerInfo = paintDataBuilder.layerInfoList.firstOrNull {
                it.id == clipMaskLayerInfo.layerId
            }
            if (layerInfo != null) {
                val index = paintDataBuilder.layerInfoList.indexOf(layerInfo)
                paintDataBuilder.removeLayerInfo(index)
                paintDataBuilder.addLayerInfo(
                    index,
                    LayerInfo.newBuilder(layerInfo)
                        .setClipMask(clipMaskLayerInfo.clipMaskType != ClipMaskType.MASK_NONE)
                        .setClipMaskType(clipMaskLayerInfo.clipMaskType)
                        .build()
                )
            }
        }
    }

    /**
     * Encodes to a _temp sibling first and renames it over the target only when encodeToFile
     * returns non-zero; on zero the temp file is deleted and the target is left as it was.
     */
    private fun saveQoiImage(bitmap: Bitmap, qoiImageFile: File) {
        val tempFile = File(qoiImageFile.absolutePath + "_temp")
        val qoiImage = QOIImage()
        if (qoiImage.encodeToFile(bitmap, tempFile.absolutePath) != 0) {
            tempFile.renameTo(qoiImageFile)
            return
        }
        tempFile.delete()
    }

    // 先写到临时文件，写完再替换原文件
    private fun <MessageType : GeneratedMessageLite<MessageType, BuilderType>, BuilderType : GeneratedMessageLite.Builder<MessageType, BuilderType>> writeProto(
        data: GeneratedMessageLite<MessageType, BuilderType>,
        file: File
    ) {
        // tempFileFor gives null when the file has no parent, and then nothing is written.
        // IOExceptions are printed and swallowed, so callers get no IOException from a failed
        // write.
        val tempFile = tempFileFor(file) ?: return
        try {
            FileOutputStream(tempFile).use {
                it.write(data.toByteArray())
            }
            // Deleting first clears the target for renameTo; paint file readers hold paintMutex as
            // the writers do, so they do not run between the delete and the rename.
            file.delete()
            tempFile.renameTo(file)
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }

    /**
     * Places temp_<name> beside the data file and creates that folder; null when the file or its
     * parent is null.
     */
    private fun tempFileFor(dataFile: File?): File? {
        return dataFile?.parentFile?.resolve("temp_${dataFile.name}")?.also { file ->
            file.parentFile?.mkdirs()
        }
    }

    /**
     * Appends one packed paint message and lets beforeSave adjust the same builder before a single
     * rewrite, all under paintMutex, so the message and the layer list change land together. A
     * missing file is created with the message, the size and dpi set earlier, a background color
     * of -1 and version 3; an existing file keeps its fields and is raised to version 3 when its
     * version is lower.
     */
    private suspend fun savePaintMsgToPaintData(
        paintMsgContent: MessageLite,
        beforeSave: (suspend PaintData.Builder.() -> Unit)? = null
    ) {
        paintMutex.withLock {
            if (paintDataFile == null) {
                return
            }
            paintDataFile.parentFile?.mkdirs()
            val paintMsg = PaintMsg.newBuilder()
                .setContent(Any.newBuilder().pack(paintMsgContent))
                .build()
            val builder = if (!paintDataFile.exists()) {
                val newBuilder = PaintData.newBuilder().addPaintMsg(paintMsg)
                newBuilder.setWidth(width)
                newBuilder.setHeight(height)
                newBuilder.setBackgroundColor(-1)
                dpi?.let {
                    newBuilder.setDpi(it)
                }
                newBuilder.setVer(3)
                newBuilder
            } else {
                val paintData = paintDataFile.inputStream().use {
                    PaintData.parseFrom(it)
                }
                val existingBuilder = PaintData.newBuilder(paintData).addPaintMsg(paintMsg)
                if (3 > paintData.ver) {
                    existingBuilder.setVer(3)
                }
                existingBuilder
            }
            // Runs after the message is added and before the write; inside the block, calls such
            // as setCurrentLayerId resolve to the builder.
            beforeSave?.invoke(builder)
            writeProto(builder.build(), paintDataFile)
        }
    }

    @Throws(IOException::class)
    private suspend fun saveToBrushData(brush: Brush) {
        brushMutex.withLock {
            if (brushDataFile == null) {
                return
            }
            brushDataFile.parentFile?.mkdirs()
            val brushData = if (!brushDataFile.exists()) {
                BrushData.newBuilder().addBrush(brush).build()
            } else {
                val oldBrushData = brushDataFile.inputStream().use {
                    BrushData.parseFrom(it)
                }
                BrushData.newBuilder(oldBrushData).addBrush(brush).build()
            }
            writeProto(brushData, brushDataFile)
        }
    }

    /**
     * Rewrites the paint file with the changes made by modifyAction under paintMutex, without
     * adding a paint message. Does nothing when the file does not exist yet, so such changes are
     * not stored until some message has created the file.
     */
    private suspend fun modifyPaintData(modifyAction: suspend PaintData.Builder.() -> Unit) {
        paintMutex.withLock {
            if (paintDataFile == null || !paintDataFile.exists()) {
                return
            }
            val paintData = paintDataFile.inputStream().use {
                PaintData.parseFrom(it)
            }
            val builder = PaintData.newBuilder(paintData)
            builder.modifyAction()
            writeProto(builder.build(), paintDataFile)
        }
    }

    /**
     * Deletes under the same layerLock key that saveLayer holds while writing this layer's image.
     */
    internal suspend fun deleteLayerFile(layerId: String) {
        layerLock.withLock(layerId) {
            File(getLayerFilePath(layerId)).delete()
        }
    }

    /**
     * Removes cacheDir and everything under it; an IOException is printed and swallowed.
     */
    fun clearCacheDir() {
        try {
            cacheDir?.deleteRecursively()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }

    @Throws(IOException::class)
    fun exportToFile(file: File) {
        // Delegates to the shared DraftArchive instance with this draft's id.
        DraftArchive.instance.exportDraft(context, draftId, file)
    }

    /**
     * This and the other layer property setters below find the layer by id and replace its
     * LayerInfo at the same index; an unknown id leaves the list unchanged.
     */
    fun setLayerLocked(layerId: String, lock: Boolean) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == layerId }
                if (index >= 0) {
                    setLayerInfo(index, LayerInfo.newBuilder(getLayerInfo(index)).setLock(lock).build())
                }
            }
        }
    }

    fun saveLockLayerAlpha(layerId: String, lockAlpha: Boolean) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == layerId }
                if (index >= 0) {
                    setLayerInfo(index, LayerInfo.newBuilder(getLayerInfo(index)).setAlphaLock(lockAlpha).build())
                }
            }
        }
    }

    /**
     * Only appends the action message; the select region mode flag is left as it is.
     */
    fun clearSelectRegion() {
        AppScope.scope.launch(dispatcher) {
            savePaintMsgToPaintData(ClearSelectRegionAction.newBuilder().build())
        }
    }

    /**
     * Appends the close action and clears the mode flag in one write; setIsInSelectRegionMode
     * inside the block is the builder's setter, not this class's method. onFinish runs on the
     * dispatcher's thread after the write.
     */
    fun closeSelectRegion(onFinish: (() -> Unit)? = null) {
        AppScope.scope.launch(dispatcher) {
            savePaintMsgToPaintData(CloseSelectRegionAction.newBuilder().build()) {
                setIsInSelectRegionMode(false)
            }
            onFinish?.invoke()
        }
    }

    /**
     * Sets the flag alone, with no message; a select region stroke in saveDrawLine sets it to true
     * together with its message.
     */
    fun setIsInSelectRegionMode(value: Boolean) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                setIsInSelectRegionMode(value)
            }
        }
    }

    /**
     * setBackgroundHide inside the block resolves to the builder, so only the paint data changes
     * and no message is appended.
     */
    fun setBackgroundVisible(visible: Boolean) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                // 更新时不写 backgroundColor
                setBackgroundHide(!visible)
            }
        }
    }

    /**
     * setBackgroundColor in the block resolves to the builder, the innermost receiver, so it does
     * not call this method again.
     */
    fun setBackgroundColor(color: Int) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                // 更新时不写 backgroundHide
                setBackgroundColor(color)
            }
        }
    }

    /**
     * 保存创建时间
     */
    fun saveCreateTime() {
        // Writes a new Info holding only the create time, replacing whatever the Info file held;
        // in this class it is the only writer that creates the Info file, which the other Info
        // writers below need to exist.
        val file = pasteInfoFile ?: return
        file.parentFile?.mkdirs()
        AppScope.scope.launch(dispatcher) {
            val info = Info.newBuilder()
                .setCreateTimeMills(System.currentTimeMillis())
                .build()
            writeProto(info, file)
        }
    }

    /**
     * Existence is checked on the caller's thread, while the read and rewrite happen later on the
     * dispatcher; nothing is saved when the Info file does not exist yet. These Info writers do
     * not suspend, so on the single-thread dispatcher each runs to completion before the next, and
     * other Info fields are kept.
     */
    fun savePendingPasteTransformInfo(layerId: String, transformInfo: TransformInfo) {
        if (pasteInfoFile != null) {
            pasteInfoFile.parentFile?.mkdirs()
            if (pasteInfoFile.exists()) {
                AppScope.scope.launch(dispatcher) {
                    val info = pasteInfoFile.inputStream().use {
                        Info.parseFrom(it)
                    }
                    val pasteTransformInfo = PasteTransformInfo.newBuilder()
                        .setLayerId(layerId)
                        .setMoveX(transformInfo.translateX)
                        .setMoveY(transformInfo.translateY)
                        .setScale(transformInfo.scale)
                        .setRotation(transformInfo.rotation)
                        .build()
                    val newInfo = Info.newBuilder(info)
                        .setPendingPasteTransformInfo(pasteTransformInfo)
                        .build()
                    writeProto(newInfo, pasteInfoFile)
                }
            }
        }
    }

    /**
     * Same flow as savePendingPasteTransformInfo, clearing only the pending paste transform.
     */
    fun clearPendingPasteTransformInfo() {
        if (pasteInfoFile != null) {
            pasteInfoFile.parentFile?.mkdirs()
            if (pasteInfoFile.exists()) {
                AppScope.scope.launch(dispatcher) {
                    val info = pasteInfoFile.inputStream().use {
                        Info.parseFrom(it)
                    }
                    val newInfo = Info.newBuilder(info)
                        .clearPendingPasteTransformInfo()
                        .build()
                    writeProto(newInfo, pasteInfoFile)
                }
            }
        }
    }

    fun updateName(name: String) {
        if (pasteInfoFile != null) {
            pasteInfoFile.parentFile?.mkdirs()
            if (pasteInfoFile.exists()) {
                AppScope.scope.launch(dispatcher) {
                    val info = pasteInfoFile.inputStream().use {
                        Info.parseFrom(it)
                    }
                    val newInfo = Info.newBuilder(info)
                        .setName(name)
                        .build()
                    writeProto(newInfo, pasteInfoFile)
                }
            }
        }
    }

    /**
     * Runs on Dispatchers.IO, not the shared dispatcher. Compression happens before the isActive
     * check, so a save cancelled by a newer cover during compression skips the write; once writing
     * has started it is not interrupted.
     */
    fun saveCover(coverBitmap: Bitmap) {
        coverJob?.cancel()
        coverJob = AppScope.scope.launch(Dispatchers.IO) {
            coverFile?.let { file ->
                val byteArrayOutputStream = ByteArrayOutputStream()
                coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                if (isActive) {
                    file.parentFile?.mkdirs()
                    FileOutputStream(file).use {
                        it.write(byteArrayOutputStream.toByteArray())
                    }
                }
            }
        }
    }

    /**
     * Cancels this layer's earlier pending save, then writes on Dispatchers.IO under the layer's
     * lock: a QOI file when saveAsQoi is true and qoiImageFile is given, otherwise a PNG at
     * quality 100 in layersDir. saveFinishCallback gets the layer id on the main thread after
     * either branch.
     */
    fun saveLayer(
        layerId: String,
        layerBitmap: Bitmap,
        saveAsQoi: Boolean,
        qoiImageFile: File?,
        saveFinishCallback: (String) -> Unit
    ) {
        layerBitmapJobs.get(layerId)?.cancel()
        val saveLayerJob = AppScope.scope.launch(Dispatchers.IO) {
            val layerFile = File(layersDir, layerId)
            // A save cancelled before this check skips both the write and the callback.
            if (!isActive) {
                return@launch
            }
            layerLock.withLock(layerId) {
                if (saveAsQoi && qoiImageFile != null) {
                    saveQoiImage(layerBitmap, qoiImageFile)
                } else {
                    FileOutputStream(layerFile).use {
                        layerBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                saveFinishCallback(layerId)
            }
        }
        layerBitmapJobs.put(layerId, saveLayerJob)
    }

    /**
     * Appends a version 3 DrawBrushLine with the touch points, then stores the brush config under
     * its cacheKey unless the brush file already has a brush with that id. Select region strokes
     * use the layer id select_region and set the select region mode flag in the same write.
     * Nothing is stored when the brush path is null.
     */
    fun saveDrawLine(brushLine: BrushLine, touchPointData: List<PointF>) {
        AppScope.scope.launch(dispatcher) {
            if (brushDataFile == null) {
                return@launch
            }
            val points = touchPointData.map {
                DrawPoint.newBuilder().setX(it.x).setY(it.y).build()
            }
            val lineBuilder = DrawBrushLine.newBuilder()
                .addAllPoint(points)
                .setBrushId(brushLine.brushConfig.cacheKey)
            if (brushLine.isSelectRegion) {
                lineBuilder.setLayerId("select_region")
            } else {
                lineBuilder.setLayerId(brushLine.layer.lazyLayerId)
            }
            val drawBrushLine = lineBuilder
                .setLineType(brushLine.lineType)
                .setVer(3)
                .build()
            savePaintMsgToPaintData(drawBrushLine) {
                if (brushLine.isSelectRegion) {
                    setIsInSelectRegionMode(true)
                }
            }
            if (brushDataFile.exists()) {
                val brushData = brushDataFile.inputStream().use {
                    BrushData.parseFrom(it)
                }
                if (brushData.brushList.firstOrNull { it.id == brushLine.brushConfig.cacheKey } != null) {
                    return@launch
                }
            }
            val brush = Brush.newBuilder()
                .setId(brushLine.brushConfig.cacheKey)
                .setVer(1)
                .setTexture(brushLine.brushConfig.brushTexturePath)
                .setSize(brushLine.brushConfig.brushSize)
                .setAlpha(brushLine.brushConfig.brushAlpha)
                .setColor(brushLine.brushConfig.brushColor)
                .setTaperSize(brushLine.brushConfig.brushTaperSize)
                .setTaperAlpha(brushLine.brushConfig.brushTaperAlpha)
                .setBrushMode(brushLine.brushConfig.brushMode)
                .setSupportRotate(brushLine.brushConfig.brushSupportRotate)
                .build()
            saveToBrushData(brush)
        }
    }

    /**
     * Same flow as saveDrawLine for one touch point, as a version 1 DrawBrushPoint, and without
     * touching the select region flag.
     */
    fun saveDrawPoint(brushPoint: BrushPoint, touchPoint: PointF) {
        AppScope.scope.launch(dispatcher) {
            if (brushDataFile == null) {
                return@launch
            }
            val drawBrushPoint = DrawBrushPoint.newBuilder()
                .setVer(1)
                .setPoint(DrawPoint.newBuilder().setX(touchPoint.x).setY(touchPoint.y).build())
                .setBrushId(brushPoint.brushConfig.cacheKey)
                .setLayerId(brushPoint.layer.lazyLayerId)
                .build()
            savePaintMsgToPaintData(drawBrushPoint)
            if (brushDataFile.exists()) {
                val brushData = brushDataFile.inputStream().use {
                    BrushData.parseFrom(it)
                }
                if (brushData.brushList.firstOrNull { it.id == brushPoint.brushConfig.cacheKey } != null) {
                    return@launch
                }
            }
            val brush = Brush.newBuilder()
                .setId(brushPoint.brushConfig.cacheKey)
                .setVer(1)
                .setTexture(brushPoint.brushConfig.brushTexturePath)
                .setSize(brushPoint.brushConfig.brushSize)
                .setAlpha(brushPoint.brushConfig.brushAlpha)
                .setColor(brushPoint.brushConfig.brushColor)
                .setTaperSize(brushPoint.brushConfig.brushTaperSize)
                .setTaperAlpha(brushPoint.brushConfig.brushTaperAlpha)
                .setBrushMode(brushPoint.brushConfig.brushMode)
                .setSupportRotate(brushPoint.brushConfig.brushSupportRotate)
                .build()
            saveToBrushData(brush)
        }
    }

    /**
     * This and saveDrawPaintPot only append the converted message; the layer list is unchanged.
     */
    fun saveDrawPaintImage(paintImage: PaintImage) {
        AppScope.scope.launch(dispatcher) {
            savePaintMsgToPaintData(paintImage.toProto())
        }
    }

    fun saveDrawPaintPot(paintPot: PaintPot) {
        AppScope.scope.launch(dispatcher) {
            savePaintMsgToPaintData(paintPot.toProto())
        }
    }

    /**
     * Appends the add action and, in the same write, makes the new layer current, appends its
     * LayerInfo with the given index and full opacity, and applies the clip mask updates.
     * srcLayerId is set in the message only when given.
     */
    fun saveAddLayer(
        layerId: String,
        layerIndex: Int,
        srcLayerId: String?,
        clipMaskLayerInfoList: List<ClipMaskLayerInfo>
    ) {
        AppScope.scope.launch(dispatcher) {
            val addLayerAction = AddLayerAction.newBuilder()
                .setLayerId(layerId)
                .apply {
                    if (srcLayerId != null) {
                        setSrcLayerId(srcLayerId)
                    }
                }
                .build()
            savePaintMsgToPaintData(addLayerAction) {
                setCurrentLayerId(layerId)
                addLayerInfo(
                    LayerInfo.newBuilder()
                        .setId(layerId)
                        .setIndex(layerIndex)
                        .setOpacity(1f)
                        .build()
                )
                updateClipMask(clipMaskLayerInfoList, this)
            }
        }
    }

    /**
     * Like saveAddLayer, with the copy source in the message and the given name on the new
     * LayerInfo.
     */
    fun saveCopyLayer(
        layerId: String,
        layerIndex: Int,
        copyLayerId: String,
        layerName: String,
        clipMaskLayerInfoList: List<ClipMaskLayerInfo>
    ) {
        AppScope.scope.launch(dispatcher) {
            val copyLayerAction = CopyLayerAction.newBuilder()
                .setLayerId(layerId)
                .setCopyLayerId(copyLayerId)
                .build()
            savePaintMsgToPaintData(copyLayerAction) {
                setCurrentLayerId(layerId)
                addLayerInfo(
                    LayerInfo.newBuilder()
                        .setId(layerId)
                        .setIndex(layerIndex)
                        .setName(layerName)
                        .setOpacity(1f)
                        .build()
                )
                updateClipMask(clipMaskLayerInfoList, this)
            }
        }
    }

    /**
     * In the same write as the delete message, removes the layer's entry if present, sets the
     * current layer the caller passes and applies the clip masks.
     */
    fun saveDeleteLayer(
        layerId: String,
        currentLayerId: String,
        clipMaskLayerInfoList: List<ClipMaskLayerInfo>
    ) {
        AppScope.scope.launch(dispatcher) {
            savePaintMsgToPaintData(DeleteLayerAction.newBuilder().setLayerId(layerId).build()) {
                val index = layerInfoList.indexOfFirst { it.id == layerId }
                if (index >= 0) {
                    removeLayerInfo(index)
                }
                setCurrentLayerId(currentLayerId)
                updateClipMask(clipMaskLayerInfoList, this)
            }
        }
    }

    /**
     * Message only; the layer keeps its LayerInfo.
     */
    fun saveClearLayer(layerId: String) {
        AppScope.scope.launch(dispatcher) {
            savePaintMsgToPaintData(ClearLayerAction.newBuilder().setLayerId(layerId).build())
        }
    }

    /**
     * Clip masks change the layer list without a paint message.
     */
    fun saveClipMask(clipMaskLayerInfoList: List<ClipMaskLayerInfo>) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                updateClipMask(clipMaskLayerInfoList, this)
            }
        }
    }

    fun saveClipSelectRegion(layerId: String) {
        AppScope.scope.launch(dispatcher) {
            savePaintMsgToPaintData(ClipSelectRegionAction.newBuilder().setLayerId(layerId).build())
        }
    }

    fun saveCopySelectRegion(layerId: String) {
        AppScope.scope.launch(dispatcher) {
            savePaintMsgToPaintData(CopySelectRegionAction.newBuilder().setLayerId(layerId).build())
        }
    }

    /**
     * Changes the stored LayerInfo only; unlike the layer actions above, no message is appended.
     */
    fun saveChangeLayerBlendMode(layerId: String, blendMode: LayerBlendMode) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == layerId }
                if (index >= 0) {
                    setLayerInfo(index, LayerInfo.newBuilder(getLayerInfo(index)).setBlendMode(blendMode).build())
                }
            }
        }
    }

    fun saveChangeLayerOpacity(layerId: String, opacity: Float) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == layerId }
                if (index >= 0) {
                    setLayerInfo(index, LayerInfo.newBuilder(getLayerInfo(index)).setOpacity(opacity).build())
                }
            }
        }
    }

    /**
     * Message only; the layer list is not changed.
     */
    fun saveFlipLayer(layerId: String, flipType: LayerFlipType) {
        AppScope.scope.launch(dispatcher) {
            savePaintMsgToPaintData(
                FlipLayerAction.newBuilder()
                    .setLayerId(layerId)
                    .setFlipType(flipType)
                    .build()
            )
        }
    }

    /**
     * callback runs on the dispatcher's thread once the message is written.
     */
    fun savePasteTransform(layerId: String, transformInfo: TransformInfo, callback: (() -> Unit)? = null) {
        AppScope.scope.launch(dispatcher) {
            val pasteTransformAction = PasteTransformAction.newBuilder()
                .setLayerId(layerId)
                .setMoveX(transformInfo.translateX)
                .setMoveY(transformInfo.translateY)
                .setScale(transformInfo.scale)
                .setRotation(transformInfo.rotation)
                .build()
            savePaintMsgToPaintData(pasteTransformAction)
            callback?.invoke()
        }
    }

    fun setLayerHidden(layerId: String, hide: Boolean) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == layerId }
                if (index >= 0) {
                    val newLayerInfo = LayerInfo.newBuilder(getLayerInfo(index))
                        .setHide(hide)
                        .build()
                    setLayerInfo(index, newLayerInfo)
                }
            }
        }
    }

    /**
     * Appends the merge message, rebuilds the list without the deleted layer's entry and makes the
     * merged layer current, e.g. [a, b, c] with b deleted gives [a, c] with mergeLayerId current.
     */
    fun mergeLayers(mergeLayerId: String, layerId: String, clipMaskLayerInfoList: List<ClipMaskLayerInfo>) {
        AppScope.scope.launch(dispatcher) {
            val mergeLayerAction = MergeLayerAction.newBuilder()
                .setNewLayerId(mergeLayerId)
                .setDeleteLayerId(layerId)
                .build()
            savePaintMsgToPaintData(mergeLayerAction) {
                val newList = layerInfoList.filterNot {
                    it.id == layerId
                }
                clearLayerInfo()
                addAllLayerInfo(newList)
                setCurrentLayerId(mergeLayerId)
                updateClipMask(clipMaskLayerInfoList, this)
            }
        }
    }

    /**
     * When either index is outside the list, the message is still appended but the list is left
     * unchanged. Otherwise the entry is removed and reinserted: [a, b, c] moving 0 to 2 gives [b,
     * c] after the removal and then [b, c, a].
     */
    fun moveLayer(fromIndex: Int, toIndex: Int, clipMaskLayerInfoList: List<ClipMaskLayerInfo>) {
        AppScope.scope.launch(dispatcher) {
            val moveLayerAction = MoveLayerAction.newBuilder()
                .setFromIndex(fromIndex)
                .setToIndex(toIndex)
                .build()
            savePaintMsgToPaintData(moveLayerAction) {
                if (fromIndex !in layerInfoList.indices || toIndex !in layerInfoList.indices) {
                    return@savePaintMsgToPaintData
                }
                val layerInfo = getLayerInfo(fromIndex)
                removeLayerInfo(fromIndex)
                addLayerInfo(toIndex, layerInfo)
                updateClipMask(clipMaskLayerInfoList, this)
            }
        }
    }

    fun renameLayer(layerId: String, name: String) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == layerId }
                if (index >= 0) {
                    val newLayerInfo = LayerInfo.newBuilder(getLayerInfo(index))
                        .setName(name)
                        .build()
                    setLayerInfo(index, newLayerInfo)
                }
            }
        }
    }

    /**
     * Records only an undo or redo marker message, with no change to the layer list.
     */
    fun applyUndo(isUnDo: Boolean) {
        AppScope.scope.launch(dispatcher) {
            savePaintMsgToPaintData(UndoRedoAction.newBuilder().setIsUndo(isUnDo).build())
        }
    }

    /**
     * The undo and redo methods below change only the stored paint data and add no message. Layers
     * added back go to the end of the list through addLayerInfo, whatever their index field holds.
     */
    fun redoAddLayer(addLayer: AddLayer) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                addLayerInfo(toLayerInfo(addLayer.layer))
                setCurrentLayerId(addLayer.layer.lazyLayerId)
            }
        }
    }

    /**
     * Removes the layer's entry if still present and restores the current layer the caller passes.
     */
    fun undoAddLayer(addLayer: AddLayer, currentLayerId: String) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == addLayer.layer.lazyLayerId }
                if (index >= 0) {
                    removeLayerInfo(index)
                }
                setCurrentLayerId(currentLayerId)
            }
        }
    }

    fun redoChangeBgColor(changeBackgroundColor: ChangeBackgroundColor) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                setBackgroundColor(changeBackgroundColor.color)
            }
        }
    }

    fun undoChangeBgColor(changeBackgroundColor: ChangeBackgroundColor) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                setBackgroundColor(changeBackgroundColor.srcColor)
            }
        }
    }

    /**
     * Redo stores hide as !visible and undo stores hide as visible, e.g. an action with visible
     * true sets hide false on redo and true on undo.
     */
    fun redoChangeBgVisible(changeBackgroundVisibility: ChangeBackgroundVisibility) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                setBackgroundHide(!changeBackgroundVisibility.visible)
            }
        }
    }

    fun undoChangeBgVisible(changeBackgroundVisibility: ChangeBackgroundVisibility) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                setBackgroundHide(changeBackgroundVisibility.visible)
            }
        }
    }

    fun redoChangeLayerBlendMode(changeLayerBlendMode: ChangeLayerBlendMode) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == changeLayerBlendMode.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(
                        index,
                        LayerInfo.newBuilder(getLayerInfo(index)).setBlendMode(changeLayerBlendMode.blendMode).build()
                    )
                }
            }
        }
    }

    fun undoChangeLayerBlendMode(changeLayerBlendMode: ChangeLayerBlendMode) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == changeLayerBlendMode.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(
                        index,
                        LayerInfo.newBuilder(getLayerInfo(index)).setBlendMode(changeLayerBlendMode.srcBlendMode).build()
                    )
                }
            }
        }
    }

    fun redoChangeLayerOpacity(changeLayerOpacity: ChangeLayerOpacity) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == changeLayerOpacity.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(
                        index,
                        LayerInfo.newBuilder(getLayerInfo(index)).setOpacity(changeLayerOpacity.opacity).build()
                    )
                }
            }
        }
    }

    fun undoChangeLayerOpacity(changeLayerOpacity: ChangeLayerOpacity) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == changeLayerOpacity.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(
                        index,
                        LayerInfo.newBuilder(getLayerInfo(index)).setOpacity(changeLayerOpacity.srcOpacity).build()
                    )
                }
            }
        }
    }

    fun redoChangeLayerVisible(changeLayerVisibility: ChangeLayerVisibility) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == changeLayerVisibility.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(
                        index,
                        LayerInfo.newBuilder(getLayerInfo(index)).setHide(!changeLayerVisibility.visible).build()
                    )
                }
            }
        }
    }

    fun undoChangeLayerVisible(changeLayerVisibility: ChangeLayerVisibility) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == changeLayerVisibility.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(
                        index,
                        LayerInfo.newBuilder(getLayerInfo(index)).setHide(changeLayerVisibility.visible).build()
                    )
                }
            }
        }
    }

    /**
     * Redo applies the new clip mask list and undo the source list, both through updateClipMask.
     */
    fun redoClipMask(clipMask: ClipMask) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                updateClipMask(clipMask.clipMaskLayerInfoList, this)
            }
        }
    }

    fun undoClipMask(clipMask: ClipMask) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                updateClipMask(clipMask.srcClipMaskLayerInfoList, this)
            }
        }
    }

    fun redoCopyLayer(copyLayer: CopyLayer) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                addLayerInfo(toLayerInfo(copyLayer.layer))
                setCurrentLayerId(copyLayer.layer.lazyLayerId)
            }
        }
    }

    fun undoCopyLayer(copyLayer: CopyLayer, currentLayerId: String) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == copyLayer.layer.lazyLayerId }
                if (index >= 0) {
                    removeLayerInfo(index)
                }
                setCurrentLayerId(currentLayerId)
            }
        }
    }

    /**
     * Redo of a delete removes the entry again and sets the given current layer; undoDeleteLayer
     * appends it back at the end and makes it current.
     */
    fun redoDeleteLayer(deleteLayer: DeleteLayer, currentLayerId: String) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == deleteLayer.layer.lazyLayerId }
                if (index >= 0) {
                    removeLayerInfo(index)
                }
                setCurrentLayerId(currentLayerId)
            }
        }
    }

    fun undoDeleteLayer(deleteLayer: DeleteLayer) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                addLayerInfo(toLayerInfo(deleteLayer.layer))
                setCurrentLayerId(deleteLayer.layer.lazyLayerId)
            }
        }
    }

    /**
     * Undo writes the opposite of lock, since the action holds only the new state, e.g. an action
     * with lock true is undone to unlocked.
     */
    fun redoLockLayer(lockLayer: LockLayer) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == lockLayer.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(index, LayerInfo.newBuilder(getLayerInfo(index)).setLock(lockLayer.lock).build())
                }
            }
        }
    }

    fun undoLockLayer(lockLayer: LockLayer) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == lockLayer.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(index, LayerInfo.newBuilder(getLayerInfo(index)).setLock(!lockLayer.lock).build())
                }
            }
        }
    }

    fun redoLockLayerAlpha(lockLayerAlpha: LockLayerAlpha) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == lockLayerAlpha.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(
                        index,
                        LayerInfo.newBuilder(getLayerInfo(index)).setAlphaLock(lockLayerAlpha.lock).build()
                    )
                }
            }
        }
    }

    fun undoLockLayerAlpha(lockLayerAlpha: LockLayerAlpha) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == lockLayerAlpha.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(
                        index,
                        LayerInfo.newBuilder(getLayerInfo(index)).setAlphaLock(!lockLayerAlpha.lock).build()
                    )
                }
            }
        }
    }

    /**
     * Hands the builder to redoMergeLayerDownBlock inside the same locked rewrite.
     */
    fun redoMergeLayerDown(mergeLayerDown: MergeLayerDown) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                redoMergeLayerDownBlock(mergeLayerDown, this)
            }
        }
    }

    fun undoMergeLayerDown(mergeLayerDown: MergeLayerDown) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                // this@PaintDraft is needed because plain this is the builder inside the block.
                UndoMergeLayerDownAction(mergeLayerDown, this@PaintDraft)(this)
            }
        }
    }

    fun redoModifyLayerName(modifyLayerName: ModifyLayerName) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == modifyLayerName.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(index, LayerInfo.newBuilder(getLayerInfo(index)).setName(modifyLayerName.name).build())
                }
            }
        }
    }

    /**
     * A null srcName is stored as an empty string.
     */
    fun undoModifyLayerName(modifyLayerName: ModifyLayerName) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                val index = layerInfoList.indexOfFirst { it.id == modifyLayerName.layer.lazyLayerId }
                if (index >= 0) {
                    setLayerInfo(index, LayerInfo.newBuilder(getLayerInfo(index)).setName(modifyLayerName.srcName ?: "").build())
                }
            }
        }
    }

    fun redoReorderLayer(reorderLayer: ReorderLayer) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                redoReorderLayerBlock(reorderLayer, this)
            }
        }
    }

    fun undoReorderLayer(reorderLayer: ReorderLayer) {
        AppScope.scope.launch(dispatcher) {
            modifyPaintData {
                undoReorderLayerBlock(reorderLayer, this)
            }
        }
    }

    /**
     * The picture the list exports: the background (unless hidden) and the shown layers' saved
     * images, drawn by the renderer at the draft's size. Null when the draft has no paint data.
     */
    fun renderBitmap(): Bitmap? {
        // Renders synchronously on the caller's thread, unlike getThumbnail, which renders on
        // Dispatchers.IO and waits.
        val paintData = getPaintData() ?: return null
        return PaintRenderer(
            context,
            paintData.width,
            paintData.height,
            layerSource = null,
            isEditable = false,
            isOffscreen = true,
            draftId = draftId
        ).renderBitmap(paintData)
    }

    /**
     * The layers as the paint data stores them, without rebuilding an old draft's layer from its
     * first add (which [getLayerInfoList] writes back).
     */
    fun getLayerInfoList2(): List<LayerInfo> {
        return getPaintData()?.layerInfoList.orEmpty()
    }
}
