/*
 * Builds the user-detail entrance cards that preview a user's price lists and goods store, each
 * showing a title row and a strip of items. The two public entry points return early when there is
 * nothing to show. Otherwise they map their domain objects into UserStuffsEntranceBlockData,
 * pre-rendering each item's price as styled text, and hand it to the shared private card. The card
 * picks a wide single-item layout for one item or a horizontal row for several. The price text
 * already differs by item count, so the card's layout choice and the price formatting must stay in
 * step.
 */
package user_detail.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.material.ContentAlpha
import app.common.formatCurrency
import app.common.formatCurrencyValue
import app.image.Thumbnail
import app.image2.LoadingScene
import click.clickableWithTag
import app.price.PriceFormatter
import com.netease.huajia.R
import app.theme.AppTheme
import com.netease.huajia.physical_base.model.NorbeRaGoods
import com.netease.huajia.route.PriceListRouter

@Composable
fun UserPriceListEntranceBlock(
    priceLists: List<PriceListRouter.PriceListItem>,
    enabled: Boolean,
    onClicked: () -> Unit
) {
    // Hiding the block on an empty list also ensures the shared card never receives zero items.
    if (priceLists.isEmpty()) return
    val title = stringResource(R.string.user_detail_price_list_entrance_title)
    val description = stringResource(R.string.user_detail_price_list_entrance_description, priceLists.size)
    UserStuffsEntranceBlock(
        block = UserStuffsEntranceBlockData(
            title = title,
            description = description,
            imageLoadingScene = LoadingScene.PRICE_LIST_ENTRANCE,
            items = priceLists.map {
                // Each price list must have a non-null id and at least one image, because the id
                // is force-unwrapped and the cover is read from index 0.
                UserStuffsEntranceBlockData.Item(
                    id = it.id!!,
                    name = it.title,
                    value = buildAnnotatedString {
                        // This checks the whole list size, not the item, so it matches the card's
                        // choice of SingleItemBlock. One item gets a ¥ prefix and a min–max range
                        // in the single-item style. Several items get only the minimum price
                        // followed by the "from" suffix.
                        if (priceLists.size == 1) {
                            appendPricePrefixForSingleItem(this)
                            append(
                                PriceFormatter.buildPriceText(
                                    it.minPriceCents,
                                    singleItemValueTextStyle,
                                    it.maxPriceCents
                                )
                            )
                        } else {
                            append(it.minPriceCents.formatCurrency())
                            withStyle(
                                AppTheme.text.caption.copy(
                                    fontWeight = FontWeight.Normal
                                ).toSpanStyle()
                            ) {
                                // The narrow no-break space keeps the suffix on the same line as
                                // the price.
                                append("\u202F${stringResource(R.string.user_detail_price_from_suffix)}")
                            }
                        }
                    },
                    cover = it.images[0]
                )
            }
        ), label = "价目表入口",
        onClicked = onClicked,
    )
}

@Composable
private fun UserStuffsEntranceBlock(
    block: UserStuffsEntranceBlockData,
    label: String,
    onClicked: () -> Unit
) {
    // Padding comes first so the outer margin stays outside the clickable surface. Clip comes
    // before clickableWithTag so the press feedback follows the rounded corners.
    Column(
        modifier = Modifier
            .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 0.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colors.surface, RoundedCornerShape(4.dp))
            .clickableWithTag(
                tag = label,
                onClick = onClicked
            )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 8.dp, end = 0.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = block.title,
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.subtitle1
            )
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = block.description,
                    color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                    style = AppTheme.text.caption
                )
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = "",
                    tint = Color.Unspecified
                )
            }
        }
        // Both public callers return early on empty lists, so the else branch always gets two or
        // more items.
        if (block.items.size == 1) {
            SingleItemBlock(block.items[0], block.imageLoadingScene)
        } else {
            MultipleItemBlock(block.items, block.imageLoadingScene)
        }
    }
}

