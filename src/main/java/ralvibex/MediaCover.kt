/*
 * Shows one selected media item's image at 64 by 64 dp with an optional caption below it, in a
 * stateless column with 8 dp of space after it.
 */
package ralvibex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.image.AppImage
import app.media2.MediaSelection
import app.theme.AppTheme

/** A goods cover with its [subtitle] under it (written from its caller, `NorvoMexItem`). */
@Composable
internal fun mediaCover(media: MediaSelection, subtitle: String?) {
    Column(Modifier.padding(end = 8.dp)) {
        AppImage(url = media.media?.url, width = 64.dp, height = 64.dp)
        // A null subtitle draws no caption line.
        if (subtitle != null) {
            Text(text = subtitle, style = AppTheme.text.caption)
        }
    }
}
