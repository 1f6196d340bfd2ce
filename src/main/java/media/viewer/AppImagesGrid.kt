/*
 * Lays out media thumbnails in a lazy grid with a fixed number of columns, optionally capped at a
 * limit, with labels on the cells and a "+N" badge for the medias left out. The list is trimmed
 * first. Each cell then draws a square card and overlays the label at the same index, and only the
 * last cell carries the hidden count. A tap passes the cell index, which equals the index in the
 * full list because trimming keeps the head of the list.
 */
package media.viewer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import app.image.bigGridCard
import app.interaction.onDebouncedClick
import app.theme.AppTheme
import com.netease.huajia.media_manager.model.Media
import compose.paddingAllInt as edgePadding

/**
 * Draws nothing when medias is null or empty, or when limit is 0.
 */
@Composable
fun AppImagesGrid(
    modifier: Modifier = Modifier,
    labels: List<String> = emptyList(),
    medias: List<Media>?,
    columns: Int = 3,
    limit: Int?,
    onImageClick: (Int) -> Unit = {}
) {
    val displayMedias = when {
        medias == null              -> null
        // For example, 7 medias with a limit of 5 keep indices 0 to 4, and a limit above the size
        // keeps them all.
        limit != null               -> medias.subList(0, minOf(limit, medias.size))
        else                        -> medias
    }
    // The grid's height is capped at the screen height, because a lazy grid cannot take unbounded
    // height inside a scrolling parent.
    val screenH = LocalConfiguration.current.screenHeightDp

    if (displayMedias != null && displayMedias.isNotEmpty()) {
        // medias cut off by the limit, shown as "+N" on the last cell
        val hiddenCount = (medias?.size ?: 0) - displayMedias.size

        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = modifier.heightIn(max = screenH.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)

        ) {
            items(displayMedias.size) { idx ->
                Box {
                    bigGridCard(
                        url = displayMedias[idx].url,
                        modifier = Modifier
                            .aspectRatio(1f)
                            .clickable(onClick = onDebouncedClick{ onImageClick(idx) })
                    )
                    // Labels are matched to cells by index, and cells past the end of labels get
                    // no label.
                    labels.getOrNull(idx)?.let { label ->
                        Text(
                            text = label,
                            modifier = Modifier
                                .background(AppTheme.colors.primary, RoundedCornerShape(topStart = 4.dp, bottomEnd = 4.dp))
                                .align(Alignment.TopStart)
                                .padding(horizontal = 5.dp, vertical = (3.dp / 2)),
                            color = MaterialTheme.colors.onPrimary,
                            style = AppTheme.text.caption
                        )
                    }
                    // Only the last shown cell gets the badge: in the example above, cell 4 shows
                    // "+2".
                    if (hiddenCount > 0 && idx == displayMedias.lastIndex) {
                        // The badge is pinned to the top-right corner, inset by 4, and drawn on a
                        // translucent onSurface fill.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .edgePadding(4)
                                .clip(RoundedCornerShape(2.dp))
                                .background(AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary))
                        ) {
                            Text(
                                text = "+$hiddenCount",
                                modifier = Modifier.padding(horizontal = 4.dp),
                                color = MaterialTheme.colors.onPrimary,
                                style = AppTheme.text.caption
                            )
                        }
                    }
                }
            }
        }
    }
}
