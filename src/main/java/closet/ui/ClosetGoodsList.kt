/*
 * Renders a paged grid of closet goods cards, or an add card with filler cells when the list is
 * flagged empty. ClosetGoodsList measures one hidden GoodsInfoBlock to learn the info-area height
 * in pixels. It keeps that height in local state and passes it to each BaseClosetGoodsItem, so
 * every card reserves the same text height. Each card is drawn inside GridItemContainer, which
 * supplies the rounded border, surface background, optional click handling and a bottom shade
 * image. Rows come from LazyPagingItems, and once any row exists a full-width footer shows the
 * load state with a retry action.
 */
package closet.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.closet.model.ClosetGoods
import app.common.formatCurrencyValue as formatPrice
import app.image.AppAsyncImage
import app.image.ImageSource
import app.image2.LoadingScene as ImageScene
import app.image2.ImageUrlBuilder as ImageUrls
import component.renderLazyVerticalFooter as LoadStateFooter
import com.netease.huajia.R
import app.button2.AppCheckBoxIcon as SelectIndicator
import app.theme.AppTheme
import utils.pxToDp
import compose.withAlpha
import kotlin.math.roundToInt

/**
 * Corner shape for the whole list background; item cards use a smaller 4dp shape of their own.
 */
private val cardShape = RoundedCornerShape(8.dp)

/**
 * Shared inset for the info block and the badge prompt box, so their text lines up.
 */
private val infoPadding = PaddingValues(horizontal = 4.dp, vertical = 2.dp)

/**
 * Lays out the goods grid over a hidden measuring block. When isEmpty is true it wins over
 * whatever goodsList holds, and onGoodsClicked is required here, so every goods card in this list
 * is clickable.
 */
@Composable
fun ClosetGoodsList(
    goodsList: LazyPagingItems<ClosetGoods>,
    gridColumnCount: Int,
    showPrice: Boolean,
    modifier: Modifier = Modifier,
    selectable: Boolean = false,
    selectedGoodsIds: List<String> = emptyList(),
    gridState: LazyGridState = rememberLazyGridState(),
    isEmpty: Boolean = false,
    onAddClicked: () -> Unit = {},
    onGoodsClicked: (ClosetGoods) -> Unit
) {
    Box {
        // Pixel height of the sample info block. It stays 0 until the first measure pass, and
        // items treat 0 as meaning no fixed height.
        var infoHeight by remember { mutableIntStateOf(0) }
        // Invisible sample block, measured so that every item reserves the same info height
        GoodsInfoBlock(
            "名称",
            null,
            true,
            Modifier.alpha(0f).onSizeChanged { infoHeight = it.height }
        )
        // The caller's modifier comes first and the base border and background are appended after
        // it.
        LazyVerticalGrid(
            columns = GridCells.Fixed(gridColumnCount),
            modifier = modifier.then(closetGoodsListBaseModifier),
            state = gridState,
            contentPadding = PaddingValues(10.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // An empty flag shows only the add card and filler cells; returning here also skips
            // the goods rows and the load-state footer.
            if (isEmpty) {
                EmptyGoodsLayout(gridColumnCount, onAddClicked)
                return@LazyVerticalGrid
            }

            // Keys are read with peek, so looking up a key does not trigger a page load the way
            // indexing does; contentType 1 keeps goods cards recycled only among themselves.
            items(
                count = goodsList.itemCount,
                key = { index -> goodsList.peek(index)!!.pagingItemId },
                contentType = { 1 }
            ) { index ->
                BaseClosetGoodsItem(
                    goods = goodsList[index]!!,
                    showProgress = true,
                    showPrice = showPrice,
                    infoHeight = infoHeight,
                    selectable = selectable,
                    selectedGoodsIds = selectedGoodsIds,
                    onGoodsClicked = onGoodsClicked,
                    gridColumnCount = gridColumnCount
                )
            }

            // The footer appears only after at least one row has loaded, so it is absent while the
            // grid has no rows yet.
            if (goodsList.itemCount > 0) {
                // The fixed string key keeps the footer distinct from goods keys, and maxLineSpan
                // stretches it across all columns.
                item(
                    key = "CneP6iWcK9rQmE1fyX57d71qr5AV1k9G",
                    span = { GridItemSpan(maxLineSpan) },
                    contentType = { 2 },
                ) {
                    LoadStateFooter(goodsList.loadState, { goodsList.retry() })
                }
            }
        }
    }
}

/**
 * Emits one clickable add card plus enough empty cells to complete a square of rows: with 3
 * columns that is 1 + (3 * 3 - 1) = 9 cells, three full rows.
 */
private fun LazyGridScope.EmptyGoodsLayout(gridColumnCount: Int, onAddClicked: () -> Unit) {
    item {
        GridItemContainer(
            onClick = onAddClicked,
            modifier = Modifier.fillMaxWidth().aspectRatio(0.70547944f),
        ) {
        }
    }
    items(gridColumnCount * gridColumnCount - 1) {
    }
}

@Composable
fun GoodsInfoBlock(
    name: String,
    price: Long?,
    showPrice: Boolean,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(infoPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            name,
            color = AppTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.body2
        )
        // When showPrice is true the currency sign is drawn even if price is null, which is how
        // the hidden sample block gets its full two-line height.
        if (showPrice) {
            Row {
                // Both texts align by baseline so the smaller sign sits on the same line as the
                // larger amount.
                Text(
                    "¥",
                    modifier = Modifier.alignByBaseline().padding(0.dp, 0.dp, 1.dp, 0.dp),
                    color = AppTheme.colors.primary,
                    style = AppTheme.text.caption
                )
                val priceText = price?.let { formatPrice(it) } ?: ""
                Text(
                    priceText,
                    modifier = Modifier.alignByBaseline(),
                    color = AppTheme.colors.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.subtitle2
                )
            }
        }
    }
}

