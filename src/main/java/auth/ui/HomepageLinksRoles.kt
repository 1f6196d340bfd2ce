package auth.ui

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground
import auth.widget.authContentBackgroundColor
import auth.widget.authContentShape

// The text and alpha roles the homepage links block reads under names that no file holds, pointed at Material's as
// the other creator verification pages read them (a guess); the block's background and shape are the pages' content
// card's.

internal val Typography.title: TextStyle get() = subtitle1

internal val Typography.body: TextStyle get() = body2

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val TextAlphaOnBackground.weak: Float get() = disabled

internal val TextAlphaOnBackground.hint: Float get() = placeholder

@Composable
internal fun homepageBlockBackground(): Color = authContentBackgroundColor

internal fun homepageBlockShape(): Shape = authContentShape
