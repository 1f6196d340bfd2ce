package app.productlisting.ui

import androidx.compose.material.ContentAlpha
import androidx.compose.material.Typography
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the listing's form items read under names no file holds, pointed at
// Material's as `app/lanvinix/ui/LanviNixRoles`: text at onSurface, a ground at surface, a tag and a link at
// primary; body text at body2, labels at caption; the alphas at the text alphas.

internal fun ColorScheme.i(): Color = onSurface

internal fun ColorScheme.j(): Color = primary

internal fun ColorScheme.n(): Color = surface

internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val Typography.body: TextStyle get() = body2

internal val Typography.label: TextStyle get() = caption

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val Typography.title: TextStyle get() = subtitle1

// The sale range sheet's (product/listing/dialog): a hint at primary, titles at subtitle1, options at body2, its alphas Material's.

internal fun Typography.a(): TextStyle = subtitle1

internal fun Typography.b(): TextStyle = body2

internal val AppTheme.contentAlpha: ContentAlpha get() = ContentAlpha
