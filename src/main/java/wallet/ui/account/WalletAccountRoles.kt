package wallet.ui.account

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground
import compose.withAlpha

// The colour, text, alpha and size roles the wallet account page, its pay-method cards and the Alipay intro read under names no file
// holds, pointed at Material's (a guess from how each is used): the brand and semantic accents at the primary colour,
// text at onSurface, the card icon's size and its spacing at the cards' own 20 dp and 8 dp paddings.
internal class ColorRole(val primary: Color, val warning: Color = primary, val error: Color = primary)

internal class PayMethodColors(private val bank: Color, private val alipay: Color) {
    fun bank(): Color = bank

    fun alipay(): Color = alipay
}

internal val Colors.brand: ColorRole get() = ColorRole(primary)

internal val Colors.semantic: ColorRole get() = ColorRole(primary, warning = Color(0xFFE08A00), error = error)

internal val Colors.content: ColorRole get() = ColorRole(onSurface)

internal val Colors.border: ColorRole get() = ColorRole(onSurface.withAlpha(0.12f))

internal val Colors.primaryText: Color get() = onSurface

internal val Colors.secondaryText: Color get() = onSurface.withAlpha(0.7f)

internal fun Colors.payMethod(): PayMethodColors = PayMethodColors(bank = primary, alipay = Color(0xFF1677FF))

internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val Typography.title: TextStyle get() = subtitle1

internal val Typography.body: TextStyle get() = body2

internal fun Typography.body(): TextStyle = body2

internal val Typography.label: TextStyle get() = caption

internal val Typography.tip: TextStyle get() = caption

internal val Typography.number: TextStyle get() = body1

internal val Typography.action: TextStyle get() = button

internal val Typography.link: TextStyle get() = body2

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.high: Float get() = primary

internal val TextAlphaOnBackground.medium: Float get() = secondary

internal val PayMethodIconSize: Dp = largePadding

internal val PayMethodIconSpacing: Dp = smallPadding

internal val iconSize: Dp get() = PayMethodIconSize

internal val iconTextSpacing: Dp get() = PayMethodIconSpacing
