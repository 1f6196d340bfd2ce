package app.peltadex.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the roll list reads under names no file holds, pointed at Material's (a guess from
// how each is used, as `ralvibex/OrderRoles`): text at onSurface, a row's ground at surface, the bought mark and the
// price at primary, the body at body2, the seller at subtitle2, the price at subtitle1, an icon on the ground at the
// secondary text alpha.
internal fun Colors.i(): Color = onSurface

internal fun Colors.n(): Color = surface

internal fun Colors.j(): Color = primary

internal fun Colors.d(): Color = primary

internal val Typography.body: TextStyle get() = body2

internal val Typography.subtitle: TextStyle get() = subtitle2

internal val Typography.priceSymbol: TextStyle get() = caption

internal val Typography.priceAmount: TextStyle get() = subtitle1

internal val TextAlphaOnBackground.textOnBackground: Float get() = secondary

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground
