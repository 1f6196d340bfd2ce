/*
 * Renders one collection folder as a rounded card. The card shows a single-line name, a formatted
 * description line, a row of cover thumbnails or a placeholder, and a bottom row with the product
 * count beside a price range. Click behaviour is wired at the top, based on which callbacks the
 * caller supplies. Everything else is laid out inside one padded column.
 */
package app.calroria

import com.netease.huajia.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.netease.huajia.media_manager.model.Media
import app.collection.ui.EmptyProductCovers
import app.collection.ui.NotEmptyProductCovers
import app.collection.ui.PriceRangeBlock
import app.interaction.clickableHuajia
import app.interaction.combinedClickableHuajia
import app.theme.AppTheme

@Composable
fun IMCollectionFolderItem(
    modifier: Modifier = Modifier,
    width: Float,
    columns: Int,
    folderName: String,
    folderDesc: String?,
    productCountText: String,
    minPrice: Long?,
    maxPrice: Long?,
    covers: List<Media>,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
) {
    // The same shape is used for both the clip and the background, so the fill and any click
    // ripple share the same 8dp rounded corners.
    val shape = RoundedCornerShape(8.dp)
    // The caller's modifier sits between the clip and the background. Padding it adds therefore
    // falls outside the surface fill but stays inside the clipped, full-width bounds.
    var itemModifier = Modifier
        .fillMaxWidth()
        .clip(shape)
        .then(modifier)
        .background(MaterialTheme.colorScheme.surface, shape)
    // When both callbacks are present, the combined clickable handles tap and long press. When
    // only onClick is present, a plain clickable is used. When only onLongClick is given, no click
    // modifier is attached.
    if (onClick != null && onLongClick != null) {
        itemModifier = itemModifier.combinedClickableHuajia(
            "",
            "",
            onLongClick = onLongClick,
            onClick = onClick,
        )
    } else if (onClick != null) {
        itemModifier = itemModifier.clickableHuajia(
            "",
            onClick = onClick,
        )
    }

    // The 12dp padding comes after the click modifiers, so the whole card, including its inset,
    // responds to touches.
    Column(modifier = itemModifier.padding(12.dp)) {
        Text(
            text = folderName,
            modifier = Modifier,
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.h6,
        )
        // A null description is passed as an empty format argument, so the resource text still
        // renders rather than being skipped.
        Text(
            text = stringResource(R.string.im_collection_folder_desc, folderDesc ?: ""),
            modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
        Row(
            modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no covers, the placeholder grid is drawn at the same width and column count, so
            // cards keep a consistent height.
            if (covers.isNotEmpty()) {
                NotEmptyProductCovers(covers, width.dp, true, columns)
            } else {
                EmptyProductCovers(width.dp, false, columns)
            }
        }
        Row(
            modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.im_collection_product_count, "" + productCountText),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.caption,
            )
            PriceRangeBlock(minPrice, maxPrice)
        }
    }
}
