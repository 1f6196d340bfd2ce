package search.picture.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The line over the picture search's artists (written from its caller, the artist page). */
@Composable
internal fun SearchGuide() {
    Text(
        text = "与图片风格相近的画师",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        style = MaterialTheme.typography.caption,
    )
}
