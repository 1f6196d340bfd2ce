/*
 * Holds one shared composable that draws an empty full-size box aligned to the top start, kept as
 * a single lambda instance.
 */
package home.artist.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object HomeArtistsFragmentSingletons {
    val homeArtistsFragmentContent = @Composable {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        }
    }
}
