package app.calroria

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.image.Thumbnail
import app.image2.LoadingScene
import app.route.ImageViewerLauncher
import app.theme.AppTheme
import com.netease.huajia.im_base.IMOrderFile

/**
 * An order's delivered file in a chat message (written from its caller, `chat/viewholder/OrderMessageCards`): the
 * label, the stage and the file's note, and an image file's thumbnail, whose tap hands its url to [onImageClick].
 */
@Composable
internal fun OrderFileCard(
    file: IMOrderFile,
    onImageClick: (thumbnailUrl: String) -> Unit,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.clickable(onClick = onClick), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(label, style = AppTheme.text.caption, color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary))
        file.stepDescription?.takeIf { it.isNotBlank() }?.let { Text(it, style = AppTheme.text.body2) }
        file.fileDescription?.takeIf { it.isNotBlank() }?.let { Text(it, style = AppTheme.text.body2) }
        if (file.mimeType?.startsWith("image/") == true) {
            val thumbnailUrl = ImageViewerLauncher.buildThumbnailUrl(file.fileUrl, LoadingScene.IM_ORDER_ARTWORK)
            Thumbnail(
                url = thumbnailUrl,
                width = 120.dp,
                defaultHeight = 120.dp,
                modifier = Modifier.clickable { onImageClick(thumbnailUrl) },
            )
        }
    }
}
