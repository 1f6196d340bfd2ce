package product.management.ui

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.google.accompanist.flowlayout.FlowRow
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.products.model.ProductAuctioningStateInfo
import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.products.model.isAuction
import com.netease.huajia.products.model.isLottery
import app.button2.AppHollowButton
import app.common.formatCurrency
import app.image.NetworkImage
import app.interaction.appClickable
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.price.PriceFormatter
import app.product.model.ProductStatus
import app.product.model.PublishStatus
import app.res.CommonIcons
import app.route.WebNavigator
import app.text.TimeFormatter
import app.theme.AppTheme
import app.ui.divider.ActionGap
import app.ui.divider.ItemDivider
import app.ui.divider.VerticalLine
import audit2.AuditStatus
import auction.res.AuctionIcons
import compose.paddingAllInt
import compose.withAlpha
import product.manage.ProductIcons
import product.manage.StringResources
import app.status3.AuctionStatus
import app.status3.HeatingState
import app.status3.SaleState
import products.ui.ProductAttributeTag
import products.ui.ProductTypeTag
import theme.ExtendedTheme
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

private val listPadding = PaddingValues(horizontal = 26.dp, vertical = 6.dp)

@Composable
private fun DataEntrance(
    url: String?,
    modifier: Modifier = Modifier,
) {
    if (url.isNullOrBlank()) return
    val context = LocalContext.current
    Row(
        modifier
            .appClickable("") { openDataUrl(context, url) }
            .padding(horizontal = 0.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painterResource(ProductIcons.dataEntrance), contentDescription = "", tint = Color.Unspecified)
        Text(
            text = stringResource(id = StringResources.dataEntrance),
            color = AppTheme.colors.textPrimary.withAlpha(ExtendedTheme.alphas.medium),
            style = ExtendedTheme.typography.caption,
        )
    }
}

private fun openDataUrl(context: Context, url: String) {
    WebNavigator.openFaq(context, url)
}

@Composable
private fun HeatingButton(
    status: HeatingState?, heatingDetailUrl: String?, onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val heatingState = status == HeatingState.HEATING
    val context = LocalContext.current
    var rowModifier = modifier
        .appClickable("") {
            if (heatingState && !heatingDetailUrl.isNullOrBlank()) {
                WebNavigator.openFaq(context, heatingDetailUrl)
            } else {
                onClick()
            }
        }
        .padding(horizontal = 0.dp, vertical = 4.dp)
    if (heatingState) {
        rowModifier = rowModifier
            .background(
                AppTheme.colors.primary.withAlpha(0.08f),
                RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 2.dp, vertical = 0.dp)
    }
    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val iconRes: Int
        val textRes: Int
        val textColor: Color
        val textStartPadding: Int
        if (heatingState) {
            iconRes = ProductIcons.heating
            textRes = StringResources.heating
            textColor = AppTheme.colors.primary
            textStartPadding = 0
        } else {
            iconRes = ProductIcons.heat
            textRes = StringResources.heat
            textColor = AppTheme.colors.textPrimary.withAlpha(ExtendedTheme.alphas.medium)
            textStartPadding = 2
        }
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        Text(
            text = stringResource(textRes),
            modifier = Modifier.padding(start = textStartPadding.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = textColor,
            style = ExtendedTheme.typography.caption,
        )
    }
}

