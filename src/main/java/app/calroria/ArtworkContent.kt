package app.calroria

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import app.image.Thumbnail
import app.image2.LoadingScene

/** An artwork message's picture at [width] x [height] (written from its caller, `chat/viewholder/ArtworkMessageVH`). */
@Composable
fun ArtworkContent(fileUrl: String?, width: Dp, height: Dp) {
    Thumbnail(url = fileUrl, loadingScene = LoadingScene.IM_ARTWORK, width = width, defaultHeight = height)
}
