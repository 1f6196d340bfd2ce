/*
 * Paints the receiver with a vertical gradient between two theme colours, reaching the second
 * colour at half the height and holding it below.
 */
package character.card.ui2

import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

@Composable
fun Modifier.characterStaggeredGridListBg(): Modifier {
    return this.background(
        Brush.verticalGradient(
            0f to MaterialTheme.colorScheme.n,
            0.5f to MaterialTheme.colorScheme.c
        )
    )
}
