package res

import com.netease.huajia.R

/** Styleable attribute sets of the app's own views. */
object Styleable {
    val StrokeTextView: IntArray = R.styleable.StrokeTextView
    val StrokeTextView_strokeWidth: Int = R.styleable.StrokeTextView_strokeWidth
    val StrokeTextView_strokeColor: Int = R.styleable.StrokeTextView_strokeColor
    /** The brush picker's parameter bars (com.netease.huajia.draw.ui.BrushParamSeekBar): their range. */
    val BrushParamSeekBar: IntArray = R.styleable.BrushParamSeekBar
    val BrushParamSeekBarMin: Int = R.styleable.BrushParamSeekBar_seekMin
    val BrushParamSeekBarMax: Int = R.styleable.BrushParamSeekBar_seekMax
}