/**
 * This is composable only because it reads AppTheme.text. It writes into the caller's builder, so
 * it must be called before the price is appended for the symbol to come first.
 */
@Composable
private fun appendPricePrefixForSingleItem(
    stringBuilder: AnnotatedString.Builder
) {
    // The small positive baseline shift raises the symbol by a fraction of its font size, so it
    // sits better beside the larger price digits.
    stringBuilder.withStyle(
        AppTheme.text.subtitle1.toSpanStyle().copy(
            baselineShift = BaselineShift(0.05f)
        )
    ) {
        append("¥\u202F")
    }
}

/**
 * The same style is passed to PriceFormatter when building the single-item value and used by the
 * value Text in SingleItemBlock, so both always agree.
 */
private val singleItemValueTextStyle: TextStyle
    @ReadOnlyComposable
    @Composable
    get() = AppTheme.text.h6

@Composable
fun MultipleItem(
    item: UserStuffsEntranceBlockData.Item,
    itemWidth: Dp,
    borderWidth: Dp,
    imageLoadingScene: LoadingScene
) {
    // The border and padding are each half the border width, so the outline is inset around the
    // image. For example, 1dp gives a 0.5dp stroke and 0.5dp of padding.
    Column(
        modifier = Modifier.clip(RoundedCornerShape(4.dp)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Thumbnail(
            url = null,
            originalUrl = item.cover.url,
            loadingScene = imageLoadingScene,
            width = itemWidth,
            defaultHeight = 78.dp,
            modifier = Modifier
                .border(borderWidth / 2, MaterialTheme.colors.onSurface.copy(alpha = 0.08f), RoundedCornerShape(4.dp))
                .padding(borderWidth / 2),
        )
        Row(
            modifier = Modifier.padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.value,
                color = MaterialTheme.colors.primary,
                style = AppTheme.text.body2
            )
        }
    }
}


@Composable
private fun MultipleItemBlock(
    items: List<UserStuffsEntranceBlockData.Item>,
    imageLoadingScene: LoadingScene
) {
    val configuration = LocalConfiguration.current
    val spacing = 8.dp
    val borderWidth = 1.dp
    var itemWidth = 106.dp
    val padding = 12.dp
    // The content width is the screen width minus 12dp on each side, which matches the outer card
    // padding.
    val contentWidth = configuration.screenWidthDp.dp - (padding * 2)
    // Dividing Dp by Dp gives a plain Float. For example, a 500dp screen gives a content width of
    // 476dp and (476 − 8) / (106 + 8) ≈ 4.1 items per line.
    val perLineCount = (contentWidth - spacing) / (itemWidth + spacing)
    val needScroll: Boolean
    // Above 448dp the item width stays at 106dp. Scrolling is flagged once the item count exceeds
    // the fractional per-line count, so on the 500dp example five or more items set needScroll.
    if (configuration.screenWidthDp.dp > 448.dp) {
        needScroll = items.size > perLineCount
    } else {
        // On narrow screens the item width is chosen so that exactly three items fit
        val itemSpacing = spacing + borderWidth * 2
        // Example on a 360dp screen: the content width is 336dp and the item spacing is 10dp, so
        // the item width is (336 − 30 − 8) / 3 ≈ 99.3dp. Any items beyond three fall outside the
        // row's width.
        itemWidth = (contentWidth - itemSpacing * 3 - spacing) / 3
        needScroll = false
    }
    val lazyListState = rememberLazyListState()
    // Keyed on the list, so whenever the items change the row jumps back to the first item. The
    // emptiness guard avoids scrolling to an index that does not exist.
    LaunchedEffect(items) {
        if (items.isNotEmpty()) lazyListState.scrollToItem(0)
    }
    Box(modifier = Modifier.fillMaxWidth()) {
        // The placeholder is drawn first, so it sits behind the item row in the bottom-end corner.
        Image(
            painter = painterResource(R.drawable.empty_placeholder),
            contentDescription = "",
            modifier = Modifier.align(Alignment.BottomEnd)
        )
        LazyRow(
            modifier = Modifier.padding(start = spacing),
            state = lazyListState,
            horizontalArrangement = Arrangement.spacedBy(spacing),
            userScrollEnabled = false
        ) {
            // Item ids are used as LazyRow keys, so they must be unique within the list. All items
            // share one content type, which lets compositions be reused between them.
            items(
                items.size,
                key = { items[it].id },
                contentType = { 1 }
            ) {
                MultipleItem(
                    items[it],
                    itemWidth = itemWidth,
                    borderWidth = borderWidth,
                    imageLoadingScene
                )
            }
        }
        // This draws a 20dp strip at the right edge that fades into a translucent surface colour,
        // hinting that more items lie beyond the visible ones.
        if (needScroll) {
            Spacer(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .width(20.dp)
                    .height(80.dp)
                    .background(
                        Brush.horizontalGradient(
                            0f to Color.Transparent,
                            1f to MaterialTheme.colors.surface.copy(alpha = 0.5f)
                        )
                    )
            )
        }
    }
}

@Composable
private fun SingleItemBlock(
    item: UserStuffsEntranceBlockData.Item,
    imageLoadingScene: LoadingScene
) {
    // The fixed 78dp height matches the thumbnail's default height, so the image fills the card's
    // vertical space.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp)
            .clip(RoundedCornerShape(4.dp))
    ) {
        Image(
            painter = painterResource(R.drawable.empty_placeholder),
            contentDescription = "",
            modifier = Modifier.align(Alignment.BottomEnd)
        )
        // The translucent surface background partly covers the placeholder image behind it. There
        // is no top padding because the title row above already supplies spacing.
        Row(
            modifier = Modifier
                .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 8.dp)
                .fillMaxSize()
                .background(
                    MaterialTheme.colors.surface.copy(alpha = 0.75f),
                    RoundedCornerShape(4.dp)
                )
        ) {
            Thumbnail(
                url = null,
                originalUrl = item.cover.url,
                loadingScene = imageLoadingScene,
                width = 106.dp,
                defaultHeight = 78.dp,
            )
            // Weight(1f) gives the text column all the width left after the fixed 106dp thumbnail,
            // so a long name is ellipsized rather than pushing the layout.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = item.name,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.subtitle2,
                )
                Text(
                    text = item.value,
                    modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.primary,
                    style = singleItemValueTextStyle
                )
            }
        }
    }
}

@Composable
fun UserNorbeRaEntranceBlock(
    goodsListToShow: List<NorbeRaGoods>,
    count: Int?,
    onClicked: () -> Unit
) {
    // A null or non-positive count hides the block even when goods are present. The description
    // shows this count rather than the size of the list.
    if (goodsListToShow.isEmpty() || count == null || count <= 0) return
    val title = stringResource(R.string.user_detail_norbe_ra_entrance_title)
    val description = stringResource(R.string.user_detail_norbe_ra_entrance_description, count)
    UserStuffsEntranceBlock(
        block = UserStuffsEntranceBlockData(
            title = title,
            description = description,
            imageLoadingScene = LoadingScene.USER_PHYSICAL_STORE_ENTRANCE,
            items = goodsListToShow.map {
                UserStuffsEntranceBlockData.Item(
                    id = it.id,
                    name = it.name,
                    value = buildAnnotatedString {
                        // This mirrors the price-list split, but a single item shows only one
                        // price after the ¥ prefix and there is no range. Several items show each
                        // item's own formatted price with no suffix.
                        if (goodsListToShow.size == 1) {
                            appendPricePrefixForSingleItem(this)
                            append(formatCurrencyValue(it.priceCents))
                        } else {
                            append(it.priceCents.formatCurrency())
                        }
                    },
                    cover = it.coverImage
                )
            }
        ), label = "谷子店铺入口",
        onClicked = onClicked,
    )
}
