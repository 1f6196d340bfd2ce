package widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** One picture at [url], cropped into a [width] x [height] tile with rounded corners; a tap calls [onClicked]. */
@Composable
fun JionMediaTile(
    modifier: Modifier = Modifier,
    url: String?,
    width: Dp,
    height: Dp,
    onClicked: () -> Unit,
) {
    AsyncImage(
        model = url,
        contentDescription = "",
        modifier = Modifier.size(width, height).clip(RoundedCornerShape(4.dp)).then(modifier).clickable(onClick = onClicked),
        contentScale = ContentScale.Crop,
    )
}
