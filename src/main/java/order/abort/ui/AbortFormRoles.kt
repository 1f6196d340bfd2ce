package order.abort.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The type, alpha and colour roles the abort form's blocks read under names no file holds, pointed at Material's
// as the build's other roles files do (`im/chat/pin/PinMessageRoles`).
internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.hint: Float get() = placeholder

internal val TextAlphaOnBackground.medium: Float get() = secondary

internal val Typography.title: TextStyle get() = subtitle1.copy(fontWeight = FontWeight.Medium)
internal val Typography.body: TextStyle get() = body2
internal val Typography.label: TextStyle get() = caption
internal val Typography.number: TextStyle get() = subtitle1
internal val Typography.priceUnit: TextStyle get() = body2
internal val Typography.priceInput: TextStyle get() = h6
internal val Typography.pricePlaceholder: TextStyle get() = body2

/** The status colours (an error, a warning). */
internal class AbortStatusColors(val error: Color, val warning: Color)

internal val Colors.status: AbortStatusColors get() = AbortStatusColors(error, Color(0xFFFF8A00))

/** A faint ground under a group of rows. */
internal val Colors.secondaryBackground: Color get() = onSurface.copy(alpha = 0.04f)

internal fun Modifier.paddingHorizontal(dp: Int): Modifier = padding(horizontal = dp.dp)

@Composable
@ReadOnlyComposable
internal fun isNightMode(): Boolean = isSystemInDarkTheme()
