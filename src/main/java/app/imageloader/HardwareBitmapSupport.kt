/*
 * Reports hardware bitmap support, true only on SDK versions above P.
 */
package app.imageloader

import android.os.Build

object HardwareBitmapSupport {
    private val supportsHardwareBitmaps = Build.VERSION.SDK_INT > Build.VERSION_CODES.P

    @JvmStatic
    fun isHardwareBitmapSupported() = supportsHardwareBitmaps
}
