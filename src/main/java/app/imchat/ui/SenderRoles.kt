package app.imchat.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the chat's pickers (products, commissions, collected folders) read under names no
// file holds, pointed at Material's as the other pages' *Roles files do (`collection/ui/CollectedRoles`): a sheet's and
// a card's ground at the background itself, a cover's border at onSurface's faint tint.

internal class SenderBorderRoles(val primary: Color, val light: Color)

internal val Colors.border: SenderBorderRoles
    get() = SenderBorderRoles(onSurface.copy(alpha = 0.12f), onSurface.copy(alpha = 0.08f))

internal val Color.primary: Color get() = this

internal val Color.card: Color get() = this

internal val Typography.title: TextStyle get() = subtitle1

internal val Typography.body: TextStyle get() = body2

internal val Typography.small: TextStyle get() = caption

internal val Typography.price: TextStyle get() = subtitle1

internal val Typography.priceSymbol: TextStyle get() = caption

internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.medium: Float get() = secondary