@SuppressLint("SimpleDateFormat")
@Composable
fun ProductItem(
    publishStatus: PublishStatus,
    compact: Boolean,
    product: ProductForSeller,
    modifier: Modifier = Modifier,
    isSimple: Boolean = false,
    onClick: (() -> Unit)? = null,
    onContentClick: (() -> Unit)? = null,
    onWithdrawAuction: (() -> Unit)? = null,
    onTakeDown: (() -> Unit)? = null,
    onEdit: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
    onAuditStatusClick: (() -> Unit)? = null,
    onRollAgain: (() -> Unit)? = null,
    onAuctionResult: (() -> Unit)? = null,
    onHeatingClick: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    Column(
        modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background)
            .let { if (onClick == null) it else it.appClickable("", onClick = onClick) }
    ) {
        if (!isSimple) {
            ProductIconTip(
                Modifier.padding(horizontal = 12.dp, vertical = 8.5.dp),
                product.replenishNoticeNum,
                product.unpaidOrdersCount,
            )
        }
        Row(
            Modifier
                .fillMaxWidth()
                .let { if (onContentClick != null) it.appClickable("", onClick = onContentClick) else it }
                .paddingAllInt(12),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val imageSize = 80.dp
            val cornerRadius = 4.dp
            Box {
                NetworkImage(
                    null,
                    url = product.coverImage.url,
                    width = imageSize,
                    height = imageSize,
                    modifier = Modifier.border(
                        0.5.dp,
                        ExtendedTheme.colors.border.light,
                        RoundedCornerShape(cornerRadius)
                    ),
                    cornerRadius = cornerRadius,
                )
                ProductTypeTag(product.productType)
                if (product.hasBadge == true) {
                    Icon(
                        painter = painterResource(ProductIcons.badge),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.TopStart),
                        tint = Color.Unspecified,
                    )
                }
            }
            Column(
                Modifier
                    .padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .heightIn(min = imageSize),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        ProductAttributeTag(
                            product.productAttributeTag,
                            Modifier.padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
                        )
                        Text(
                            product.name,
                            modifier = Modifier.weight(1f),
                            color = AppTheme.colors.textPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = ExtendedTheme.typography.title,
                        )
                        if (isSimple) {
                            Icon(
                                painter = painterResource(CommonIcons.arrowRight),
                                contentDescription = null,
                                tint = AppTheme.colors.textPrimary.withAlpha(ExtendedTheme.alphas.low),
                            )
                        }
                    }
                    ProductTimesInfo(
                        product.productType,
                        ProductTimes(
                            product.publishTime,
                            product.saleStartTime,
                            product.updateTime,
                            product.createTime,
                            product.offSaleTime,
                            product.auctioningStateInfo,
                        ),
                        compact,
                        Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                    )
                    if (product.productType.isAuction) {
                        if (product.goodsAuctionInfoGsonBean != null) {
                            ProductAuctionPriceInfo(
                                product.goodsAuctionInfoGsonBean!!,
                                Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                            )
                        }
                        if (product.auctioningStateInfo != null) {
                            AuctionSaleInfo(product.auctioningStateInfo!!)
                        }
                    } else {
                        PriceAndSaleInfo(
                            product.priceCents,
                            PriceFormatter.priceUnit(compact),
                            ProductPriceResolver.resolveSalePrice(product, compact),
                            product.soldCount,
                        )
                        val dataUrl = product.productDataUrl
                        if (!dataUrl.isNullOrBlank() && product.saleState == SaleState.UN_SALE && product.saleTime != null) {
                            val tagModifier = Modifier
                                .padding(start = 0.dp, top = 3.dp, end = 0.dp, bottom = 0.dp)
                                .background(
                                    ExtendedTheme.colors.accent.main.withAlpha(0.1f),
                                    RoundedCornerShape(2.dp)
                                )
                                .padding(horizontal = 4.dp, vertical = 1.dp)
                            val label = stringResource(StringResources.scheduledSaleTime)
                            val format: DateFormat = SimpleDateFormat("")
                            val text = label + "" + format.format(Date(1000 * product.saleTime!!))
                            Text(
                                text,
                                tagModifier,
                                color = ExtendedTheme.colors.accent.main,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = ExtendedTheme.typography.tag,
                            )
                        }
                    }
                }
            }
        }
        if (!isSimple) {
            Row(
                Modifier
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 0.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (product.productType.isAuction) {
                    Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                        if (product.auctioningStateInfo != null) {
                            val auctioningStateInfo = product.auctioningStateInfo!!
                            when (auctioningStateInfo.actionStatus) {
                                null,
                                AuctionStatus.INITIAL,
                                AuctionStatus.AUCTION_INVALID,
                                AuctionStatus.ARTIST_ABORT_AUCTION,
                                AuctionStatus.SERVER_ABORT_AUCTION -> Unit

                                AuctionStatus.IN_PREVIEW -> {
                                    Text(
                                        stringResource(StringResources.auctionInPreview),
                                        color = ExtendedTheme.colors.accent.main,
                                        style = ExtendedTheme.typography.label,
                                    )
                                    VerticalLine(
                                        Modifier.padding(horizontal = 4.dp),
                                        ExtendedTheme.colors.accent.main.withAlpha(0.1f),
                                    )
                                    Text(
                                        stringResource(
                                            StringResources.auctionStartTime,
                                            TimeFormatter.formatDateTime(
                                                product.auctioningStateInfo!!.startTime * 1000L,
                                                false,
                                                false,
                                                false,
                                                true,
                                            ),
                                        ),
                                        color = AppTheme.colors.textPrimary.copy(alpha = ExtendedTheme.alphas.low),
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = ExtendedTheme.typography.body,
                                    )
                                }

                                AuctionStatus.AT_AUCTION -> {
                                    Image(painterResource(AuctionIcons.auctioning), contentDescription = "")
                                    Text(
                                        stringResource(StringResources.auctionInProgress),
                                        Modifier.padding(start = 4.dp),
                                        color = ExtendedTheme.colors.accent.main,
                                        style = ExtendedTheme.typography.label,
                                    )
                                    VerticalLine(
                                        Modifier.padding(horizontal = 4.dp),
                                        ExtendedTheme.colors.accent.main.withAlpha(0.1f),
                                    )
                                    Text(
                                        stringResource(
                                            StringResources.auctionRemainingTime,
                                            TimeFormatter.formatDuration(
                                                product.auctioningStateInfo!!.endTime * 1000L - System.currentTimeMillis(),
                                                false,
                                            ),
                                        ),
                                        color = ExtendedTheme.colors.accent.main,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = ExtendedTheme.typography.body,
                                    )
                                }

                                AuctionStatus.AUCTION_SUCCESS, AuctionStatus.FINISHED_BY_INTERCEPTION -> {
                                    Text(
                                        stringResource(StringResources.auctionEnded),
                                        color = ExtendedTheme.colors.accent.main,
                                        style = ExtendedTheme.typography.label,
                                    )
                                }

                                AuctionStatus.AUCTION_FAILURE -> {
                                    Text(
                                        stringResource(StringResources.auctionFailed),
                                        color = ExtendedTheme.colors.accent.main,
                                        style = ExtendedTheme.typography.label,
                                    )
                                }
                            }
                        }
                    }
                } else {
                    val canHeat = when (product.heatingStatus) {
                        null -> false
                        HeatingState.HEATABLE -> when (product.status) {
                            null -> false
                            ProductStatus.PUBLISH -> true
                            ProductStatus.AUTHOR_UNPUBLISH,
                            ProductStatus.ADMIN_UNPUBLISH,
                            ProductStatus.WAIT_PUBLISH,
                            ProductStatus.AUTO_UNPUBLISH -> false
                        }
                        HeatingState.HEATING -> true
                        HeatingState.NOT_HEATABLE -> false
                    }
                    val dataUrlBlank = product.productDataUrl.isNullOrBlank()
                    val hasDataUrl = !dataUrlBlank
                    if (dataUrlBlank && !canHeat) {
                        Row(Modifier.weight(1f)) {
                            if (product.saleState == SaleState.UN_SALE && product.saleTime != null) {
                                val label = stringResource(StringResources.scheduledSaleTime)
                                val format: DateFormat = SimpleDateFormat("")
                                val saleTimeMillis = product.saleTime!! * 1000
                                val text = label + "" + format.format(Date(saleTimeMillis))
                                val style = ExtendedTheme.typography.body
                                val color = if (publishStatus == PublishStatus.ON_SALE) {
                                    AppTheme.colors.primary
                                } else {
                                    AppTheme.colors.textPrimary.copy(alpha = ExtendedTheme.alphas.low)
                                }
                                Text(
                                    text,
                                    color = color,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = style,
                                )
                            } else if (product.statusDescription != null) {
                                Text(
                                    product.statusDescription!!,
                                    color = AppTheme.colors.textPrimary.copy(alpha = ExtendedTheme.alphas.low),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = ExtendedTheme.typography.body,
                                )
                            }
                        }
                    } else {
                        FlowRow(Modifier.weight(1f), mainAxisSpacing = 8.dp) {
                            ProductItemContent(hasDataUrl, product, canHeat, onHeatingClick)
                        }
                    }
                }
                val buttonPadding = PaddingValues(horizontal = 26.dp, vertical = 6.dp)
                when (product.status) {
                    null -> Unit
                    ProductStatus.PUBLISH -> {
                        if (onTakeDown != null) {
                            Spacer(Modifier.width(8.dp))
                            AppHollowButton(
                                text = stringResource(StringResources.takeDown),
                                contentPadding = buttonPadding,
                                onClick = onTakeDown,
                            )
                        }
                    }

                    ProductStatus.AUTHOR_UNPUBLISH,
                    ProductStatus.ADMIN_UNPUBLISH,
                    ProductStatus.WAIT_PUBLISH,
                    ProductStatus.AUTO_UNPUBLISH -> {
                        when (product.auditStatus) {
                            null -> Unit
                            AuditStatus.PASSED -> {
                                if (product.productType.isLottery) {
                                    if (onDelete != null) {
                                        ActionGap(false)
                                        DeletionButton(onDelete)
                                    }
                                    if (onRollAgain != null) {
                                        ActionGap(false)
                                        RollAgainButton(onRollAgain)
                                    }
                                } else if (product.auctioningStateInfo?.actionStatus != AuctionStatus.AUCTION_SUCCESS &&
                                    product.auctioningStateInfo?.actionStatus != AuctionStatus.FINISHED_BY_INTERCEPTION
                                ) {
                                    if (onWithdrawAuction != null) {
                                        ActionGap(false)
                                        AppHollowButton(
                                            text = stringResource(StringResources.withdrawAuction),
                                            contentPadding = buttonPadding,
                                            onClick = onWithdrawAuction,
                                        )
                                    }
                                } else {
                                    if (onAuctionResult != null) {
                                        ActionGap(false)
                                        AppHollowButton(
                                            text = stringResource(StringResources.auctionResult),
                                            contentPadding = buttonPadding,
                                            onClick = onAuctionResult,
                                        )
                                    }
                                }
                            }

                            AuditStatus.SUSPECTING, AuditStatus.ILLEGAL, AuditStatus.UNAUDITED -> {
                                if (onDelete != null) {
                                    Spacer(Modifier.width(8.dp))
                                    DeletionButton { onDelete() }
                                }
                            }
                        }
                    }
                }
                val isPublishedAuction = product.productType.isAuction && product.status == ProductStatus.PUBLISH
                if (!product.productType.isLottery && onEdit != null && !isPublishedAuction) {
                    Spacer(Modifier.width(8.dp))
                    AppHollowButton(
                        text = stringResource(StringResources.edit),
                        contentPadding = buttonPadding,
                        onClick = onEdit,
                    )
                }
            }
        }
        var auditModifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
        when (product.auditStatus) {
            null, AuditStatus.PASSED, AuditStatus.ILLEGAL -> Unit
            AuditStatus.SUSPECTING, AuditStatus.UNAUDITED -> {
                auditModifier = auditModifier.appClickable("") { onAuditStatusClick?.invoke() }
            }
        }
        AuditStatusBar(auditModifier, product.auditStatus, null)
        if (!isSimple) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(12.dp)
            )
        }
    }
}

