/*
 * Draws one delivered file as a column: a tappable preview area with the name, then a row holding
 * the size or download progress and the action links. The preview uses the local file when the
 * item is an auto-delivery file with local media, and otherwise the server URL. The three taps go
 * back through onImageClick, onClick and onSelectArtworkClick.
 */
package app.artwork3

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.AppImage
import app.media3.FileType
import app.media3.FileUtils
import app.order.file.BaseOrderFile
import app.order.file.OrderFileForAutoDelivery
import common.CommonStrings
import java.io.File

/**
 * A delivered file's card (written from its caller, the auto-delivery file grid): an image's
 * thumbnail or the file's name opens it, then its size or download progress, 下载 for a file held
 * by the server and 删除.
 */
@Composable
fun artworkFileItem(
    backgroundColor: Color,
    contentPadding: PaddingValues,
    loadProgress: Double?,
    isInBottomSheet: Boolean,
    artwork: BaseOrderFile,
    showSkuTag: Boolean,
    isVirtualFile: Boolean,
    onSelectArtworkClick: () -> Unit,
    onClick: () -> Unit,
    onImageClick: () -> Unit,
) {
    Column(Modifier.background(backgroundColor).padding(contentPadding)) {
        // Only OrderFileForAutoDelivery carries localMedia; for any other BaseOrderFile, or when
        // there is no local media, local is null and the image relies on the URL alone.
        val local = (artwork as? OrderFileForAutoDelivery)?.localMedia?.filePath
        Column(Modifier.clickable(onClick = onImageClick)) {
            if (FileType.isImage(artwork.fileType)) {
                // The thumbnail is drawn only for image file types; ifEmpty turns an empty fileUrl
                // into null.
                AppImage(uri = local?.let { Uri.fromFile(File(it)) }, url = artwork.fileUrl.ifEmpty { null }, width = 120.dp, height = 120.dp)
            }
            Text(artwork.fileName, style = MaterialTheme.typography.body2, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Row {
            val size = FileUtils.formatSize(artwork.fileSize)
            // Progress is a fraction, so 0.425 shows as "42%" (42.5 truncated by toInt); a null
            // progress, or one of 1.0 and above, shows the formatted size instead.
            Text(if (loadProgress != null && loadProgress < 1.0) "${(loadProgress * 100).toInt()}%" else size, style = MaterialTheme.typography.caption)
            // The extra link is shown only for virtual files, and its tap goes to onClick.
            if (isVirtualFile) {
                Spacer(Modifier.width(8.dp))
                Text(stringResource(CommonStrings.previewFailConfirm), Modifier.clickable(onClick = onClick), style = MaterialTheme.typography.caption)
            }
            Spacer(Modifier.width(8.dp))
            // The delete link reports through onSelectArtworkClick.
            Text(stringResource(CommonStrings.delete), Modifier.clickable(onClick = onSelectArtworkClick), style = MaterialTheme.typography.caption)
        }
    }
}
