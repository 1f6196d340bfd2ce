package user_detail.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the credibility tab (`UserCredibilityPage`) and its tip sheet
// (`CredibilityInfoTipDialogContent`) read under names no file holds, pointed at Material's (as `app/calroria/CommonReplyRoles`;
// a guess from how each is used): the brand at primary, lines at onSurface faded.

internal class BrandColors(val primary: Color)

internal class LineColors(val border: Color, val separator: Color)

internal val Colors.brand: BrandColors get() = BrandColors(primary)

internal val Colors.lines: LineColors get() = LineColors(onSurface.copy(alpha = 0.12f), onSurface.copy(alpha = 0.12f))

internal val Typography.title: TextStyle get() = subtitle1

internal val Typography.subtitle: TextStyle get() = subtitle2

internal val Typography.subtitleBold: TextStyle get() = subtitle2.copy(fontWeight = FontWeight.Bold)

internal val Typography.headline: TextStyle get() = h6

internal val Typography.body: TextStyle get() = body2

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.medium: Float get() = secondary

internal val TextAlphaOnBackground.low: Float get() = tertiary
