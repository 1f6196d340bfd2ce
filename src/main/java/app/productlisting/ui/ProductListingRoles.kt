package app.productlisting.ui

import androidx.compose.material.ContentAlpha
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The text and alpha roles the listing's form items read under names no file holds, pointed at
// Material's as `app/lanvinix/ui/LanviNixRoles`: body text at body2, labels at caption; the alphas at the text alphas.

internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val Typography.body: TextStyle get() = body2

internal val Typography.label: TextStyle get() = caption

internal val AppTheme.alpha: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground

internal val Typography.title: TextStyle get() = subtitle1

// The sale range sheet's (product/listing/dialog): its alphas Material's.

internal val AppTheme.contentAlpha: ContentAlpha get() = ContentAlpha
