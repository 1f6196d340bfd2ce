package app.peltadex.ui

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The text and alpha roles the roll list reads under names no file holds, pointed at Material's (a guess from how each
// is used, as `ralvibex/OrderRoles`): the body at body2, the seller at subtitle2, the price at subtitle1 with its sign
// at caption, an icon on the ground at the secondary text alpha.

internal val Typography.body: TextStyle get() = body2

internal val Typography.subtitle: TextStyle get() = subtitle2

internal val Typography.priceSymbol: TextStyle get() = caption

internal val Typography.priceAmount: TextStyle get() = subtitle1

internal val TextAlphaOnBackground.textOnBackground: Float get() = secondary

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground
