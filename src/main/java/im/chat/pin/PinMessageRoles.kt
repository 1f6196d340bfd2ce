package im.chat.pin

import androidx.compose.material.Colors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, type and layout roles the pin list reads under names no file holds, pointed at Material's as the
// build's other roles files do (`chat/viewholder/ChatHolderRoles`): text at onSurface, a border or a mask at a faint
// onSurface, a secondary text at onSurface.
internal fun Modifier.g(): Modifier = this

internal fun Modifier.i(): Modifier = this

/** A padding of [dp] on every side. */
internal fun Modifier.innerPadding(dp: Int): Modifier = padding(dp.dp)

/** The named colour groups the items read (a border, a text, a mask and what stands on it), on Material's. */
internal class PinColorGroup(val primary: Color, val secondary: Color, val tertiary: Color)

internal val Colors.border: PinColorGroup get() = PinColorGroup(onSurface.copy(alpha = 0.12f), onSurface.copy(alpha = 0.08f), onSurface.copy(alpha = 0.04f))

internal val Colors.text: PinColorGroup get() = PinColorGroup(onSurface, onSurface.copy(alpha = 0.6f), onSurface.copy(alpha = 0.4f))

internal val Colors.mask: PinColorGroup get() = PinColorGroup(Color.Black.copy(alpha = 0.6f), Color.Black.copy(alpha = 0.5f), Color.Black.copy(alpha = 0.4f))

internal val Colors.onMask: PinColorGroup get() = PinColorGroup(Color.White, Color.White, Color.White)

internal val androidx.compose.material.Typography.labelLarge: TextStyle get() = body2

internal val androidx.compose.material.Typography.labelMedium: TextStyle get() = caption

internal val androidx.compose.material.Typography.labelSmall: TextStyle get() = caption

internal val androidx.compose.material.Typography.bodyMedium: TextStyle get() = body2

internal val androidx.compose.material.Typography.bodyXSmall: TextStyle get() = caption

internal val AppTheme.typography: androidx.compose.material.Typography
    @Composable @ReadOnlyComposable get() = text

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.medium: Float get() = secondary
