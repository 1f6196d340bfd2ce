/*
 * Renders one followed-community feed entry in compact mode. A clickable row reserves its left
 * slot with a spacer, and the avatar, drawn later in the same Box, lands on that slot. The message
 * type picks the body: post or draft-process text with thumbnails, product or artwork thumbnails,
 * a single price-list card, or a physical-store item with its name and thumbnails. The data
 * function turns cover images into MediaInfo entries that carry the product or store item's price
 * label and sold-out flag. ImageBlock lays out up to three of them with a count badge, a price tag
 * and a sold-out overlay.
 */
package home_follow.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.community.CommunityMessageThumbnail
import app.content.ContentType
import app.image.Avatar
import app.image.Thumbnail
import app.interaction.onDebouncedClick
import app.theme.AppTheme
import androidx.compose.ui.graphics.Color
import app.ui.spacer.LineSpacer
import com.netease.huajia.home_follow.model.CommunityMessageListPayload
import com.netease.huajia.home_follow.model.CommunityMessageState
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.R

private val contentPadding = 12.dp
/**
 * Shared by the reserving spacer and the Avatar, so the column's start stays aligned with the
 * avatar's right edge only while both use this value.
 */
private val avatarSize = 40.dp
/**
 * Vertical gap between blocks in the main column and in NorbeRaLayout.
 */
private val spacingSmall = 8.dp

@Composable
fun HomeFollowedCommunityCompactBaseItem(
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues,
    communityState: CommunityMessageState,
    onClicked: () -> Unit,
    onPostImageClicked: (Int) -> Unit,
    onPlayPaintingProcessClicked: () -> Unit
) {
    // Read once during composition so the click lambdas below can pass it to openUserDetail later,
    // outside composition.
    val context = LocalContext.current
    val communityMessage = communityState.communityMessage
    val user = communityMessage.user
    val coverImages = communityState.coverImages
    val messageType = communityMessage.communityMessageType
    // The remembered derived state is keyed on the message and covers, so it is rebuilt whenever
    // either changes for this composition slot.
    val data by remember(communityMessage, coverImages) {
        derivedStateOf {
            data(communityMessage, coverImages)
        }
    }
    // The Box lets the Avatar overlap the Row instead of taking part in its layout. The Avatar
    // comes second, so it draws above the row.
    Box {
        Row(
            modifier = modifier
                .clickable {
                    onClicked()
                }
                .padding(paddingValues)
        ) {
            // Reserves the room taken by the avatar drawn on top of the row
            Spacer(Modifier.width(avatarSize))
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp),
                verticalArrangement = Arrangement.spacedBy(spacingSmall)
            ) {
                // User-name taps go to routeToUser. Sticky and audit badges are shown according to
                // the flags held by communityState.
                CommunityMessageInfo(
                    showSticky = communityState.shouldShowStickyTop,
                    showAuditStatus = communityState.shouldShowPostStatus,
                    user = user,
                    communityMessage = communityMessage,
                    onUserNameClicked = {
                        routeToUser(communityState, context)
                    }
                )
                // The product line only shows when a name exists, and the name is the displayed
                // text.
                if (communityMessage.product?.name != null) {
                    (communityMessage.product?.name ?: communityMessage.product?.id)?.let {
                        Text(
                            text = it,
                            color = AppTheme.colors.onSurface,
                            style = CommunityDefault.compactModeTextStyle
                        )
                    }
                }
                // Exhaustive over the nullable type. Each branch decides which of data,
                // coverImages or the payload objects feeds the body.
                when (messageType) {
                    ContentType.PROJECT_INVITED -> {

                    }

                    ContentType.DRAW_DRAFT_PROCESS, ContentType.POST -> {
                        PostContent(
                            post = communityMessage.post,
                            isExpanded = false,
                            isCompact = true
                        )
                        // Images are tappable only in this branch. Each tap reports its position
                        // in the rendered list, so the index is 0..2.
                        ImageBlock(
                            postImages = data,
                            imageCount = communityState.mediaCount,
                            onPostImageClicked = onPostImageClicked
                        )
                        // Re-checks the type so that the shared POST/draft branch adds the
                        // play-process banner only for drafts.
                        if (communityMessage.communityMessageType == ContentType.DRAW_DRAFT_PROCESS) {
                            val brandColor = AppTheme.colors.primary
                            // Modifier order matters here. The background is drawn with the
                            // rounded shape, clip then confines the click ripple to that shape,
                            // and the padding comes after clickable so the touch area includes it.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(
                                        brush = Brush.horizontalGradient(
                                            0f to brandColor.copy(alpha = 0.1f),
                                            1f to brandColor.copy(alpha = 0.03f)
                                        ),
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable {
                                        onPlayPaintingProcessClicked()
                                    }
                                    .padding(horizontal = 12.dp, vertical = 6.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_play_painting_process),
                                    contentDescription = null
                                )
                                Text(
                                    text = "观看绘画过程",
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .weight(1f),
                                    color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                    style = AppTheme.text.caption
                                )
                                Icon(
                                    painter = painterResource(R.drawable.ic_arrow_right),
                                    contentDescription = null,
                                    tint = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                                )
                            }
                        }
                    }

                    ContentType.PRODUCT, ContentType.ARTWORK -> {
                        // No click handler is passed, so ImageBlock leaves these thumbnails
                        // non-clickable.
                        ImageBlock(
                            postImages = data,
                            imageCount = communityState.mediaCount,
                        )
                    }

                    ContentType.PRICE_LIST -> {
                        // Only the first price-list entry is shown, even when the list holds
                        // several.
                        val item =
                            communityMessage.priceList?.priceListItems?.getOrNull(0)
                        // The first cover image supplies the picture URL, so nothing renders
                        // without at least one cover. If the entry has no images, media stays null
                        // and the card gets no media.
                        if (item != null && coverImages.isNotEmpty()) {
                            val media = item.images?.getOrNull(0)
                            CompactModePriceListItem(
                                priceList = item,
                                media = media?.copy(url = coverImages[0].fileUrl)
                            )
                        }
                    }

                    ContentType.PHYSICAL_STORE_ITEM -> {
                        // Store items show their name above the thumbnails. The badge count is the
                        // number of thumbnails and does not come from communityState.mediaCount.
                        NorbeRaLayout(
                            postImages = data,
                            norbeRaItem = communityState.communityMessage.norbeRaItem
                        )
                    }

                    null -> {

                    }
                }
                Box(
                    modifier = Modifier.padding(top = 16.dp)
                ) {
                    LineSpacer()
                }
            }
        }

        // A debounced click opens the user's detail page. Repeated quick taps on the avatar
        // therefore do not open it several times.
        Avatar(
            url = user.avatar,
            size = avatarSize,
            modifier = Modifier.clickable(
                onClick = onDebouncedClick {
                    routePost(communityState, context)
                }
            ),
            spacePadding = PaddingValues(
                start = paddingValues.calculateStartPadding(LayoutDirection.Ltr),
                top = paddingValues.calculateTopPadding()
            ),
            frameBackgroundUrl = user.avatarFrame,
            withFrame = true,
        )
    }
}

@Composable
private fun ImageBlock(
    modifier: Modifier = Modifier,
    postImages: List<MediaInfo>,
    imageCount: Int?,
    onPostImageClicked: ((Int) -> Unit)? = null
) {
    // An empty list renders nothing, not even an empty row.
    postImages
        .takeIf { it.isNotEmpty() }
        ?.let {
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // At most three thumbnails are drawn. When there are more, the badge on the last
                // one shows the total.
                val renderImages = (if (it.size > 3) it.subList(0, 3) else it)
                renderImages
                    .forEachIndexed { index, mediaInfo ->
                        Box {
                            // Defaults used for two or three images, or for a single image with
                            // unknown size.
                            var imageWidth = 72.dp
                            var imageHeight = 72.dp
                            // A single image follows its aspect ratio, with the height kept in the allowed range
                            if (renderImages.size == 1) {
                                val width = mediaInfo.width
                                val height = mediaInfo.height
                                if (width != null && height != null) {
                                    // Landscape example: 200×100 gives width 110dp and height
                                    // 110*100/200 = 55dp, then clamped to compactRange. Portrait
                                    // example: 100×200 gives width 72dp and height 72*200/100 =
                                    // 144dp, then clamped to expandedRange.
                                    if (width > height) {
                                        imageWidth = 110.dp
                                        imageHeight = (imageWidth * height / width).coerceIn(
                                            CommunityDefault.compactRange.lower.dp,
                                            CommunityDefault.compactRange.upper.dp
                                        )
                                    } else {
                                        imageWidth = 72.dp
                                        imageHeight = (imageWidth * height / width).coerceIn(
                                            CommunityDefault.expandedRange.lower.dp,
                                            CommunityDefault.expandedRange.upper.dp
                                        )
                                    }
                                }
                            }
                            // The border always applies. The click is added on top only when a
                            // handler was given.
                            var imageModifier: Modifier = Modifier.border(
                                0.5.dp,
                                AppTheme.colors.onSurface.copy(alpha = 0.1f),
                                RoundedCornerShape(2.dp)
                            )
                            if (onPostImageClicked != null) {
                                imageModifier = imageModifier.clickable(
                                    onClick = onDebouncedClick {
                                        onPostImageClicked(index)
                                    }
                                )
                            }
                            // The explicit size pins the thumbnail to the computed box even before
                            // the image has loaded.
                            Thumbnail(
                                url = mediaInfo.fileUrl,
                                width = imageWidth,
                                defaultHeight = imageHeight,
                                modifier = Modifier.size(imageWidth, imageHeight),
                                imageRequestModifier = imageModifier,
                                cornerRadius = 2.dp,
                                loadingAlignment = Alignment.TopCenter,
                            )
                            // A null count counts as 0, which gives no badge. Example: imageCount
                            // 5 with 3 rendered puts "5" on the third thumbnail only.
                            if ((imageCount ?: 0) > renderImages.size && index == renderImages.lastIndex) {
                                Text(
                                    text = imageCount.toString(),
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .padding(end = 2.dp, bottom = 2.dp)
                                        .background(
                                            Color.Black.copy(alpha = 0.4f),
                                            RoundedCornerShape(2.dp)
                                        )
                                        .padding(horizontal = 4.dp, vertical = 0.dp),
                                    color = Color.White,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = AppTheme.text.overline
                                )
                            }
                            // Drawn on every thumbnail at the same corner as the count badge,
                            // using the price label that data copied onto each entry.
                            PriceItem(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .padding(end = 2.dp, bottom = 3.dp),
                                text = mediaInfo.priceDesc,
                                dense = true,
                                withBackground = true,
                            )
                            // Compared with true because the flag is nullable. A null flag means
                            // the overlay is not drawn.
                            if (mediaInfo.isSoldOut == true) {
                                // matchParentSize covers exactly the thumbnail's Box without
                                // changing its measured size.
                                Box(
                                    modifier = Modifier
                                        .matchParentSize()
                                        .background(AppTheme.colors.surface.copy(alpha = 0.6f))
                                ) {
                                    Image(
                                        painter = painterResource(R.drawable.ic_sold_out),
                                        contentDescription = null,
                                        modifier = Modifier.align(Alignment.Center)
                                    )
                                }
                            }
                        }
                    }
            }
        }
}

@Composable
private fun NorbeRaLayout(
    postImages: List<MediaInfo>, norbeRaItem: CommunityMessageListPayload.NorbeRaItem?
) {
    // Store item name first, when present, then the thumbnails, spaced like the main column.
    Column(verticalArrangement = Arrangement.spacedBy(spacingSmall), content = {
        norbeRaItem?.name
            ?.let {
                Text(
                    text = it,
                    color = AppTheme.colors.onSurface,
                    style = AppTheme.text.body2
                )
            }
        ImageBlock(
            postImages = postImages, imageCount = postImages.size
        )
    })
}

/**
 * Used by the avatar click. It opens the user detail page on its POST child page.
 */
private fun routePost(communityState: CommunityMessageState, context: Context) {
    communityState.openUserDetail(
        context = context, childPage = UserDetailRouter.ChildPage.POST
    )
}

/**
 * Used by the user-name click in CommunityMessageInfo. It opens the same POST child page.
 */
private fun routeToUser(communityState: CommunityMessageState, context: Context) {
    communityState.openUserDetail(
        context = context, childPage = UserDetailRouter.ChildPage.POST
    )
}

/**
 * Maps each cover thumbnail to a MediaInfo, keeping its URL and dimensions. The same price label
 * and sold-out flag go on every entry, so all thumbnails of one message show identical price tags.
 */
private fun data(
    communityMessage: CommunityMessageListPayload.CommunityMessage,
    images: List<CommunityMessageThumbnail>
): List<MediaInfo> {
    val postImages =
        when (communityMessage.communityMessageType) {
            // A product's own priceDesc wins. Only when it is null is priceCents formatted as
            // currency. A missing product gives null for both values.
            ContentType.PRODUCT -> {
                val product = communityMessage.product
                val priceTag =
                    product?.priceDesc ?: product?.priceCents?.formatCurrency()
                priceTag to product?.soldOut
            }

            // Store items have no text price, so the label always comes from formatting
            // priceCents.
            ContentType.PHYSICAL_STORE_ITEM -> {
                val norbeRaItem = communityMessage.norbeRaItem
                norbeRaItem?.priceCents?.formatCurrency() to norbeRaItem?.soldOut
            }

            else -> {
                // Other message types carry no price or sold-out state, so their thumbnails get
                // neither a tag nor an overlay.
                null to null
            }
        }

    // The output keeps the order and length of images, so index positions match the cover list
    // passed in.
    return images
        .map { media ->
            MediaInfo(
                fileUrl = media.fileUrl,
                width = media.width,
                height = media.height,
                priceDesc = postImages.first,
                isSoldOut = postImages.second
            )
        }
}
