package compose

import android.content.res.Resources

/** Pixels to dp (as a plain number) at the device's density. */
fun px2DpFloat(px: Float): Float = px / Resources.getSystem().displayMetrics.density
