/*
 * Locates one draft's directory and the files inside it, and parses the brush, paint and info
 * files with their model types' parseFrom when those files exist. Every path derives from
 * draftDir, so each path is null whenever draftDir is null. The cover bitmap comes from a
 * reflectively loaded class, and the draft name comes from the parsed info record.
 */
package draft2

import android.content.Context
import android.graphics.Bitmap
import app.storage2.CacheDirectory
import app.repository2.LoginManager
import com.netease.huajia.draw.proto.model.BrushModel
import com.netease.huajia.draw.proto.model.InfoModel
import com.netease.huajia.draw.proto.model.PaintModel
import draft2.CoverBitmapProvider as PaintDraftService
import java.io.File
import java.io.FileInputStream

class DraftStorage(
    private val context: Context,
    private val draftId: String,
    private val isPaintingProcessDraft: Boolean = false
) {


    /**
     * Resolved on first access and then cached, so a later change to LoginManager.userAccount does
     * not move this instance's paths.
     */
    val draftDir: File? by lazy { resolveDraftDir() }
    val layersDir: File? by lazy { resolveLayersDir() }
    val texturesDir: File? by lazy { resolveTexturesDir() }
    val paintFile: File? by lazy { resolvePaintFile() }
    val infoFile: File? by lazy { resolveInfoFile() }
    val brushFile: File? by lazy { resolveBrushFile() }
    val coverFile: File? by lazy { resolveCoverFile() }

    private fun resolveBrushFile() = draftDir?.resolve("brush.dat")
    private fun resolveCoverFile() = draftDir?.resolve("cover")
    private fun resolvePaintFile() = draftDir?.resolve("paint.dat")
    /**
     * Process drafts go under the PAINTING_PROCESS_CACHE directory and are never null. Other
     * drafts nest as paint_draft/<userAccount>/<draftId> in external storage, keeping accounts
     * apart, and are null when getExternalFilesDir returns null.
     */
    private fun resolveDraftDir(): File? = if (isPaintingProcessDraft) {
        CacheDirectory.PAINTING_PROCESS_CACHE.ensureDir().resolve(draftId)
    } else {
        context.getExternalFilesDir(null)?.resolve("paint_draft${File.separator}${LoginManager.userAccount}${File.separator}$draftId")
    }

    private fun resolveLayersDir() = draftDir?.resolve("layers")
    private fun resolveTexturesDir() = draftDir?.resolve("textures")
    private fun resolveInfoFile() = draftDir?.resolve("info")


    /**
     * A missing file gives null, while parse or read errors propagate to the caller. use closes
     * the stream either way.
     */
    fun readBrushData(): BrushModel.BrushData? = brushFile?.takeIf { it.exists() }?.let { file ->
        FileInputStream(file).use { BrushModel.BrushData.parseFrom(it) }
    }
    fun readPaintData(): PaintModel.PaintData? = paintFile?.takeIf { it.exists() }?.let { file ->
        FileInputStream(file).use { PaintModel.PaintData.parseFrom(it) }
    }
    fun readInfo(): InfoModel.Info? = infoFile?.takeIf { it.exists() }?.let { file ->
        FileInputStream(file).use { InfoModel.Info.parseFrom(it) }
    }
    // The draft service implementation is instantiated reflectively to render the cover.
    fun getCoverBitmap(): Bitmap? {
        try {
            // Only the three reflection exceptions below are caught; a failed cast or an error
            // thrown inside getPaintDraftCoverBitmap still propagates.
            return (Class.forName("com.netease.huajia.draw.draft.PaintDraftServiceImpl").newInstance() as PaintDraftService).getPaintDraftCoverBitmap(context, draftId)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return null
    }
    /**
     * Null when the info file is absent.
     */
    fun getDraftName(): String? = readInfo()?.name

    companion object
}
