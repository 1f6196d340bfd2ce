/*
 * Converts between pixels and density-independent units. The composable getters read the density
 * from LocalDensity, while DimensionExt reads the system display metrics, so it can be called
 * outside composition.
 */
package compose

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import kotlin.math.ceil

/**
 * Divides by the density, so 300f px at density 3 gives 100.dp.
 */
val Float.px2Dp: Dp
    @Composable
    get() {
        val density = LocalDensity.current.density
        return (this / density).dp
    }

val Int.px2Dp: Dp
    @Composable
    get() {
        val density = LocalDensity.current.density
        return (this / density).dp
    }

/**
 * Converts px to dp and then dp to sp, using the same density for both steps.
 */
fun Int.pxIntToSp(density: Density): TextUnit {
    val dp = with(density) { this@pxIntToSp.toDp() }
    val sp = with(density) { dp.toSp() }
    return sp
}


val Int.px2Sp: TextUnit
    @Composable
    get() {
        return this.pxIntToSp(LocalDensity.current)
    }


val Float.toPxSize: Int
    @Composable
    get() {
        val density = LocalDensity.current.density
        // Rounds up, so 10f at density 2.75 gives 27.5 and then 28 px.
        return ceil(this * density).toInt()
    }

/** Pixel to dp conversions at the screen's density. */
object DimensionExt {
    /**
     * Truncates toward zero, so 100 px at density 2.75 gives 36.36 and then 36.dp.
     */
    fun px2DpInt(px: Int): Dp = (px / Resources.getSystem().displayMetrics.density).toInt().dp
}
