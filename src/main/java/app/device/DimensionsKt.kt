package app.device

import android.content.Context
import app.ext2.dpToPxInt

/**
 * Delegates to the resources-based conversion and returns whole pixels.
 */
fun Int.dpToPx(context: Context): Int = this.dpToPxInt(context.resources)
