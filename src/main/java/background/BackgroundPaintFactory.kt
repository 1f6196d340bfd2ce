/*
 * Turns an image file into an anti-aliased Paint whose shader tiles the image horizontally. The
 * image is scaled to the view's height and shifted so that a tile edge sits on the view's
 * horizontal centre.
 */
package background

import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import imageconfig.OverflowMode

/** 平铺背景绘制 Paint 的工厂。*/
object BackgroundPaintFactory {
    /** 将背景图片文件转换为可绘制的平铺 Paint，路径为空或解码失败时返回 null。*/
    fun createBackgroundPaint(
        bgViewHeightPx: Float,
        bgViewWidthPx: Float,
        backgroundPath: String?,
        showMode: OverflowMode,
    ): Paint? {
        if (backgroundPath == null) return null
        val bitmap = BitmapFactory.decodeFile(backgroundPath) ?: return null
        val bitmapShader = BitmapShader(
            bitmap,
            if (showMode == OverflowMode.REPEAT) Shader.TileMode.REPEAT else Shader.TileMode.MIRROR,
            Shader.TileMode.CLAMP
        )
        // Example: a view 400 high and 1000 wide with an image 100 wide and 200 high gives scale 2
        // and a tile width of 200. The shift is 500 rem 200 = 100, which puts tile edges at 100,
        // 300 and 500.
        val scale = bgViewHeightPx / bitmap.height.toFloat()
        val dy = bitmap.width.toFloat() * scale
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((bgViewWidthPx / 2).rem(dy), 0f)
        }
        bitmapShader.setLocalMatrix(matrix)
        return Paint().apply {
            shader = bitmapShader
            isAntiAlias = true
        }
    }
}
