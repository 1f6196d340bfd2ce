package app.device

import android.content.Context
import app.ext2.dpToPxInt

/**
 * Delegates to the resources-based conversion and returns whole pixels.
 */
fun Int.dpToPx(context: Context): Int = this.dpToPxInt(context.resources)

/** The same as a Float, for drawing sizes (the colour picker's ring and thumbs). */
fun dpToPx(dp: Int, context: Context): Float = dp.dpToPx(context).toFloat()