@Composable
private fun GridItemContainer(
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    val shape = RoundedCornerShape(4.dp)
    // Clipping before clickable keeps the press ripple inside the rounded corners; with a null
    // onClick the container gets no click handler at all.
    var clickableModifier = modifier.clip(shape)
    if (onClick != null) {
        clickableModifier = clickableModifier.clickable(onClick = onClick)
    }

    // The border gradient runs from fully transparent at the top to 30% opacity at the bottom.
    Box(
        modifier = clickableModifier
            .border(
                0.5.dp,
                Brush.verticalGradient(
                    0f to Color(0xFF5EB8CC).copy(alpha = 0f),
                    1f to Color(0xFF5EB8CC).copy(alpha = 0.3f)
                ),
                shape
            )
            .background(AppTheme.colors.surface, shape),
        contentAlignment = Alignment.Center,
    ) {
        // The shade image is added after content, so it draws on top of the card's lower edge.
        content()
        Image(
            painter = painterResource(R.drawable.closet_item_bottom_shade),
            contentDescription = null,
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * A composable getter because it reads theme colors; the border fades from opaque surface color at
 * the top to transparent at the bottom, over a background at 75% opacity.
 */
val closetGoodsListBaseModifier: Modifier
    @Composable get() = Modifier
        .border(
            1.5.dp,
            Brush.verticalGradient(
                0f to AppTheme.colors.surface.copy(alpha = 1f),
                1f to AppTheme.colors.surface.copy(alpha = 0f)
            ),
            cardShape
        )
        .background(AppTheme.colors.background.withAlpha(0.75f), cardShape)

/**
 * Builds one card with the cover thumbnail and info block in a column, and the optional badge
 * overlay and selection mark stacked above them in the same Box.
 */
@Composable
fun BaseClosetGoodsItem(
    goods: ClosetGoods,
    modifier: Modifier = Modifier,
    showProgress: Boolean = true,
    showPrice: Boolean,
    infoHeight: Int,
    selectable: Boolean,
    selectedGoodsIds: List<String>,
    badge: Int? = null,
    onGoodsClicked: ((ClosetGoods) -> Unit)?,
    gridColumnCount: Int,
) {
    // A null callback yields a null onClick, which leaves the card without a click handler.
    val onClick = if (onGoodsClicked == null) {
        null
    } else {
        { onGoodsClicked(goods) }
    }
    GridItemContainer(
        onClick,
        modifier.fillMaxWidth()
    ) {
        Box {
            Column {
                val media = goods.coverImage
                val url = goods.coverImage.url
                val screenWidth = LocalConfiguration.current.screenWidthDp.dp
                // Thumbnail pixel size is four times the screen width in dp, split per column with
                // integer division: 360dp over 3 columns gives 1440 / 3 = 480.
                val imageSize = (screenWidth.value * 4).roundToInt() / gridColumnCount
                val scene = ImageScene.CLOSET_DETAIL
                val resizedUrl = ImageUrls.buildUrl(media.url, imageSize, null, scene)
                AppAsyncImage(
                    ImageSource.StaticThumbnailUrl(resizedUrl),
                    Modifier.fillMaxWidth().aspectRatio(0.9537037f),
                    loadingAlignment = Alignment.TopCenter,
                )

                val price = goods.priceCents
                val name = goods.name
                // The price row is drawn only for a positive price; a zero or null price hides it.
                val showPriceTag = showPrice && price != null && price > 0L
                // The fixed height applies whenever showPrice is on, even if this card hides its
                // price row, so priced and unpriced cards stay the same height; while infoHeight
                // is still 0 the block wraps its content.
                val infoModifier = if (showPrice && infoHeight != 0) {
                    Modifier.height(pxToDp(infoHeight))
                } else {
                    Modifier
                }

                GoodsInfoBlock(name, price, showPriceTag, infoModifier)
            }

            // A badge covers the card with a second column of matching shapes: a dim box with the
            // image's aspect ratio showing the +count, then a box of infoHeight holding a prompt.
            if (badge != null) {
                Column {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(0.9537037f)
                            .background(AppTheme.colors.onSurface.copy(alpha = 0.8f))
                    ) {
                        Text(
                            text = "+$badge",
                            modifier = Modifier.align(Alignment.Center),
                            color = AppTheme.colors.surface,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.h6
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(pxToDp(infoHeight))
                            .background(AppTheme.colors.surface)
                            .padding(infoPadding)
                    ) {
                        Text(
                            text = "进入APP查看更多",
                            modifier = Modifier.align(Alignment.Center),
                            color = AppTheme.colors.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = AppTheme.text.caption
                        )
                    }
                }
            }

            // Selection is a membership check of goods.id in the list, and the mark sits in the
            // top-end corner over the image.
            if (selectable) {
                SelectIndicator(
                    selectedGoodsIds.contains(goods.id),
                    Modifier
                        .size(24.dp)
                        .align(Alignment.TopEnd)
                        .padding(0.dp, 4.dp, 4.dp, 0.dp)
                )
            }
        }
    }
}
