package ui.review

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The theme roles the review filter tabs (`ReviewFilterTabsRow`) read under names no file holds, pointed at Material's
// (a guess from how each is used): the theme's type, the brand's fill at primary faded.

internal class BrandColors(val background: Color)

internal val Colors.brand: BrandColors get() = BrandColors(primary.copy(alpha = 0.1f))

internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val Typography.emphasized: TextStyle get() = subtitle2

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground
