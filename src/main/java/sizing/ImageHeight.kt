package sizing

import androidx.compose.ui.unit.Dp

/**
 * Written from its caller (the character card detail's cover): [height] kept between the heights that
 * [width] has at [maxAspectRatio] (the flattest) and at [minAspectRatio] (the tallest), width over height.
 */
fun coerceImageHeight(width: Dp, height: Dp, minAspectRatio: Float, maxAspectRatio: Float): Dp =
    height.coerceIn(width / maxAspectRatio, width / minAspectRatio)
