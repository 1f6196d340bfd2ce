package app.publish.history

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the history picker (`CommissionPublishHistoryPickerPage`, `PublishHistoryItem`)
// reads under names no file holds, pointed at Material's as `app/lanvinix/ui/LanviNixRoles` does: text at
// onSurface, an image's outline at onSurface's faint tint; body text at body2, bold body at subtitle2, labels and
// footnotes at caption, the price's symbol at caption and its value at subtitle1; medium alpha = secondary.
internal val Colors.textPrimary: Color get() = onSurface

internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val Typography.body: TextStyle get() = body2

internal val Typography.bodyBold: TextStyle get() = subtitle2

internal val Typography.label: TextStyle get() = caption

internal val Typography.footnote: TextStyle get() = caption

internal val Typography.priceSymbol: TextStyle get() = caption

internal val Typography.priceValue: TextStyle get() = subtitle1

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.medium: Float get() = secondary

internal val TextAlphaOnBackground.high: Float get() = primary

/** The outline drawn round a cover image. */
internal class PublishHistoryStroke(val color: Color)

internal class PublishHistoryStrokes(val image: PublishHistoryStroke)

internal val AppTheme.strokes: PublishHistoryStrokes
    @Composable @ReadOnlyComposable get() = PublishHistoryStrokes(PublishHistoryStroke(colors.onSurface.copy(alpha = 0.08f)))
