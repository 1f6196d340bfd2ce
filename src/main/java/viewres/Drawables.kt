package viewres

import com.netease.huajia.R

/**
 * Drawables the view-based widgets read (NoPaddingSeekBar's thumb).
 */
object Drawables {
    val seekBarThumb: Int = R.drawable.seek_bar_thumb
}
