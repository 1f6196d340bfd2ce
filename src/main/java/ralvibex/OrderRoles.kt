package ralvibex

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the physical order's rows read under names no file holds, pointed at
// Material's (a guess from how each is used): a price at primary, the regular and body text at body2, titles at
// subtitle1, a heading at h6, a total's value at h5, the alphas at the text alphas.

internal class PriceColor(val color: Color)

internal val Colors.price: PriceColor get() = PriceColor(primary)

internal val Typography.regular: TextStyle get() = body2

internal val Typography.body: TextStyle get() = body2

internal val Typography.subtitle: TextStyle get() = subtitle1

internal val Typography.title: TextStyle get() = subtitle1

internal val Typography.heading: TextStyle get() = h6

internal val Typography.value: TextStyle get() = h5

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground
