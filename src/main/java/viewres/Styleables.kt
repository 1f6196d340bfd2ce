package viewres

import com.netease.huajia.R

/**
 * The attribute sets of the view-based widgets (NoPaddingSeekBar).
 */
object Styleables {
    val NoPaddingSeekBar: IntArray = R.styleable.NoPaddingSeekBar
    val NoPaddingSeekBar_progress: Int = R.styleable.NoPaddingSeekBar_progress
    val NoPaddingSeekBar_min: Int = R.styleable.NoPaddingSeekBar_min
    val NoPaddingSeekBar_max: Int = R.styleable.NoPaddingSeekBar_max
}
