package app.calroria

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the reply row reads under names no file holds, pointed at Material's (as
// `app/peltadex/ui/RollRoles`): the index's onSurface outline, the index at caption, the text at body2, an icon at
// the secondary text alpha.

internal class ContentColors(val outline: Color)

internal val Colors.content: ContentColors get() = ContentColors(onSurface.copy(alpha = 0.3f))

internal val Typography.label: TextStyle get() = caption

internal val Typography.body: TextStyle get() = body2

internal val TextAlphaOnBackground.icon: Float get() = secondary

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground
