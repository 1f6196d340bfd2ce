package app.priceinput

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text, alpha and size roles the commission publish dialogs (budget, deadline, priced invitation)
// read under names no file holds, pointed at Material's (a guess from how each is used, as `ralvibex/OrderRoles`):
// borders and fills at onSurface's faint tints, the brand and a price at primary; titles at subtitle1, body and
// input text at body2, labels, hints and captions at caption, a price at h6; the alphas at the text alphas
// (medium = secondary).
internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val Typography.title: TextStyle get() = subtitle1

internal val Typography.subtitle: TextStyle get() = subtitle2

internal val Typography.body: TextStyle get() = body2

internal val Typography.bodyMedium: TextStyle get() = body2

internal val Typography.label: TextStyle get() = caption

internal val Typography.price: TextStyle get() = h6

internal val Typography.formInput: TextStyle get() = body2

internal val Typography.formLabel: TextStyle get() = body2

internal val Typography.formHint: TextStyle get() = caption

internal val Typography.cardTitle: TextStyle get() = subtitle2

internal val Typography.cardSubtitle: TextStyle get() = caption

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.medium: Float get() = secondary

internal val TextAlphaOnBackground.high: Float get() = primary

/** The named colour groups the dialogs read (borders, fills, the brand, a price, a card's ground). */
internal class PriceInputColorRoles(
    val normal: Color,
    val primary: Color,
    val tertiary: Color,
    val price: Color,
    val secondary: Color,
)

internal val Colors.border: PriceInputColorRoles
    get() = PriceInputColorRoles(onSurface.copy(alpha = 0.12f), onSurface.copy(alpha = 0.12f), onSurface.copy(alpha = 0.08f), primary, onSurface.copy(alpha = 0.08f))

internal val Colors.fill: PriceInputColorRoles
    get() = PriceInputColorRoles(onSurface.copy(alpha = 0.04f), onSurface.copy(alpha = 0.06f), onSurface.copy(alpha = 0.03f), primary, onSurface.copy(alpha = 0.04f))

internal val Colors.brand: PriceInputColorRoles get() = PriceInputColorRoles(primary, primary, primary, primary, primary)

internal val Colors.highlight: PriceInputColorRoles get() = brand
