package app.util

import android.content.Context

/**
 * The device facts the drawing screens ask for; no file of the tree holds this object. Written
 * with only the member the built callers use.
 */
object DeviceInfo {

    /** A tablet: the smallest screen side is at least 600 dp. */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
