/*
 * Holds one shared composable lambda that draws a loading indicator centred in a box; being a val
 * in an object, it is the same lambda instance on every access.
 */
package app.image

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.loadable.defaultLoading

internal object ProgressImageLoaderSingletons {
    val content: @Composable () -> Unit = @Composable {
        ProgressImageLoaderContent()
    }

    @Composable
    private fun ProgressImageLoaderContent() {
        // Fills both width and height so the indicator sits in the middle of whatever space the
        // caller provides.
        Box(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            defaultLoading(true, false)
        }
    }
}
