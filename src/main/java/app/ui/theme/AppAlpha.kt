package app.ui.theme

import androidx.compose.material.ContentAlpha
import androidx.compose.runtime.Composable

/** Text alphas by emphasis, as Material's content alphas (written from its caller, the applied-artist selector). */
object AppAlpha {
    val high: Float @Composable get() = ContentAlpha.high
    val medium: Float @Composable get() = ContentAlpha.medium
    val low: Float @Composable get() = ContentAlpha.disabled
}
