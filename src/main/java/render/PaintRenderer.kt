package render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import com.netease.huajia.draw.proto.model.PaintModel.PaintData
import draft2.DraftStorage

/**
 * Stand-in for the paint draft's OpenGL renderer, which no file of the tree holds (its shaders,
 * `app/draw/opengl`, stay in src/pending): no GPU here, so a draft renders on a Canvas: the
 * background colour unless hidden, then each shown layer's saved image at its opacity, in the
 * order the paint data lists them. Only what `draft.PaintDraft` calls.
 */
class PaintRenderer(
    private val context: Context,
    private val width: Int,
    private val height: Int,
    @Suppress("UNUSED_PARAMETER") layerSource: Any?,
    @Suppress("UNUSED_PARAMETER") isEditable: Boolean,
    @Suppress("UNUSED_PARAMETER") isOffscreen: Boolean,
    private val draftId: String,
) {
    fun renderBitmap(paintData: PaintData): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (!paintData.backgroundHide) canvas.drawColor(paintData.backgroundColor)
        val layersDir = DraftStorage(context, draftId).layersDir
        for (layer in paintData.layerInfoList.filterNot { it.hide }) {
            val image = layersDir?.resolve(layer.id)?.takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.absolutePath) } ?: continue
            canvas.drawBitmap(image, 0f, 0f, Paint().apply { alpha = (layer.opacity * 255).toInt() })
        }
        return bitmap
    }
}
