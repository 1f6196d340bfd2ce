package product_order_detail.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.LocalTextAlpha
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the order detail's pages read under names no file holds, pointed at Material's
// (as `ralvibex/OrderRoles`): highlights at primary, warnings at error; titles at subtitle1, body text at body2, hints at caption, prices at h6.

internal val Colors.accent: Color get() = primary

internal val Colors.warning: Color get() = error

internal val Colors.brand: Colors get() = this

internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val Typography.title: TextStyle get() = subtitle1

internal val Typography.cardTitle: TextStyle get() = subtitle1

internal val Typography.body: TextStyle get() = body2

internal val Typography.bodyText: TextStyle get() = body2

internal val Typography.emphasis: TextStyle get() = subtitle2

internal val Typography.price: TextStyle get() = h6

internal val Typography.headlineText: TextStyle get() = h6

internal val Typography.hint: TextStyle get() = caption

internal val Typography.captionText: TextStyle get() = caption

internal val Typography.footnoteText: TextStyle get() = caption

internal val TextAlpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = LocalTextAlpha.current

// The result page root's modifiers (hidden; kept as the modifier they are given, as closet.ui's).
internal fun Modifier.g(): Modifier = this

internal fun Modifier.i(): Modifier = this
