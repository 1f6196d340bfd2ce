/*
 * Wraps one drawing layer around its GPU shader and adds the layer's display settings: name,
 * opacity, blend mode, lock and hide flags, clip mask and thumbnail. Sizes, the revision number
 * and the source-match check are read live from the shader. Actions such as clear, redraw, flips
 * and bitmap capture pass straight through to that shader. The id and thumbnail size are computed
 * on first access and then cached. Thumbnails can be fetched either blocking or through callbacks,
 * at a default size scaled so the long side is 64dp.
 */
package app.draw.action

import android.graphics.Bitmap
import android.util.Size
import app.device.dpToPx
import app.draw.opengl.LayerShader
import app.codec.BinaryCodec
import com.netease.huajia.draw.proto.model.LayerActionModel
import ui.util.AppContextHolder

data class Layer(
    val index: Int,
    val shader: LayerShader,
    val layerId: String? = null,
    var name: String? = null,
    var opacity: Float = 1f,
    var blendMode: LayerActionModel.LayerBlendMode = LayerActionModel.LayerBlendMode.NORMAL,
    var isHide: Boolean = false,
    var isLock: Boolean = false,
    var isAlphaLock: Boolean = false,
    var clipMask: Boolean = false,
    var clipMaskType: LayerActionModel.ClipMaskType = LayerActionModel.ClipMaskType.MASK_NONE,
    var thumbnail: Bitmap? = null,
) {
    companion object

    /**
     * A blank or null name falls back to a label built from the index.
     */
    val displayName: String
        get() = name?.takeIf { it.isNotBlank() } ?: "图层 ${index}"

    // Falls back to a random id when no layer id was given
    val lazyLayerId: String by lazy { layerId ?: BinaryCodec.randomHexString(16) }

    /**
     * Computed once; later changes to the shader's dimensions do not resize it.
     */
    private val lazyThumbnailSize by lazy {
        computeThumbnailSize()
    }

    val thumbnailSize: Size
        get() = lazyThumbnailSize

    val originalWidth: Int
        get() = shader.width

    val originalHeight: Int
        get() = shader.canvasHeight

    val canvasWidth: Int
        get() = shader.canvasWidth

    val revision: Int
        get() = shader.textureId

    /**
     * The longer side becomes minSize and the other side is scaled to keep the ratio. For example,
     * with minSize 128 a 2000x1000 layer gives 128x64. A square layer takes the else branch and
     * gives minSize x minSize. If both sides are 0, the float division yields NaN, which converts
     * to a width of 0.
     */
    private fun computeThumbnailSize(): Size {
        val minSize = 64.dpToPx(AppContextHolder.getAppContext())
        val size = if (originalWidth > originalHeight) {
            Size(minSize, (minSize * originalHeight.toFloat() / originalWidth).toInt())
        } else {
            Size((minSize * originalWidth.toFloat() / originalHeight).toInt(), minSize)
        }
        return size
    }

    /**
     * False whenever the shader has no drawInfo, because null never equals the non-null lazy id.
     */
    val isSourceMatching: Boolean
        get() = shader.drawInfo?.layerId == lazyLayerId

    var dirty = false

    fun invalidate(){
        shader.init()
    }

    fun release() {
        shader.release()
    }

    fun clear() {
        shader.clear()
    }

    /**
     * Opacity must be set before draw so the redraw uses the new value.
     */
    fun applyOpacity() {
        shader.setOpacity(opacity)
        shader.draw()
    }

    fun commit(){
        shader.flipHorizontal()
    }

    fun rollback() {
        shader.flipVertical()
    }

    fun requestThumbnail(callback: (Bitmap) -> Unit) {
        shader.getBitmapAsync(callback)
    }

    /**
     * Blocks the calling thread until the shader returns a bitmap; an interrupt surfaces as
     * InterruptedException.
     */
    @Throws(InterruptedException::class)
    fun getThumbnailBlocking(): Bitmap {
        return shader.getBitmapBlocking()
    }

    /**
     * When sync is true, the callback runs on the caller's thread before this returns; otherwise
     * timing is left to the shader.
     */
    fun createThumbnail(sync: Boolean, width: Int, height: Int, callback: (Bitmap) -> Unit) {
        if (sync) {
            callback(shader.getThumbnailBitmap(width, height))
        } else {
            createThumbnailAsync(width, height, callback)
        }
    }

    /**
     * Width and height default to the cached thumbnailSize.
     */
    fun createThumbnailAsync(width: Int = thumbnailSize.width, height: Int = thumbnailSize.height, callback: (Bitmap) -> Unit) {
        shader.getThumbnailBitmapAsync(width, height, callback)
    }
}
