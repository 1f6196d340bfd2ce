package app.image

import androidx.compose.ui.unit.Dp

/**
 * [height] kept between [minRatio] and [maxRatio] times [width] (written from its caller, the physical review detail's
 * cover, which sizes its pager by the first image).
 */
fun clampAspectHeight(width: Dp, height: Dp, minRatio: Float, maxRatio: Float): Dp =
    height.coerceIn(width * minRatio, width * maxRatio)
