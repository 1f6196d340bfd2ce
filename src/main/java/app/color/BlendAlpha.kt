package app.color

import androidx.compose.ui.graphics.Color

/** [color] with its alpha scaled by [alpha] (the faded look of a control that can't be used). */
fun blendAlpha(color: Color, alpha: Float): Color = color.copy(alpha = color.alpha * alpha)
