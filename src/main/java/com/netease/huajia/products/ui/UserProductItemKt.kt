/*
 * Renders one product card for a product grid: a cover with sold-out styling, a seller row, the
 * name and a price and tip row, plus a long-press path that lets the viewer block the item.
 * UserProductItem owns the per-card state. A long press records the press point and raises a
 * saveable flag. That flag, together with the card's measured window position, decides whether a
 * full-card mask or an anchored reason popup is drawn. Objects reused across cards come from one
 * shared state built by rememberUserProductComposableSharedState, which callers create once and
 * pass to every card.
 */
package com.netease.huajia.products.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import coreui.CoreActivity
import com.netease.huajia.products.model.ProductBlockReason

import compose.withAlpha

import com.netease.huajia.R

import app.image.AppAsyncImage
import app.image.Avatar
import app.image.ImageSource

import app.media3.FileType as MediaType

import app.media2.AudioType as ProductKind


import app.theme.AppTheme

import app.product.model.ProductItemState as UserProductUiModel
import app.product.model.UserProductItemComposableSharedState as UserProductSharedState
import app.repository2.LoginManager
import products.ui.FlowDirection as PopupExpandDirection
import products.ui.ProductBlockReasonSelectPopup
import products.ui.ProductInfoItemType as ProductMarketingInfoKind
import products.ui.ProductListSource as ProductShowPage

import app.util2.InsetsUtils as ScreenUtils

/**
 * Draws one card and manages its block UI. A tap calls onItemClicked. A long press opens the block
 * UI only when item.canBlock is true and the seller uid differs from LoginManager.userId. With no
 * block reasons the whole card is covered by a mask whose button reports null; otherwise a popup
 * lists item.blockReasons and reports the chosen one. productShowPage only decides how a sold-out
 * cover is marked.
 */
