package highlight

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The text and alpha roles the stage items read under names no file holds, pointed at Material's (a guess from how
// each is used): titles and prices at subtitle1, a percentage's number at h6, labels at body1, the small texts
// (tag, suffix, time, caption) at caption; the alphas at the text alphas, the faint one at the placeholder's.
internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.faint: Float get() = placeholder

internal val Typography.stageTitle: TextStyle get() = subtitle1

internal val Typography.price: TextStyle get() = subtitle1

internal val Typography.tag: TextStyle get() = caption

internal val Typography.valueEmphasis: TextStyle get() = h6

internal val Typography.valueSuffix: TextStyle get() = caption

internal val Typography.time: TextStyle get() = caption

internal val Typography.label: TextStyle get() = body1

internal val Typography.valueHighlight: TextStyle get() = subtitle1

internal val Typography.valueCaption: TextStyle get() = caption

internal val Colors.textPrimary: Color get() = onSurface

internal val Colors.textSecondary: Color get() = onSurface.copy(alpha = 0.6f)

internal val Typography.title: TextStyle get() = subtitle1
