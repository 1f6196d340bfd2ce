package product.management.ui

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.TextAlphaOnBackground

// The colour, text and alpha roles the product data page reads under names no file holds, pointed at
// Material's as `app/productlisting/ui/ProductListingRoles`: text at onSurface, a published status at primary;
// body text at body2, numbers at body1, titles at subtitle1, labels at caption; the alphas at the text alphas.
internal val Colors.textPrimary: Color get() = onSurface

internal val Colors.positive: Color get() = primary

internal val AppTheme.typography: Typography
    @Composable @ReadOnlyComposable get() = text

internal val Typography.body: TextStyle get() = body2

internal val Typography.number: TextStyle get() = body1

internal val Typography.subtitle: TextStyle get() = subtitle1

internal val Typography.label: TextStyle get() = caption

internal val AppTheme.alphas: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = textAlphaOnBackground