@Composable
private fun ProductItemContent(
    showDataEntrance: Boolean,
    product: ProductForSeller,
    showHeating: Boolean,
    onHeatingItemClick: (() -> Unit)?,
) {
    if (showDataEntrance) {
        DataEntrance(product.productDataUrl)
    }
    if (showHeating) {
        HeatingButton(product.heatingStatus, product.heatingDetailUrl, { onHeatingItemClick?.invoke() })
    }
}

@Composable
private fun RollAgainButton(onClick: () -> Unit) {
    AppHollowButton(
        text = stringResource(StringResources.rollAgain),
        contentPadding = listPadding,
        onClick = onClick,
    )
}

@Composable
private fun DeletionButton(
    onClick: () -> Unit,
) {
    AppHollowButton(
        text = stringResource(StringResources.delete),
        contentPadding = listPadding,
        onClick = onClick,
    )
}

@Composable
fun <T : Identifiable> ProductList(
    products: LazyPagingItems<T>,
    emptyPageDes: String,
    header: (@Composable () -> Unit)? = null,
    footer: (@Composable BoxScope.() -> Unit)? = null,
    itemContent: @Composable (index: Int, product: T) -> Unit,
) {
    Box(Modifier.fillMaxSize()) {
        ListPageLoader(products) {
            LazyColumn {
                // header
                if (header != null) {
                    item(key = "header_ovs_entry", contentType = 0) {
                        header()
                    }
                }
                items(
                    count = products.itemCount,
                    key = { index -> products.peek(index)!!.pagingItemId },
                    contentType = { 1 },
                ) { index ->
                    val product = products[index]!!
                    if (index != 0) ItemDivider()
                    itemContent(index, product)
                }
                // footer
                if (products.itemCount > 0) {
                    item(contentType = 2) {
                        LazyVerticalFooterItem(products.loadState, { products.retry() }, footer)
                    }
                }
            }
        }
        if (products.loadState.refresh is LoadState.NotLoading && products.itemCount == 0) {
            EmptyLayout(emptyPageDes, Modifier.fillMaxSize())
        }
    }
}

