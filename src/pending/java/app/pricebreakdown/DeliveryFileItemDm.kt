/*
 * Draws one delivered file as a rounded, bordered row. The row shows a 72dp preview when the
 * file's type is previewable and a generic file icon otherwise, followed by the file's name and
 * formatted size. The type comes from the media's lenient type extension. Each of the name and
 * size lines appears only when its value is non-null.
 */
package app.pricebreakdown

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import app.image.thumbnail
import app.res2.DrawableRes
import app.theme.AppTheme
import com.netease.huajia.media_manager.model.Media
import app.media3.FileType
import app.media3.FileUtils
import compose.withAlpha

@Composable
fun DeliveryFileItemDm(
    file: Media,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(4.dp)
    val divideColor = AppTheme.colors.border
    val fileType = file.mediaTypeLenient
    val type = fileType?.extension
    // A null extension skips the previewable check and falls back to the icon.
    val canPreview = if (type != null) FileType.isPreviewable(type) else false
    // Only the end has padding, so the 72dp image sits against the rounded start edge while the
    // text keeps clear of the right border.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.onSurface.copy(alpha = 0.03f), shape)
            .border(0.5.dp, divideColor, shape)
            .padding(end = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (canPreview) {
            thumbnail(
                url = file.url,
                width = 72.dp,
                height = 72.dp,
                cornerRadius = 4.dp
            )
        } else {
            // contentDescription is null, so accessibility services treat the icon as decorative.
            Image(
                painter = painterResource(DrawableRes.fileIcon),
                contentDescription = null,
                modifier = Modifier.size(72.dp)
            )
        }
        // weight(1f) gives the text column the width left over after the image, so a long name
        // ellipsizes on one line instead of pushing past the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            file.name?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            (file.size)?.let {
                // The size is converted to Long before formatting, and the text shown is whatever
                // FileUtils.formatSize returns.
                Text(
                    text = FileUtils.formatSize(it.toLong()),
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground),
                    maxLines = 1
                )
            }

        }
    }
}
