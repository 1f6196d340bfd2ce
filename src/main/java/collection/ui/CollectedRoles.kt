package collection.ui

import androidx.compose.material.Typography
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the collected lists' tab row and bottom bar read under names no file holds, pointed
// at Material's (a guess from how each is used, as `ralvibex/OrderRoles`): text and icons at onSurface, a bar's ground
// at surface, a divider at the outline's faint variant, the body text at body2, the alphas at
// the text alphas.

internal fun ColorScheme.i(): Color = onSurface

internal fun ColorScheme.n(): Color = surface

internal fun ColorScheme.c(): Color = outlineVariant

internal val Typography.body: TextStyle get() = body2

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground
