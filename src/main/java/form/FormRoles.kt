/*
 * Maps form-specific style names onto the app theme: typography to AppTheme.text, formLabel to
 * caption, label alpha to the secondary text alpha, and the icon tint to onSurface at 60% alpha.
 */
package form

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.material.Colors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// FormCollapsibleRow's header: its label in caption with the secondary text alpha, the arrow at
// onSurface's secondary tint.

internal val AppTheme.typography: androidx.compose.material.Typography
    @Composable @ReadOnlyComposable get() = text

internal val androidx.compose.material.Typography.formLabel: TextStyle get() = caption

internal val AppTheme.contentAlpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.label: Float get() = secondary

internal class FormContentColors(val iconTint: Color)

/**
 * Each read builds a new FormContentColors, which holds only iconTint.
 */
internal val Colors.content: FormContentColors get() = FormContentColors(onSurface.copy(alpha = 0.6f))
