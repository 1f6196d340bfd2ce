/*
 * Renders one big-mode card in the followed home feed for a community message: a content section
 * chosen by the message's ContentType, then a user info row with an optional like, collect or
 * subscribe action. HomeFollowedCommunityBigBaseItem picks the media and fills the gradient top
 * section through PostContentWithPicture, BigModePriceListItem or ImageBlock, then adds
 * UserInfoAndActionIcon. The row's measured height is kept in state and read back to place the
 * corner mark. UserInfoAndActionIcon prefers live repository state over the message snapshot, and
 * subscription toggles run clickedSubscription in a coroutine that ends with a toast.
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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.repository2.LoginManager
import app.artworks.status.ArtworksRepository
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.huajia.home_follow.model.CommunityMessageListPayload
import com.netease.huajia.home_follow.model.CommunityMessageState
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.isSubscribable
import com.netease.huajia.route.UserDetailRouter
import app.content.ContentType
import utils.pxToDp
import app.image.Avatar
import app.image.Thumbnail
import image.ImageSizeCalculator
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import app.network.AlertResult
import app.category.ListPage
import app.network.OkResponse
import app.post.PostRepository
import product.collection.ProductCollectionRepository
import product.collection.ProductSubscriptionRepository
import com.netease.huajia.R
import app.theme.AppTheme
import app.interaction.onDebouncedClick
import app.interaction.clickableHuajia
import app.common.formatCurrency
import app.common.showToast

/**
 * Inner padding of the user info row, also passed as the avatar's start and top offset, so the
 * avatar lands on the slot the row's Spacer reserves.
 */
private val CardPadding = 12.dp
/**
 * Avatar diameter, also the width of the Spacer that keeps the avatar's slot free in the user row.
 */
private val AvatarSize = 40.dp

/**
 * Draws the whole card. imageSize is the width of a lone image, and spacing is the side of each
 * square tile when several images show; spacing also goes to the price list. onClicked fires for
 * taps on the card that no inner clickable consumes. The like, collect and image callbacks only
 * pass ids or indexes up; this composable changes no data itself.
 */
@Composable
fun HomeFollowedCommunityBigBaseItem(
    communityState: CommunityMessageState,
    imageSize: Dp,
    spacing: Dp,
    onClicked: () -> Unit,
    onLikePostClicked: (String) -> Unit,
    onLikeArtworkClicked: (String) -> Unit,
    onCollectedProductClicked: (String) -> Unit,
    onPostImageClicked: (Int) -> Unit,
    onPlayPaintingProcessClicked: () -> Unit
) {
    val context = LocalContext.current
    val communityMessage = communityState.communityMessage
    // Cover image urls, read only by the price list branch, where they replace each item's first
    // image url.
    val thumbnails = communityState.coverImages.map { it.fileUrl }
    // One preview is shown as given; with two or more, the resized list is used.
    val imageItems = if (communityState.previewMedia.size == 1) {
        communityState.previewMedia
    } else {
        communityState.resizedPreviewMedia
    }
    val cardShape = RoundedCornerShape(8.dp)

    // Pixel height of the user info row, written by onSizeChanged after layout. It starts at 0, so
    // on the first frame the corner mark gets bottom padding 0 until the measured height triggers
    // a recomposition.
    var userInfoHeight by remember {
        mutableIntStateOf(0)
    }

    Box {
        // Exhaustive over every ContentType plus null, like the other whens on this type in the
        // file, so a new constant needs a branch in each. Only post, draw process, project invite
        // and price list cards get the 1dp surface border.
        val borderModifier = when (communityMessage.communityMessageType) {
            null, ContentType.PRODUCT, ContentType.ARTWORK, ContentType.PHYSICAL_STORE_ITEM -> Modifier

            ContentType.POST, ContentType.DRAW_DRAFT_PROCESS, ContentType.PROJECT_INVITED, ContentType.PRICE_LIST -> {
                Modifier.border(1.dp, MaterialTheme.colors.surface, cardShape)
            }
        }

        // The clip comes before the background so the surface fill takes the rounded shape, and
        // before clickable so the ripple stays inside the corners.
        Column(
            modifier = Modifier
                .then(borderModifier)
                .clip(cardShape)
                .background(MaterialTheme.colors.surface)
                .clickable {
                    onClicked()
                }
        ) {
            // Top section tinted with primary at 10% alpha, fading to transparent. Null and
            // project invite messages leave it empty, so only the user row shows for them.
            Column(
                modifier = Modifier.background(
                    brush = Brush.verticalGradient(
                        0f to AppTheme.colors.primary.copy(alpha = 0.1f),
                        1f to Color.Transparent,
                    )
                )
            ) {
                when (communityMessage.communityMessageType) {
                    null, ContentType.PROJECT_INVITED -> {}

                    ContentType.POST, ContentType.DRAW_DRAFT_PROCESS -> {
                        PostContentWithPicture(
                            communityState = communityState,
                            imageSize = imageSize,
                            spacing = spacing,
                            list = imageItems,
                            onIndexSelected = onPostImageClicked,
                            onPlayPaintingProcessClicked = onPlayPaintingProcessClicked
                        )
                    }

                    ContentType.PRICE_LIST -> {
                        // When priceList or its item list is null, the top section stays empty.
                        val priceItems = communityMessage.priceList?.priceListItems
                        if (priceItems != null) {
                            // Each price item shows its first image with the matching cover url
                            val medias = thumbnails.mapIndexed { index, url ->
                                priceItems[index].images!![0].copy(url = url)
                            }
                            // Each Media is a copy of the item's first image with only its url
                            // swapped, and medias holds one entry per cover url.
                            BigModePriceListItem(medias, priceItems, spacing)
                        }
                    }

                    ContentType.PRODUCT, ContentType.ARTWORK, ContentType.PHYSICAL_STORE_ITEM -> {
                        // Passed to ImageBlock, which pads only post types, so images here span
                        // the full card width.
                        val messageType = communityMessage.communityMessageType
                        // Only PRODUCT and PHYSICAL_STORE_ITEM build overlay info. ARTWORK falls
                        // to else and gets null, as does a message whose product or item is
                        // missing, so those images show without the name and price overlay.
                        val productInfo = when (communityMessage.communityMessageType) {
                            ContentType.PRODUCT -> communityMessage.product?.let { product ->
                                val price = product.priceBigModeDesc ?: product.priceCents.formatCurrency()
                                // An auction shows at most one tag, its auctionContent, and an
                                // empty list when that is null. Every other category, and null,
                                // lists its sub channel names, preferring nameWithFirstChannel;
                                // tags stay null when subChannels is null.
                                val tags = when (product.category) {
                                    ProductType.Auction -> listOfNotNull(product.auctionContent)

                                    ProductType.Finished,
                                    ProductType.General,
                                    ProductType.Roll,
                                    ProductType.SevenDays,
                                    ProductType.TwentyFourHours,
                                    is ProductType.Value,
                                    null -> product.subChannels?.map { it.nameWithFirstChannel ?: it.name }
                                }
                                ImageGoodsBasicInfo(product.name, price, tags, product.soldOut)
                            }

                            // norbeRaItem supplies name, price, tags and sold-out flag the same
                            // way a product does, minus the category rules.
                            ContentType.PHYSICAL_STORE_ITEM -> communityMessage.norbeRaItem?.let { item ->
                                ImageGoodsBasicInfo(item.name, item.priceCents.formatCurrency(), item.tags, item.soldOut)
                            }

                            else -> null
                        }
                        ImageBlock(
                            modifier = Modifier,
                            list = imageItems,
                            imageSize = imageSize,
                            spacing = spacing,
                            productInfo = productInfo,
                            messageType = messageType
                        )
                    }
                }
            }

            // The size listener runs on every size change, so a row that grows, for example with a
            // longer name wrapping, moves the corner mark too.
            UserInfoAndActionIcon(
                modifier = Modifier.onSizeChanged {
                    userInfoHeight = it.height
                },
                shouldShowPostStatus = communityState.shouldShowPostStatus,
                shouldShowStickyTop = communityState.shouldShowStickyTop,
                message = communityMessage,
                onLikePostClicked = onLikePostClicked,
                onLikeArtworkClicked = onLikeArtworkClicked,
                onCollectedProductClicked = onCollectedProductClicked,
                onUserClicked = {
                    communityState.openUserDetail(context, UserDetailRouter.ChildPage.POST)
                }
            )
        }

        // Drawn in the outer Box after the card Column, so the mark sits on top of the card
        // instead of inside its clipped area.
        when (communityMessage.communityMessageType) {
            null,
            ContentType.PROJECT_INVITED,
            ContentType.PRODUCT,
            ContentType.ARTWORK,
            ContentType.PHYSICAL_STORE_ITEM -> {}

            // Worked example: a row 168 px tall at density 3 is 56dp, minus 4 gives 52dp of bottom
            // padding, so the mark's bottom edge sits 4dp below the row's top edge. A row under
            // 4dp tall clamps the padding to 0.
            ContentType.POST, ContentType.DRAW_DRAFT_PROCESS, ContentType.PRICE_LIST -> {
                // Corner mark placed just above the user info area
                Image(
                    painter = painterResource(id = R.drawable.ic_card_corner_mark),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(
                            start = 12.dp,
                            bottom = (pxToDp(userInfoHeight) - 4.dp).coerceAtLeast(0.dp)
                        )
                )
            }
        }
    }

}

/**
 * Shows up to three media, either one thumbnail sized from its intrinsic ratio with an optional
 * product overlay, or a row of square tiles. Nothing is drawn for an empty list. With
 * onIndexSelected null the images take no clicks, so taps reach the card.
 */
@Composable
private fun ImageBlock(
    modifier: Modifier = Modifier,
    list: List<Media>,
    imageSize: Dp,
    spacing: Dp,
    productInfo: ImageGoodsBasicInfo? = null,
    messageType: ContentType?,
    onIndexSelected: ((Int) -> Unit)? = null,
) {
    if (list.isEmpty()) {
        return
    }

    // At most three images are shown
    val realList by remember(list) {
        // Keyed on list, so the slice is rebuilt only when the key changes. Five media give the
        // first three; two give both.
        mutableStateOf(list.subList(0, minOf(3, list.size)))
    }

    // Thin border at 10% onSurface alpha, attached to the image request so it follows the 4dp
    // corner.
    val imageBorderModifier = Modifier.border(
        0.5.dp,
        AppTheme.colors.onSurface.copy(alpha = 0.1f),
        RoundedCornerShape(4.dp)
    )

    // Post and draw-process images get 12dp side padding; every other type uses the caller's
    // modifier unchanged.
    val boxModifier = when (messageType) {
        ContentType.POST, ContentType.DRAW_DRAFT_PROCESS -> modifier.padding(start = 12.dp, end = 12.dp)
        else -> modifier
    }

    Box(
        modifier = boxModifier
    ) {
        // A single image keeps its own aspect ratio, while several are forced to squares.
        if (realList.size == 1) {
            val media = realList[0]
            // Converts imageSize to physical pixels for url sizing: 300dp at density 3.0 rounds to
            // 900 px.
            val px = (LocalDensity.current.density * imageSize.value).roundToInt()
            // Height in pixels from the media's intrinsic width and height at the 900-style pixel
            // width, with the three fixed factors passed through to ImageSizeCalculator unchanged.
            val heightPx = ImageSizeCalculator.calculateHeight(
                media.imageWidth,
                media.imageHeight,
                px,
                1f,
                1f,
                2f,
            )
            // The lone image always reports index 0. Its click goes through onDebouncedClick,
            // unlike the multi-image tiles, which use plain clickable.
            val clickModifier = if (onIndexSelected != null) {
                Modifier.clickable(
                    onClick = onDebouncedClick {
                        onIndexSelected(0)
                    }
                )
            } else {
                Modifier
            }
            // The url is built from the same pixel width and height the layout reserves and is
            // tagged with the followed-list loading scene.
            val url = ImageUrlBuilder.buildThumbnailUrl(
                media.url,
                px,
                heightPx,
                loadingScene = LoadingScene.HOME_FOLLOWED_LIST_ITEM,
            )
            // defaultHeight is heightPx converted back to dp, so the slot keeps its final height
            // before the image loads.
            Thumbnail(
                url = url,
                width = imageSize,
                defaultHeight = pxToDp(heightPx),
                imageRequestModifier = imageBorderModifier,
                modifier = clickModifier,
                cornerRadius = 4.dp,
                loadingAlignment = Alignment.TopCenter,
            )

            // The overlay aligns to the outer Box's bottom start, over the lower part of the
            // thumbnail.
            if (productInfo != null) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .clip(RoundedCornerShape(4))
                ) {
                    HomeFollowedBigBaseItemSingletons.lambda1()
                    // Name and tags take the remaining width through weight, which pushes the
                    // optional sold-out badge and the price to the right edge.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(horizontal = 8.dp, vertical = 12.dp)
                    ) {
                        Column(
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(
                                text = productInfo.name,
                                color = Color.White,
                                style = AppTheme.text.body2,
                            )
                            // The tag row appears only for non-null, non-empty tags. LazyRow
                            // scrolls long tag lists sideways instead of wrapping them.
                            if (!productInfo.tags.isNullOrEmpty()) {
                                LazyRow(
                                    modifier = Modifier.padding(top = 2.dp),
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    items(productInfo.tags) {
                                        Tag(text = it)
                                    }
                                }
                            }
                        }
                        // isSoldOut is nullable, and only true shows the badge and switches the
                        // price to its background style.
                        if (productInfo.isSoldOut == true) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_product_badge),
                                contentDescription = null,
                                modifier = Modifier.padding(end = 12.dp)
                            )
                        }
                        PriceItem(
                            text = productInfo.priceDesc,
                            dense = false,
                            withBackground = productInfo.isSoldOut == true,
                        )
                    }
                }
            }
        } else {
            // Each tile is spacing wide and square, with 4dp gaps between tiles.
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                realList.forEachIndexed { index, media ->
                    val url = media.url
                    val sizeModifier = Modifier
                        .width(spacing)
                        .aspectRatio(1f)
                    // The border is applied before the click, and the click exists only when a
                    // callback is given. It reports the tile's index among the first three.
                    var imageModifier = Modifier.then(imageBorderModifier)
                    if (onIndexSelected != null) {
                        imageModifier = imageModifier.clickable {
                            onIndexSelected(index)
                        }
                    }
                    // Width and default height are both spacing because every tile is square.
                    Thumbnail(
                        url = url,
                        width = spacing,
                        defaultHeight = spacing,
                        modifier = sizeModifier,
                        imageRequestModifier = imageModifier,
                        cornerRadius = 4.dp,
                        loadingAlignment = Alignment.TopCenter,
                    )
                }
            }
        }
    }

}

/**
 * Stacks the post's images, the fully expanded post text, a play-process row for
 * draw-draft-process messages, and a 12dp bottom gap.
 */
@Composable
private fun PostContentWithPicture(
    communityState: CommunityMessageState,
    imageSize: Dp,
    spacing: Dp,
    list: List<Media>,
    onIndexSelected: ((Int) -> Unit)? = null,
    onPlayPaintingProcessClicked: (() -> Unit)? = null
) {
    Column {
        val communityMessage = communityState.communityMessage

        // A non-null lambda is always passed here, so post images always consume taps, even when
        // the caller gave no onIndexSelected and the tap then does nothing.
        ImageBlock(
            modifier = Modifier.padding(top = 12.dp),
            list = list,
            imageSize = imageSize,
            spacing = spacing,
            productInfo = null,
            messageType = communityMessage.communityMessageType,
            onIndexSelected = {
                onIndexSelected?.invoke(it)
            }
        )

        // The post may be null; it is passed as is.
        PostContent(
            modifier = Modifier.padding(
                start = 12.dp,
                top = 12.dp,
                end = 12.dp,
            ),
            post = communityMessage.post,
            isExpanded = true,
            isCompact = false,
        )

        // Only draw-draft-process messages get the play-process row.
        if (communityMessage.communityMessageType == ContentType.DRAW_DRAFT_PROCESS) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
            )

            // Order matters: the shaped gradient is painted, then the clip bounds the ripple, then
            // clickable, then the inner padding, so the whole padded area is tappable.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .fillMaxWidth()
                    .background(
                        brush = Brush.horizontalGradient(
                            0f to AppTheme.colors.primary.copy(alpha = 0.1f),
                            1f to AppTheme.colors.primary.copy(alpha = 0.03f),
                        ),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clip(RoundedCornerShape(8.dp))
                    .clickable {
                        onPlayPaintingProcessClicked?.invoke()
                    }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_play_painting_process),
                    contentDescription = null,
                )
                // The label takes the remaining width, which keeps the arrow icon at the row's
                // end.
                Text(
                    text = "观看绘画过程",
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 4.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = MaterialTheme.typography.body2,
                )
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = null,
                    tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                )
            }
        }

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(12.dp)
        )
    }

}

/**
 * A white caption on a 20%-white chip, used for product tags drawn over the image.
 */
@Composable
private fun Tag(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .background(
                color = Color.White.copy(alpha = 0.2f),
                shape = RoundedCornerShape(2.dp)
            )
            .padding(
                horizontal = 4.dp,
                vertical = 1.dp
            ),
        color = Color.White,
        style = AppTheme.text.caption,
    )
}

/**
 * Text button used for the subscribe and unsubscribe states. The clickable carries a fixed label
 * string.
 */
@Composable
private fun ActionButton(
    backgroundColor: Color,
    text: String,
    textColor: Color,
    onClick: () -> Unit,
) {
    // Background, then click, then padding, so the 12 by 5dp inset is part of the tap area.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(4.dp)
            )
            .clickableHuajia(label = "首页-发现-关注-右下角按钮") {
                onClick()
            }
            .padding(horizontal = 12.dp, vertical = 5.dp)
    ) {
        // Invisible placeholder that keeps a minimum button width
        Text(
            text = "占位用",
            modifier = Modifier.alpha(0f),
            color = textColor,
            style = AppTheme.text.body2,
        )
        // Both texts are centered in the same Box, so the button is at least as wide as the hidden
        // placeholder, and the real text is centered over it.
        Text(
            text = text,
            color = textColor,
            style = AppTheme.text.body2,
        )
    }
}

/**
 * Builds the bottom row: a reserved avatar slot, the message info, and a trailing button or icon
 * chosen by content type and live state. The avatar is composed last so it draws above the row.
 */
@Composable
private fun UserInfoAndActionIcon(
    modifier: Modifier,
    shouldShowPostStatus: Boolean,
    shouldShowStickyTop: Boolean,
    message: CommunityMessageListPayload.CommunityMessage,
    onLikePostClicked: (String) -> Unit,
    onLikeArtworkClicked: (String) -> Unit,
    onCollectedProductClicked: (String) -> Unit,
    onUserClicked: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    Box(modifier = modifier) {
        // Decorative corner image, drawn first so it sits behind the row, inset 1dp from the
        // bottom and start.
        Image(
            painter = painterResource(id = R.drawable.bg_user_info_corner),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 1.dp, bottom = 1.dp),
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(CardPadding)
        ) {
            // Leaves room for the avatar drawn over the row
            Spacer(modifier = Modifier.width(AvatarSize))

            // Weighted so the info column fills the space between the avatar slot and the trailing
            // action.
            CommunityMessageInfo(
                Modifier
                    .weight(1f)
                    .padding(start = 10.dp),
                shouldShowPostStatus,
                shouldShowStickyTop,
                message.user,
                message,
                onUserClicked,
            )

            // The live post list wins over the snapshot. With no entry for this postId, or before
            // the list has a value, the message's own liked flag is used. For example, a snapshot
            // with liked false and a live entry with liked true shows the liked icon.
            val isPostLiked = PostRepository.postList.observeAsState().value
                ?.firstOrNull { it.postId == message.post?.postId }
                ?.liked
                ?: message.post?.liked

            // The same precedence applies to collections. The explicit if lets a found status win
            // even when its collected value is false.
            val productCollectionStatus = ProductCollectionRepository.getCollectionStatuses().observeAsState().value
                ?.firstOrNull { it.productId == message.product?.id }
            val isProductCollected = if (productCollectionStatus != null) {
                productCollectionStatus.collected
            } else {
                message.product?.isCollected
            }

            // Live artwork like state first, then the message's artwork flag.
            val artworkLikeStatus = ArtworksRepository.artworksLiveData.observeAsState().value
                ?.firstOrNull { it.id == message.artwork?.id }
            val isArtworkLiked = if (artworkLikeStatus != null) {
                artworkLikeStatus.liked
            } else {
                message.artwork?.liked
            }

            // Live subscription state first, then the product's hasSubscribed snapshot.
            val productSubscriptionStatus = ProductSubscriptionRepository.subscriptions.observeAsState().value
                ?.firstOrNull { it.productId == message.product?.id }
            val isProductSubscribed = if (productSubscriptionStatus != null) {
                productSubscriptionStatus.subscribed
            } else {
                message.product?.hasSubscribed
            }

            // The defaults are no icon and no button. iconTint and onActionClicked are vals, so
            // the compiler checks that each branch below assigns them exactly once.
            var iconBackgroundColor = AppTheme.colors.background
            var iconRes: Int? = null
            val iconTint: Color
            val onActionClicked: () -> Unit
            var buttonText: String? = null
            var buttonBackgroundColor: Color? = null
            var buttonTextColor: Color? = null

            when (message.communityMessageType) {
                ContentType.POST, ContentType.DRAW_DRAFT_PROCESS -> {
                    if (isPostLiked == true) {
                        iconRes = R.drawable.ic_liked
                        iconTint = Color.Unspecified
                        iconBackgroundColor = AppTheme.colors.primary.copy(alpha = 0.04f)
                    } else {
                        iconRes = R.drawable.ic_like
                        iconTint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
                    }
                    // Likes are forwarded only when logged in; otherwise, and when the post is
                    // null, the tap does nothing.
                    onActionClicked = {
                        if (!LoginManager.isLoggedOut) {
                            message.post?.let {
                                onLikePostClicked(it.postId)
                            }
                        }
                    }
                }

                ContentType.ARTWORK -> {
                    if (isArtworkLiked == true) {
                        iconRes = R.drawable.ic_liked
                        iconTint = Color.Unspecified
                        iconBackgroundColor = AppTheme.colors.primary.copy(alpha = 0.04f)
                    } else {
                        iconRes = R.drawable.ic_like
                        iconTint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
                    }
                    onActionClicked = {
                        if (!LoginManager.isLoggedOut) {
                            message.artwork?.let {
                                onLikeArtworkClicked(it.id)
                            }
                        }
                    }
                }

                // Subscribable categories get a text button instead of an icon. The rest get a
                // collect icon, and only when canCollect is true.
                ContentType.PRODUCT -> {
                    if (isSubscribable(message.product?.category)) {
                        // On the viewer's own product no button is set and the action is a no-op.
                        // iconRes also stays null, so nothing trails the row.
                        if (!LoginManager.matchesAccount(uid = message.user.uid)) {
                            if (isProductSubscribed == true) {
                                buttonText = context.getString(R.string.product_unsubscribe)
                                buttonBackgroundColor = AppTheme.colors.primary.copy(alpha = 0.15f)
                                buttonTextColor = AppTheme.colors.primary
                                // rememberCoroutineScope ties the launched request to this
                                // composition, so leaving the screen cancels it.
                                onActionClicked = {
                                    scope.launch {
                                        clickedSubscription(
                                            context = context,
                                            productId = message.product?.id,
                                            toSubscription = false
                                        )
                                    }
                                }
                            } else {
                                buttonText = context.getString(R.string.product_subscribe)
                                buttonBackgroundColor = AppTheme.colors.primary
                                buttonTextColor = MaterialTheme.colors.onPrimary
                                onActionClicked = {
                                    scope.launch {
                                        clickedSubscription(
                                            context = context,
                                            productId = message.product?.id,
                                            toSubscription = true
                                        )
                                    }
                                }
                            }
                        } else {
                            onActionClicked = {}
                        }
                        iconTint = Color.Unspecified
                    } else {
                        // A product without canCollect true shows no icon and does nothing on tap.
                        if (message.product?.canCollect == true) {
                            if (isProductCollected == true) {
                                iconRes = R.drawable.ic_product_collected
                                iconTint = Color.Unspecified
                                iconBackgroundColor = AppTheme.colors.secondary.copy(alpha = 0.06f)
                            } else {
                                iconRes = R.drawable.ic_product_collect
                                iconTint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
                            }
                            onActionClicked = {
                                if (!LoginManager.isLoggedOut) {
                                    // message.product is known non-null here from the canCollect
                                    // check, and the id is forwarded only when logged in.
                                    onCollectedProductClicked(message.product.id)
                                }
                            }
                        } else {
                            iconTint = Color.Unspecified
                            onActionClicked = {}
                        }
                    }
                }

                // These types never show an action.
                null,
                ContentType.PROJECT_INVITED,
                ContentType.PRICE_LIST,
                ContentType.PHYSICAL_STORE_ITEM -> {
                    iconTint = Color.Unspecified
                    onActionClicked = {}
                }
            }

            // A button wins over an icon. Every branch that sets buttonText also sets both colors,
            // which keeps the non-null assertions valid.
            if (!buttonText.isNullOrEmpty()) {
                ActionButton(
                    backgroundColor = buttonBackgroundColor!!,
                    text = buttonText,
                    textColor = buttonTextColor!!,
                    onClick = onActionClicked
                )
            } else if (iconRes != null) {
                // The clip bounds the ripple, and the 7dp padding around an 18dp-wide icon makes a
                // 32dp tinted tap target.
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickableHuajia(label = "首页-发现-关注-右下角icon") {
                            onActionClicked()
                        }
                        .background(iconBackgroundColor)
                        .padding(7.dp)
                        .width(18.dp),
                    tint = iconTint,
                )
            }
        }

        // Drawn after the Row so it sits on top, offset by CardPadding to match the Spacer's slot.
        // Taps are debounced and open the user detail page.
        Avatar(
            url = message.user.avatar,
            size = AvatarSize,
            modifier = Modifier.clickable(
                onClick = onDebouncedClick {
                    onUserClicked()
                }
            ),
            spacePadding = PaddingValues(start = CardPadding, top = CardPadding),
            frameBackgroundUrl = message.user.avatarFrame,
            withFrame = true,
        )
    }

}

/**
 * Subscribes or unsubscribes a product, then toasts the outcome: the success string for that
 * direction on OkResponse, or the server's message on AlertResult. It returns silently when logged
 * out or when productId is null. It changes no UI state itself; the button reads its state from
 * the repository's subscriptions or the message snapshot.
 */
private suspend fun clickedSubscription(
    context: Context,
    productId: String?,
    toSubscription: Boolean,
) {
    if (LoginManager.isLoggedOut || productId == null) {
        return
    }

    when (val response = if (toSubscription) {
        // A subscribe request passes null as its second argument and the discover-followed list
        // page as its source; a cancel takes only the id.
        ProductSubscriptionRepository.subscribeProduct(
            productId,
            null,
            ListPage.DISCOVER_FOLLOWED
        )
    } else {
        ProductSubscriptionRepository.cancelSubscribeProduct(
            productId
        )
    }) {
        is OkResponse -> {
            context.showToast(
                context.getString(
                    if (toSubscription) R.string.product_subscribe_success else R.string.product_unsubscribe_success
                )
            )
        }

        is AlertResult -> {
            context.showToast(response.message)
        }
    }

}
