/*
 * Renders one product review as a card: a header, the review text with its images, and the
 * creation time stacked in a column, with the reviewer's avatar drawn over it in a Box.
 * ProductReviewItem hands the text and images to DetailContentBlock. That block picks one of two
 * layouts. The expanded layout puts the full text above a three-column grid built by
 * ExpandedImages. The folded layout is a row with the text beside one thumbnail from FoldedImages.
 * Image taps report the tapped index, and a long press on the text reports the shown text to the
 * link callback.
 */
package productreview

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.credibility.OrderReview
import click.rememberDebouncedClick
import ext.inset
import app.util.format.TimeFormatter
import app.layout.GridLayout
import header.ReviewHeader
import image.AsyncImage
import image.Avatar
import image.SizedImage
import res.R
import app.theme.AppTheme

/**
 * expanded only reaches ReviewHeader, while showDetail picks the detail layout. enabled defaults
 * to false, so tapping the card does nothing by default. onItemClick can still fire through the
 * text's own click handler when onLinkClick is set.
 */
@Composable
internal fun ProductReviewItem(
    review: OrderReview,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(12.dp, 16.dp, 12.dp, 8.dp),
    maxLines: Int = Int.MAX_VALUE,
    expanded: Boolean = true,
    onAvatarClick: (() -> Unit)? = null,
    onImageClick: (Int) -> Unit = {},
    onLinkClick: ((String) -> Unit)? = null,
    showDetail: Boolean = false,
    enabled: Boolean = false,
    onItemClick: () -> Unit = {},
) {
    val reviewUser = review.user
    // The caller's modifier goes on the inner Column, not on this Box. The Box only stacks the
    // avatar over the column and takes its size from it.
    Box(modifier = Modifier) {
        // The click is applied before the padding, so the padded edges of the card respond to taps
        // too. The debounced wrapper sits between the tap and onItemClick.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .clickable(enabled = enabled, onClick = rememberDebouncedClick(onClick = onItemClick))
                .padding(contentPadding),
        ) {
            // The 12dp bottom padding separates the header from the review text below it.
            ReviewHeader(
                Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 0.dp, 0.dp, 12.dp),
                review,
                expanded
            )
            // showDetail, not expanded, is passed on as the layout switch here.
            DetailContentBlock(
                content = review.content,
                images = review.images,
                expanded = showDetail,
                maxLines = maxLines,
                onImageClick = onImageClick,
                onUrlClick = onLinkClick,
                onClick = onItemClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 4.dp, 0.dp, 0.dp)
            )
            // createdAt is multiplied by 1000 before it reaches the formatter.
            Text(
                text = TimeFormatter.formatReviewOrOrderListTime(review.createdAt * 1000),
                modifier = Modifier.padding(0.dp, 8.dp, 0.dp, 0.dp),
                color = MaterialTheme.colors.i().copy(alpha = AppTheme.alpha.secondary),
                style = AppTheme.typography.small,
            )
        }
        // The avatar sits on top of the column, aligned with its start and top padding
        Avatar(
            reviewUser?.avatar,
            24.dp,
            modifier = if (onAvatarClick != null) Modifier.clickable(onClick = onAvatarClick) else Modifier,
            padding = PaddingValues(
                start = contentPadding.calculateStartPadding(LayoutDirection.Ltr),
                top = contentPadding.calculateTopPadding()
            ),
            frameUrl = reviewUser?.avatarFrame,
            showFrame = true,
        )
    }
}

/**
 * Turns possibly missing text and images into either a column or a row, depending on expanded.
 * Both layouts share one text composable.
 */
