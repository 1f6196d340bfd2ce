package app.lanvinix.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the commission publish steps (and their dialogs in `app/priceinput`) read
// under names no file holds, pointed at
// Material's (a guess from how each is used, as `ralvibex/OrderRoles`): text and icons at onSurface, a selected
// item and a link at primary, a hint's ground and dividers at onSurface's faint
// tints, a warning at error, a price at primary; titles at subtitle1, body and input text at body2, labels,
// hints and captions at caption, a price at h6; the alphas at the text alphas (medium = secondary).

internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val Typography.title: TextStyle get() = subtitle1

internal val Typography.body: TextStyle get() = body2

internal val Typography.label: TextStyle get() = caption

internal val Typography.small: TextStyle get() = caption

internal val Typography.bodySmall: TextStyle get() = caption

internal val Typography.actionLabel: TextStyle get() = body2

internal val Typography.subtitle: TextStyle get() = subtitle2

internal val Typography.bodyMedium: TextStyle get() = body2

internal val Typography.price: TextStyle get() = h6

internal val Typography.formInput: TextStyle get() = body2

internal val Typography.formLabel: TextStyle get() = body2

internal val Typography.formHint: TextStyle get() = caption

internal val Typography.cardTitle: TextStyle get() = subtitle2

internal val Typography.cardSubtitle: TextStyle get() = caption

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val AppTheme.contentAlpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.medium: Float get() = secondary

internal val TextAlphaOnBackground.high: Float get() = primary

/** The named colour groups the steps read (icons, hint grounds, borders, dividers, text, warnings). */
internal class LanviNixColorRoles(
    val icon: Color,
    val tipBackground: Color,
    val background: Color,
    val border: Color,
    val divider: Color,
    val primary: Color,
    val main: Color,
    val normal: Color = border,
)

internal val Colors.roles: LanviNixColorRoles
    get() = LanviNixColorRoles(
        icon = onSurface.copy(alpha = 0.6f),
        tipBackground = onSurface.copy(alpha = 0.04f),
        background = onSurface.copy(alpha = 0.04f),
        border = onSurface.copy(alpha = 0.12f),
        divider = onSurface.copy(alpha = 0.08f),
        primary = onSurface,
        main = error,
    )

internal val Colors.basic: LanviNixColorRoles get() = roles

internal val Colors.neutral: LanviNixColorRoles get() = roles

internal val Colors.line: LanviNixColorRoles get() = roles

internal val Colors.text: LanviNixColorRoles get() = roles

internal val Colors.warning: LanviNixColorRoles get() = roles

internal val Colors.border: LanviNixColorRoles get() = roles

internal val Colors.divider: LanviNixColorRoles get() = roles

/** The named colour groups the dialogs read (fills, the brand, a price, a card's ground). */
internal class PriceInputColorRoles(
    val normal: Color,
    val primary: Color,
    val tertiary: Color,
    val price: Color,
    val secondary: Color,
)

internal val Colors.fill: PriceInputColorRoles
    get() = PriceInputColorRoles(onSurface.copy(alpha = 0.04f), onSurface.copy(alpha = 0.06f), onSurface.copy(alpha = 0.03f), primary, onSurface.copy(alpha = 0.04f))

internal val Colors.brand: PriceInputColorRoles get() = PriceInputColorRoles(primary, primary, primary, primary, primary)

internal val Colors.highlight: PriceInputColorRoles get() = brand
