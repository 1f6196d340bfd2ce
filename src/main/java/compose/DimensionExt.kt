package compose

import android.content.res.Resources
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Pixel to dp conversions at the screen's density. */
object DimensionExt {
    fun px2DpInt(px: Int): Dp = (px / Resources.getSystem().displayMetrics.density).toInt().dp
}