@Composable
fun UserProductItem(
    item: UserProductUiModel,
    itemsSharedState: UserProductSharedState,
    productShowPage: ProductShowPage,
    modifier: Modifier = Modifier,
    onBlockReasonSelected: (ProductBlockReason?) -> Unit = {},
    onItemClicked: () -> Unit,
) {
    // Keyed on the product id, so a slot that now shows another product starts closed. It is
    // saveable, so an open block UI survives recreation.
    val showRouteContentDialogState = rememberSaveable(item.product.id) { mutableStateOf(false) }
    val actualOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: a new owner disposes the old observer first, so each card
    // registers at most one observer at a time.
    DisposableEffect(actualOwner) {
        // Hide the block options once the page is paused
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                showRouteContentDialogState.value = false
            }
        }

        actualOwner.lifecycle.addObserver(observer)
        onDispose {
            actualOwner.lifecycle.removeObserver(observer)
            showRouteContentDialogState.value = false
        }
    }

    // Window position and size of the card, refreshed on each layout pass. Together with
    // pressOffset they anchor the block popup.
    var dragOffset by remember { mutableStateOf(Offset.Zero) }
    var dragPadding by remember { mutableStateOf(IntSize.Zero) }
    // The press point comes from the inner column's gesture scope, so it is relative to the card;
    // only its y is added to the window position later.
    var pressOffset by remember { mutableStateOf(Offset.Zero) }
    Box(
        modifier = Modifier
            .then(modifier)
            .fillMaxWidth()
            .onGloballyPositioned {
                // Position and size are taken together on every placement, so the popup anchor
                // keeps step when the card scrolls.
                dragOffset = it.positionInWindow()
                dragPadding = it.size
            }
    ) {
        Column(
            modifier = Modifier
                .pointerInput(item.product.pagingItemId) {
                    // The gesture detector restarts only when pagingItemId changes. A long press
                    // stores the press point before raising the flag, so the anchor is ready when
                    // the block UI composes.
                    detectTapGestures(
                        onLongPress = {
                            pressOffset = it
                            showRouteContentDialogState.value = true
                        },
                        onTap = {
                            onItemClicked()
                        }
                    )
                }
                .fillMaxWidth()
        ) {
            val borderWidth = 0.5.dp
            // Only a stock of exactly zero counts as sold out. ProductMarketingInfoBlock repeats
            // the same test.
            val isSoldOut = item.product.stock == 0L
            Box {
                // Audio-tagged products take the audio modifier. Normal or untagged products take
                // the GIF modifier only when the cover's media type is GIF, and the plain one
                // otherwise.
                val coverModifier = when (item.product.mediaTagType) {
                    ProductKind.AUDIO -> itemsSharedState.audioTagModifier
                    ProductKind.NORMAL, null -> if (item.product.coverImage.mediaType == MediaType.GIF) {
                        itemsSharedState.gifTagModifier
                    } else {
                        itemsSharedState.plainTagModifier
                    }
                }
                // The border is stroked with rounded top corners only, matching the info column's
                // rounded bottom. The trailing padding insets the image by the stroke width.
                AppAsyncImage(
                    source = ImageSource.AnimatableThumbnailUrl(item.imageUrl),
                    modifier = coverModifier
                        .aspectRatio(0.89893615f)
                        .border(
                            BorderStroke(borderWidth, MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder)),
                            RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
                        )
                        .padding(borderWidth),
                    loadingAlignment = Alignment.TopCenter,
                )
                // Both overlays use matchParentSize, so they take the size of the cover box
                // without changing it.
                if (isSoldOut) {
                    val soldOutIcon: @Composable () -> Unit = {
                        Box(
                            modifier = Modifier
                                .matchParentSize()
                                .background(
                                    color = Color.Black.copy(alpha = 0.5f),
                                    shape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_sold_out),
                                contentDescription = ""
                            )
                        }
                    }
                    // A dark strip along the bottom edge of the cover, wrapped in AppTheme so its
                    // text style and alpha come from the app theme.
                    val soldOutBanner: @Composable () -> Unit = {
                        AppTheme {
                            Box(modifier = Modifier.matchParentSize()) {
                                Text(
                                    text = "已售完",
                                    modifier = Modifier
                                        .align(Alignment.BottomCenter)
                                        .fillMaxWidth()
                                        .background(
                                            MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                                        )
                                        .padding(vertical = 4.dp),
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    style = AppTheme.text.caption
                                )
                            }
                        }
                    }
                    // The marker depends on the page listing the card. Pages not listed get no
                    // sold-out marker on the cover, though the name and price still dim.
                    when (productShowPage) {
                        ProductShowPage.HOME_PRODUCTS,
                        ProductShowPage.PRODUCT_AREA,
                        ProductShowPage.PRODUCT_FILTER_RESULT,
                        ProductShowPage.RELATED_PRODUCTS -> soldOutIcon()

                        ProductShowPage.PRODUCT_SEARCH,
                        ProductShowPage.USER_DETAIL_PRODUCTS,
                        ProductShowPage.COLLECTION_FOLDER,
                        ProductShowPage.COLLECTION_SEARCH -> soldOutBanner()

                        else -> {}
                    }
                }
            }

            // The info column below the cover is rounded only at the bottom, closing the card
            // shape begun by the cover's rounded top border.
            Column(
                modifier = Modifier.background(
                    color = MaterialTheme.colors.surface,
                    shape = RoundedCornerShape(bottomEnd = 4.dp, bottomStart = 4.dp)
                )
            ) {
                // The seller row is skipped when sellerInfo is null, so the name line then sits
                // directly under the cover.
                val user = item.product.sellerInfo
                if (user != null) {
                    Row(
                        modifier = Modifier.then(itemsSharedState.contentModifier),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Avatar(user.avatar, 16.dp)
                        Text(
                            text = user.name,
                            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.caption
                        )
                    }
                }

                Text(
                    text = item.product.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(itemsSharedState.footerModifier),
                    color = if (isSoldOut) {
                        // Sold-out products dim the name to the secondary alpha instead of drawing
                        // it in full onSurface.
                        MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                    } else {
                        MaterialTheme.colors.onSurface
                    },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.caption
                )
                ProductMarketingInfoBlock(
                    item,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 8.dp)
                )
            }
        }

        // All three conditions must hold. A null sellerInfo gives a null uid on the left of the
        // comparison.
        if (item.canBlock && item.product.sellerInfo?.uid != LoginManager.userId && showRouteContentDialogState.value) {
            // Null or empty reasons leave nothing to choose, so a mask over the whole card asks
            // for a plain block instead.
            if (item.blockReasons.isNullOrEmpty()) {
                // The empty clickable makes the mask consume taps on its area, so they do not
                // reach the card beneath. The positive button reports null as the reason, and the
                // close icon lowers the flag.
                ProductBlockMask(
                    modifier = Modifier
                        .matchParentSize()
                        .clickable(onClick = {}),
                    onPositiveButtonClicked = {
                        onBlockReasonSelected(null)
                    },
                    onNegativeButtonClicked = {
                        showRouteContentDialogState.value = false
                    }
                )
            } else {
                val context = LocalContext.current
                // The cast requires the composition context to be a CoreActivity. The screen size
                // gives the center used to pick the popup direction.
                val screenSize = ScreenUtils.getScreenSize(context as CoreActivity)
                val screenCenter = Offset(screenSize.width / 2f, screenSize.height / 2f)
                // The anchor is the card's horizontal center in the window combined with the press
                // point's window y. derivedStateOf re-reads the three states, so the anchor
                // follows layout changes while the popup is open. Example: a card at window (100,
                // 600) with width 300 and a press y of 50 gives (250, 650). The width halving is
                // integer division, so a width of 301 also adds 150.
                val currentPointerPositionAndPressOffset by remember {
                    derivedStateOf {
                        Offset(
                            dragOffset.x + dragPadding.width / 2,
                            dragOffset.y + pressOffset.y
                        )
                    }
                }
                // Open the popup towards the screen center, based on the quadrant of the press point
                val direction = if (currentPointerPositionAndPressOffset.x - screenCenter.x <= 0f) {
                    // With a 1080 by 2000 screen the center is (540, 1000). The anchor (250, 650)
                    // lies left of and above it, so this branch yields T2B_L2R. A point exactly on
                    // a center line counts as left or top because the tests use <= 0.
                    if (currentPointerPositionAndPressOffset.y - screenCenter.y <= 0f) {
                        PopupExpandDirection.T2B_L2R
                    } else {
                        PopupExpandDirection.B2T_L2R
                    }
                } else {
                    if (currentPointerPositionAndPressOffset.y - screenCenter.y <= 0f) {
                        PopupExpandDirection.T2B_R2L
                    } else {
                        PopupExpandDirection.B2T_R2L
                    }
                }
                // The popup receives the flag state itself, so it can read and clear it. Choosing
                // a reason reports it and then lowers the flag; dismissal only lowers it.
                ProductBlockReasonSelectPopup(
                    shouldShow = showRouteContentDialogState,
                    offset = currentPointerPositionAndPressOffset,
                    popupType = direction,
                    reasons = item.blockReasons,
                    onItemClicked = { reason ->
                        onBlockReasonSelected(reason)
                        showRouteContentDialogState.value = false
                    },
                    onDismissRequest = {
                        showRouteContentDialogState.value = false
                    }
                )
            }
        }
    }
}

