package obbevo.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the project order pay page reads under names no file holds, pointed at Material's
// (as `app/peltadex/ui/RollRoles`): the title at h6, the body at body2, a bold body and the price at subtitle2 and
// subtitle1, the currency sign at caption; the price at error (as ThemeTokens' highlight), a line and a weak fill at
// onSurface's divider and fill alphas; a hint at the tertiary text alpha.
internal val Typography.title: TextStyle get() = h6

internal val Typography.body: TextStyle get() = body2

internal val Typography.bodyRegular: TextStyle get() = body2

internal val Typography.bodyBold: TextStyle get() = subtitle2

internal val Typography.price: TextStyle get() = subtitle1

internal val Typography.priceSymbol: TextStyle get() = caption

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.hint: Float get() = tertiary

internal class HighlightColors(val price: Color)

internal class LineColors(val primary: Color)

internal class FillColors(val secondary: Color)

internal val Colors.highlight: HighlightColors get() = HighlightColors(error)

internal val Colors.line: LineColors get() = LineColors(onSurface.copy(alpha = 0.12f))

internal val Colors.fill: FillColors get() = FillColors(onSurface.copy(alpha = 0.04f))
