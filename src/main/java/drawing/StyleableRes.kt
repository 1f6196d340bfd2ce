package drawing

import com.netease.huajia.R

/** BrushParamSeekBar's attributes: its range. */
object StyleableRes {
    val BrushParamSeekBar: IntArray = R.styleable.BrushParamSeekBar
    val BrushParamSeekBarMin: Int = R.styleable.BrushParamSeekBar_drawSeekMin
    val BrushParamSeekBarMax: Int = R.styleable.BrushParamSeekBar_drawSeekMax
}
