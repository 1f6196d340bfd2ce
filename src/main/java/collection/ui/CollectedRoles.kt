package collection.ui

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The text and alpha roles the collected lists' tab row and bottom bar read under names no file holds, pointed
// at Material's (a guess from how each is used, as `ralvibex/OrderRoles`): the body text at body2, the alphas at
// the text alphas.

internal val Typography.body: TextStyle get() = body2

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground
