package buyer.achievement

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

// The cooperated buyer pages' colour letters, read as Material 3's roles.

internal fun ColorScheme.n(): Color = surface

internal fun ColorScheme.i(): Color = onSurface

internal fun ColorScheme.j(): Color = primary

internal fun ColorScheme.g(): Color = onSurfaceVariant
