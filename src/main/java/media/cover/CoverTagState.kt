/*
 * Holds the badge drawables and the pixel margin used by the cover tag drawing code, all loaded
 * once at construction.
 */
package media.cover

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.R

/**
 * 管理图片视频封面标签状态（Drawable 资源和边距）
 */
class CoverTagState(
    private val context: Context,
    private val density: Density,
    private val tagMargin: Dp = 4.dp,
) {
    /**
     * Converts dp to pixels by the density factor, e.g. 4.dp at density 2.75 gives 11px.
     */
    val marginPx: Float = tagMargin.value * density.density

    /**
     * The !! makes construction throw if the resource cannot be loaded.
     */
    val gifTagDrawable: Drawable = AppCompatResources.getDrawable(context, R.drawable.ic_gif_tag)!!
    val audioTagDrawable: Drawable = AppCompatResources.getDrawable(context, R.drawable.ic_audio_tag)!!
}
