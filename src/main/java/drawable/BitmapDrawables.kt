/*
 * Renders a Drawable into a Bitmap of the requested size and config, defaulting to the intrinsic
 * size.
 */
package drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale

/** 将 Drawable 转为 Bitmap。若原 Drawable 为 BitmapDrawable，且尺寸与配置都一致，则直接返回原 Bitmap */
fun Drawable.toBitmap(
    width:Int = intrinsicWidth,
    height:Int = intrinsicHeight,
    config: Bitmap.Config? = null
):Bitmap {
    if (this is BitmapDrawable) {
        if (bitmap == null) { throw IllegalArgumentException("bitmap is null")}
        // The bitmap is returned as is when the size matches and the config is unspecified or
        // equal.
        if ((config==null || bitmap.config==config) && width==bitmap.width && height==bitmap.height) {
            return bitmap
        }
        if (config==null || bitmap.config==config) {
            // With the same config but a different size, a scaled bitmap is returned instead of
            // redrawing.
            return bitmap.scale(width, height)
        }
    }
    // The bounds are saved because drawing needs them set to the bitmap area. They are restored
    // afterwards so the drawable's caller-visible bounds are unchanged.
    val oldLeft = bounds.left
    val oldTop = bounds.top
    val oldRight = bounds.right
    val oldBottom = bounds.bottom

    val bm = createBitmap(
        width = width,
        height = height,
        config = config ?: Bitmap.Config.ARGB_8888
    )
    setBounds(0, 0, width, height)
    draw(Canvas(bm))
    setBounds(oldLeft, oldTop, oldRight, oldBottom)
    return bm
}