@Composable
private fun AuctionSaleInfo(auctioningStateInfo: ProductAuctioningStateInfo) {
    when (auctioningStateInfo.actionStatus) {
        AuctionStatus.AT_AUCTION -> {
            if (auctioningStateInfo.currentHighestPriceCents == null) {
                Text(
                    text = stringResource(StringResources.noBid),
                    modifier = Modifier.padding(top = 5.dp),
                    color = ExtendedTheme.colors.accent.main,
                    style = ExtendedTheme.typography.body,
                )
            } else {
                val text = buildAnnotatedString {
                    withStyle(ExtendedTheme.typography.emphasis.toSpanStyle()) {
                        append("" + auctioningStateInfo.currentHighestPriceCents!!.formatCurrency())
                    }
                    append("")
                    append(stringResource(StringResources.currentBidSuffix))
                }
                Text(
                    text = text,
                    modifier = Modifier.padding(top = 4.dp),
                    color = ExtendedTheme.colors.accent.main,
                    style = ExtendedTheme.typography.body,
                )
            }
        }
        AuctionStatus.AUCTION_SUCCESS, AuctionStatus.FINISHED_BY_INTERCEPTION -> {
            val text = buildAnnotatedString {
                withStyle(ExtendedTheme.typography.emphasis.toSpanStyle()) {
                    append("" + auctioningStateInfo.dealPriceCents?.formatCurrency())
                }
                append("")
                append(stringResource(StringResources.finalPriceSuffix))
            }
            Text(
                text = text,
                modifier = Modifier.padding(top = 4.dp),
                color = ExtendedTheme.colors.accent.main,
                style = ExtendedTheme.typography.body,
            )
        }
        else -> {

        }
    }
}

/**
 * Long 类型自适应单位格式化：
 */
fun Long.formatCount(): String = when {
    this < 10000L -> this.toString()           // < 1w
    this < 100000L -> String.format("", this.toDouble() / 1000)        //< 10w
    else -> String.format("", this.toDouble() / 10000L)                        // >=10w
}
