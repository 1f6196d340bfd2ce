package res

import com.netease.huajia.R

/** Styleable attribute sets of the app's own views. */
object Styleable {
    val StrokeTextView: IntArray = R.styleable.StrokeTextView
    val StrokeTextView_strokeWidth: Int = R.styleable.StrokeTextView_strokeWidth
    val StrokeTextView_strokeColor: Int = R.styleable.StrokeTextView_strokeColor
}
