package app.widget.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The text, alpha and colour roles the widget guide (AppWidgetGuidePageKt) reads under names no file holds, pointed at
// Material's as the other pages' *Roles files do (a guess from how each is used); the role tags' colours are ours.
internal val Typography.body: TextStyle get() = body2
internal val Typography.subtitle: TextStyle get() = subtitle1
internal val Typography.title: TextStyle get() = subtitle2
internal val Typography.headline: TextStyle get() = subtitle2
internal val Typography.badge: TextStyle get() = overline
internal val Typography.tag: TextStyle get() = overline

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal class GuideColorRoles(val border: Color, val buyer: Color, val seller: Color)

private val Colors.roles: GuideColorRoles
    get() = GuideColorRoles(
        border = onSurface.copy(alpha = 0.12f),
        buyer = Color(0xFF3D8BFF), seller = Color(0xFFFF8A3D),
    )

/** A card's ground: the page background itself. */
internal val Color.card: Color get() = this
internal val Colors.line: GuideColorRoles get() = roles
internal val Colors.tag: GuideColorRoles get() = roles