/**
 * Covers the card with a translucent dark layer that holds a centered outlined button and a close
 * icon in the top-end corner. The layer is clipped to 4dp rounded corners before the background is
 * drawn, so the dimming follows the card's shape.
 */
@Composable
private fun ProductBlockMask(
    modifier: Modifier,
    onPositiveButtonClicked: () -> Unit,
    onNegativeButtonClicked: () -> Unit
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(Color.Black.copy(alpha = 0.5f))
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .border(1.dp, Color.White, RoundedCornerShape(4.dp))
                .clickable(onClick = onPositiveButtonClicked)
                .padding(horizontal = 12.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_block),
                contentDescription = "",
                tint = Color.White
            )
            Text(
                text = "屏蔽该橱窗",
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = Color.White,
                style = AppTheme.text.caption
            )
        }

        // Padding comes before clickable, so the icon sits 10dp in from the corner and only the
        // icon itself, not the padding, responds to taps.
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(10.dp)
                .clickable(onClick = onNegativeButtonClicked),
            tint = Color.White
        )
    }
}

/**
 * Lays out the price row: the annotated price, an optional struck-through priceText and an
 * optional right-aligned tip. Every Text uses alignByBaseline, so texts of different styles share
 * one baseline within the Row.
 */
@Composable
private fun ProductMarketingInfoBlock(
    item: UserProductUiModel,
    modifier: Modifier = Modifier,
) {
    val isSoldOut = item.product.stock == 0L
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The price switches from the primary color to dimmed onSurface when the product is sold
        // out.
        val color = if (isSoldOut) {
            MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
        } else {
            MaterialTheme.colors.primary
        }
        Text(
            text = item.annotatedText,
            modifier = Modifier.alignByBaseline(),
            color = color,
            style = AppTheme.text.subtitle2
        )

        // Drawn only when priceText is non-null, struck through and cut to one ellipsized line.
        item.priceText?.let { originalPrice ->
            Text(
                text = originalPrice,
                modifier = Modifier
                    .alignByBaseline()
                    .padding(start = 1.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                textDecoration = TextDecoration.LineThrough,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.caption
            )
        }

        // An empty tip is not drawn at all, which leaves the price texts alone in the row.
        if (item.tipText.isNotEmpty()) {
            // Every kind and null currently map to the caption style. With no else branch this
            // when must stay exhaustive, so any new kind has to be listed here.
            val textStyle = when (item.tipType) {
                ProductMarketingInfoKind.SOLD_COUNT,
                ProductMarketingInfoKind.SALES_DESCRIPTION,
                ProductMarketingInfoKind.SCHEDULE_SALE,
                ProductMarketingInfoKind.AUCTION_DESCRIPTION,
                null -> AppTheme.text.caption

                ProductMarketingInfoKind.PUBLISH_STATUS_DESCRIPTION -> AppTheme.text.caption
            }
            // weight(1f) gives the tip all the width left after the price texts, and TextAlign.End
            // pushes it to the right edge. Long tips are ellipsized instead of wrapping.
            Text(
                text = item.tipText,
                modifier = Modifier
                    .alignByBaseline()
                    .weight(1f)
                    .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle
            )
        }
    }
}

/**
 * Builds the object that each card receives as itemsSharedState. remember has no keys, so the
 * object is created once with the context and density of the first composition and kept while this
 * call stays composed.
 */
@Composable
fun rememberUserProductComposableSharedState(): UserProductSharedState {
    val context = LocalContext.current
    val density = LocalDensity.current
    return remember {
        UserProductSharedState(context, density)
    }
}

/**
 * Paints a vertical gradient from the surface color at the top to the background color at half
 * height; past that stop the background color continues to the bottom. composed is needed because
 * MaterialTheme.colors can only be read during composition.
 */
fun Modifier.userProductLayoutBackground(
    shape: Shape = RectangleShape,
): Modifier = composed {
    background(
        brush = Brush.verticalGradient(
            0.0f to MaterialTheme.colors.surface,
            0.5f to MaterialTheme.colors.background,
        ),
        shape = shape
    )
}