@Composable
private fun DetailContentBlock(
    content: String?,
    images: List<Media>?,
    expanded: Boolean,
    maxLines: Int,
    onImageClick: (Int) -> Unit,
    onUrlClick: ((url: String) -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Null or empty content falls back to a placeholder string resource. In that case a long press
    // passes the placeholder, not an empty string.
    val displayText = if (!content.isNullOrEmpty()) {
        content
    } else {
        stringResource(R.string.default_empty_content)
    }
    // Takes a modifier parameter so the same text can take weight(1f) in the row and no extra
    // modifier in the column.
    val contentText: @Composable (Modifier) -> Unit = { contentModifier ->
        val textModifier = if (onUrlClick != null) {
            // The text only gets its own tap and long-press handling when onUrlClick is provided.
            // A long press hands over the whole displayed text, and a tap forwards onClick if one
            // is set.
            contentModifier.combinedClickable(
                onLongClick = { onUrlClick(displayText) },
                onClick = { onClick?.invoke() }
            )
        } else {
            // With no onUrlClick, the text adds no click handling of its own.
            contentModifier
        }
        val baseColor = MaterialTheme.colors.i()
        // The placeholder text is shown dimmed
        val textColor = if (!content.isNullOrEmpty()) {
            baseColor
        } else {
            baseColor.copy(alpha = AppTheme.alpha.secondary)
        }
        Text(
            text = displayText,
            modifier = textModifier,
            color = textColor,
            lineHeight = 20.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = AppTheme.typography.body,
        )
    }
    // expanded shows every image in a grid below the text. Folded shows only a thumbnail to the
    // right of the text.
    if (expanded) {
        Column(modifier = modifier) {
            contentText(Modifier)
            ExpandedImages(
                images = images,
                onImageClick = onImageClick,
                modifier = Modifier.padding(0.dp, 16.dp, 0.dp, 0.dp)
            )
        }
    } else {
        Row(modifier = modifier) {
            // weight(1f) lets the text fill whatever width the thumbnail leaves. Long text is cut
            // with an ellipsis after maxLines.
            contentText(Modifier.weight(1f))
            FoldedImages(images = images, modifier = Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp))
        }
    }
}

/**
 * Emits nothing for a null or empty list, so no gap or grid is left behind.
 */
@Composable
private fun ExpandedImages(
    images: List<Media>?,
    onImageClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    if (images.isNullOrEmpty()) {
        return
    }
    // itemCount equals the list size. Each cell index is used both to read the image URL and as
    // the value sent to onImageClick.
    GridLayout(
        modifier = modifier,
        columnCount = 3,
        itemCount = images.size,
        gap = 12.dp
    ) { index: Int ->
        AsyncImage(
            images[index].url,
            Modifier
                .aspectRatio(1f)
                .clickable {
                    onImageClick(index)
                }
        )
    }
}

/**
 * Shows only the first image, as a 48dp square with 2dp corners, and gives it no click handling. A
 * null or empty list emits nothing.
 */
@Composable
private fun FoldedImages(images: List<Media>?, modifier: Modifier = Modifier) {
    if (images.isNullOrEmpty()) {
        return
    }
    Box(modifier = modifier) {
        val imageSize = 48.dp
        val firstImage = images[0].url
        SizedImage(
            null,
            data = firstImage,
            imageWidth = imageSize,
            imageHeight = imageSize,
            cornerRadius = 2.dp
        )
        // The badge appears only when there is more than one image. It shows the total count,
        // including the visible one; for example, three images show "3".
        if (images.size > 1) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .inset(2)
                    .clip(RoundedCornerShape(2.dp))
                    .background(AppTheme.colors.mask.medium)
                    // Square badge sized by the text height, with the text centered horizontally
                    .layout { measurable, constraints ->
                        val textPlaceable = measurable.measure(constraints)
                        // The badge is a square whose side equals the text height. The x offset
                        // (height - width) / 2 centers the text; for example, height 14 and width
                        // 8 give x = 3. Text wider than it is tall gets a negative offset and
                        // spreads past both sides.
                        layout(textPlaceable.height, textPlaceable.height) {
                            textPlaceable.placeRelative(
                                (textPlaceable.height - textPlaceable.width) / 2,
                                0
                            )
                        }
                    }
            ) {
                val countText = images.size.toString()
                Text(
                    text = countText,
                    modifier = Modifier,
                    color = MaterialTheme.colors.g(),
                    style = AppTheme.typography.tiny,
                )
            }
        }
    }
}
