package common

import android.os.Build

/** Facts about where composables are being drawn. */
object ComposableUtils {
    /** True inside the IDE's layout preview (layoutlib), false on a device. */
    val preview: Boolean = Build.DEVICE == "layoutlib"
}
