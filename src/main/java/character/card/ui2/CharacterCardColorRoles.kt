package character.card.ui2

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * The character card's colour and text roles under the short names its files give them (written
 * from their callers): the list's background from the card surface (n) to the page background (c),
 * the text colour (i), the marker's fallback (d), the like button's.
 */
internal val ColorScheme.n: Color get() = surface
internal val ColorScheme.c: Color get() = background
internal val ColorScheme.i: Color get() = onSurface
internal fun ColorScheme.i(): Color = onSurface

internal val Color.Companion.d: Color
    @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.primary

/** The like button's icon tint on its dark backing. */
internal val Color.Companion.b: Color get() = White
internal fun Color.e(): Color = this

internal object LikeButtonColors {
    fun likeButtonBackground(): Color = Color.Black.copy(alpha = 0.3f)
    fun likeCount(): Color = Color.White
}

internal fun Colors.backgroundColors(): LikeButtonColors = LikeButtonColors
internal fun Colors.textColors(): LikeButtonColors = LikeButtonColors
internal fun Typography.likeCountStyle(): TextStyle = caption
