/*
 * Renders a seller's product management list in Jetpack Compose. ProductList hosts paged items in
 * a LazyColumn with an optional header, dividers between rows, a load-state footer and an
 * empty-state overlay, and it hands each item to a caller-supplied itemContent. ProductItem draws
 * one ProductForSeller: cover and tags, times, then either auction price and bid state or regular
 * price and sales. Below that it draws an action bar whose status text and buttons are picked from
 * product type, publish status, audit status and auction status, and then an audit tip. Each
 * action callback is optional, and a null callback hides its button. DataEntrance and
 * HeatingButton open web pages through WebNavigator or fall back to the caller's callback.
 */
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
import com.netease.huajia.products.model.isRoll
import app.button2.AppHollowButton
import app.common.formatCurrency
import app.image.AppImage
import app.interaction.clickableHuajia
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.price.PriceFormatter
import app.audit.tip.AuditStatusTipBlock
import app.product.model.ProductStatus
import app.product.model.PublishStatus
import com.netease.huajia.R
import app.route.WebNavigator
import app.text.TimeFormatter
import app.theme.AppTheme
import app.ui.divider.ListDivider
import app.ui.divider.VerticalDividerLine
import audit2.AuditStatus
import compose.paddingAllInt
import compose.withAlpha
import product.manage.ProductIcons
import product.manage.StringResources
import app.status3.AuctionStatus
import app.status3.HeatingState
import app.status3.SaleState
import products.ui.ProductAttributeTag
import products.ui.ProductTypeTag
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Shared content padding for RollAgainButton and DeletionButton; it matches buttonPadding inside
 * ProductItem, so every hollow button in the action bar has the same size.
 */
private val listPadding = PaddingValues(horizontal = 26.dp, vertical = 6.dp)

/**
 * Link row to the product's data page; tapping it opens the url through openDataUrl.
 */
@Composable
private fun DataEntrance(
    url: String?,
    modifier: Modifier = Modifier,
) {
    // Emitting nothing for a null or blank url lets callers pass productDataUrl straight through
    // without checking it first.
    if (url.isNullOrBlank()) return
    val context = LocalContext.current
    Row(
        modifier
            .clickableHuajia("") { openDataUrl(context, url) }
            .padding(horizontal = 0.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Color.Unspecified keeps the drawable's own colors instead of tinting it with the content
        // color.
        Icon(painterResource(ProductIcons.dataEntrance), contentDescription = "", tint = Color.Unspecified)
        Text(
            text = stringResource(id = StringResources.dataEntrance),
            color = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
    }
}

/**
 * Only reached from DataEntrance's click handler, which runs after the early return, so the url
 * here is never blank.
 */
private fun openDataUrl(context: Context, url: String) {
    WebNavigator.openFaq(context, url)
}

/**
 * Two visual states: HEATING, and everything else including null. A tap on a heating item opens
 * heatingDetailUrl when one is present; otherwise, including a heating item with no url, it calls
 * onClick.
 */
@Composable
private fun HeatingButton(
    status: HeatingState?, heatingDetailUrl: String?, onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val heatingState = status == HeatingState.HEATING
    val context = LocalContext.current
    // Order matters: clickable comes first, so the 4dp vertical padding is part of the touch
    // target. The background added below is drawn inside that padding, so the tint does not cover
    // the vertical margins.
    var rowModifier = modifier
        .clickableHuajia("") {
            if (heatingState && !heatingDetailUrl.isNullOrBlank()) {
                WebNavigator.openFaq(context, heatingDetailUrl)
            } else {
                onClick()
            }
        }
        .padding(horizontal = 0.dp, vertical = 4.dp)
    // In the heating state the row gets a tinted rounded background with 2dp horizontal inner
    // padding. The non-heating branch instead puts 2dp start padding on the text, so the label is
    // offset by a similar amount in both states.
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
        // Declared without initializers and assigned exactly once in each branch below, which
        // Kotlin's definite-assignment check enforces.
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
            textColor = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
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
            style = AppTheme.text.caption,
        )
    }
}

/**
 * Draws one product row in this order: TipBar, content row, action bar, audit tip, bottom spacer.
 * isSimple drops the TipBar, the action bar and the trailing spacer, and adds an arrow after the
 * name. compact is forwarded to the times info, the currency symbol and the sale price resolver.
 * The lint suppression covers SimpleDateFormat being built without an explicit locale.
 */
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
    // With a null onClick no clickable is attached, so the whole item gives no tap feedback.
    Column(
        modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background)
            .let { if (onClick == null) it else it.clickableHuajia("", onClick = onClick) }
    ) {
        // The tip bar is driven by the replenish notice count and the unpaid order count.
        if (!isSimple) {
            TipBar(
                Modifier.padding(horizontal = 12.dp, vertical = 8.5.dp),
                product.replenishNoticeNum,
                product.unpaidOrdersCount,
            )
        }
        // A separate click target for the cover-and-text row. When both callbacks are set, taps
        // inside this row are handled by this inner clickable rather than the outer onClick.
        Row(
            Modifier
                .fillMaxWidth()
                .let { if (onContentClick != null) it.clickableHuajia("", onClick = onContentClick) else it }
                .paddingAllInt(12),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val imageSize = 80.dp
            val cornerRadius = 4.dp
            // ProductTypeTag is composed after the image inside the Box, so it is drawn over the
            // cover.
            Box {
                AppImage(
                    null,
                    url = product.coverUrl.url,
                    width = imageSize,
                    height = imageSize,
                    modifier = Modifier.border(
                        0.5.dp,
                        AppTheme.colors.onSurface.withAlpha(0.08f),
                        RoundedCornerShape(cornerRadius)
                    ),
                    cornerRadius = cornerRadius,
                )
                ProductTypeTag(product.productType)
            }
            // The minimum height equals the 80dp cover, so the text column is never shorter than
            // the image beside it.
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
                        // weight(1f) gives the name all remaining width, so long names ellipsize
                        // on one line and the optional arrow stays at the end.
                        Text(
                            product.name,
                            modifier = Modifier.weight(1f),
                            color = AppTheme.colors.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.subtitle1,
                        )
                        if (isSimple) {
                            Icon(
                                painter = painterResource(R.drawable.ic_arrow_right),
                                contentDescription = null,
                                tint = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                            )
                        }
                    }
                    ProductTimesInfo(
                        product.productType,
                        ProductTimes(
                            product.lastPublishTimeSecs,
                            product.scheduledSaleTimeSecs,
                            product.auctioningStateInfo,
                        ),
                        compact,
                        Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                    )
                    // Auction products show bid-related data. Each nullable field is checked
                    // before use and then read again with !!, so each block is skipped on null.
                    if (product.productType.isAuction) {
                        if (product.goodsAuctionInfo != null) {
                            ProductAuctionPriceInfo(
                                product.goodsAuctionInfo!!,
                                Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                            )
                        }
                        if (product.auctioningStateInfo != null) {
                            AuctionSaleInfo(product.auctioningStateInfo!!)
                        }
                    } else {
                        // Non-auction products show the list price in cents, a currency symbol
                        // chosen by compact, the resolved sale price and the sold count.
                        ProductPriceAndSaleInfo(
                            product.priceCents,
                            PriceFormatter.currencySymbol(compact),
                            ProductPriceResolver.resolveSalePrice(product, compact),
                            product.soldCount,
                        )
                        val dataUrl = product.productDataUrl
                        // This content-row tag appears only when a data url exists and the product
                        // is unsold with a scheduled time. When the data url is blank and heating
                        // is unavailable, the same text is shown in the action bar instead.
                        if (!dataUrl.isNullOrBlank() && product.scheduledSaleStatus == SaleState.UN_SALE && product.scheduledSaleTimeSecs != null) {
                            val tagModifier = Modifier
                                .padding(start = 0.dp, top = 3.dp, end = 0.dp, bottom = 0.dp)
                                .background(
                                    AppTheme.colors.secondary.withAlpha(0.1f),
                                    RoundedCornerShape(2.dp)
                                )
                                .padding(horizontal = 4.dp, vertical = 1.dp)
                            val label = stringResource(StringResources.scheduledSaleTime)
                            val format: DateFormat = SimpleDateFormat("")
                            // Seconds become milliseconds for Date; for example, 90 seconds gives
                            // Date(90000).
                            val text = label + "" + format.format(Date(1000 * product.scheduledSaleTimeSecs!!))
                            Text(
                                text,
                                tagModifier,
                                color = AppTheme.colors.secondary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = AppTheme.text.overline,
                            )
                        }
                    }
                }
            }
        }
        // Action bar: a weighted status area on the left and buttons pushed to the end. The status
        // area takes the free width, so the buttons keep their natural size.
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
                            // The when covers every AuctionStatus plus null, and five of those
                            // cases show no status text.
                            when (auctioningStateInfo.actionStatus) {
                                null,
                                AuctionStatus.INITIAL,
                                AuctionStatus.AUCTION_INVALID,
                                AuctionStatus.ARTIST_ABORT_AUCTION,
                                AuctionStatus.SERVER_ABORT_AUCTION -> Unit

                                AuctionStatus.IN_PREVIEW -> {
                                    Text(
                                        stringResource(StringResources.auctionInPreview),
                                        color = AppTheme.colors.secondary,
                                        style = AppTheme.text.caption,
                                    )
                                    VerticalDividerLine(
                                        AppTheme.colors.secondary.withAlpha(0.1f),
                                        Modifier.padding(horizontal = 4.dp),
                                    )
                                    // The start time is stored in seconds and converted to
                                    // milliseconds before formatting.
                                    Text(
                                        stringResource(
                                            StringResources.auctionStartTime,
                                            TimeFormatter.formatDateTime(
                                                product.auctioningStateInfo!!.beginTimeSeconds * 1000L,
                                                false,
                                                false,
                                                false,
                                                true,
                                            ),
                                        ),
                                        color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = AppTheme.text.body2,
                                    )
                                }

                                AuctionStatus.AT_AUCTION -> {
                                    Image(painterResource(ProductIcons.auctioning), contentDescription = "")
                                    Text(
                                        stringResource(StringResources.auctionInProgress),
                                        Modifier.padding(start = 4.dp),
                                        color = AppTheme.colors.secondary,
                                        style = AppTheme.text.caption,
                                    )
                                    VerticalDividerLine(
                                        AppTheme.colors.secondary.withAlpha(0.1f),
                                        Modifier.padding(horizontal = 4.dp),
                                    )
                                    // Remaining time is end milliseconds minus the current clock,
                                    // computed once per composition, so it only changes when this
                                    // item recomposes. For example, an end 90 seconds away gives
                                    // 90000 ms.
                                    Text(
                                        stringResource(
                                            StringResources.auctionRemainingTime,
                                            TimeFormatter.formatDuration(
                                                product.auctioningStateInfo!!.endTimeSeconds * 1000L - System.currentTimeMillis(),
                                                false,
                                            ),
                                        ),
                                        color = AppTheme.colors.secondary,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = AppTheme.text.body2,
                                    )
                                }

                                // Both a successful auction and one finished by interception show
                                // the same ended label.
                                AuctionStatus.AUCTION_SUCCESS, AuctionStatus.FINISHED_BY_INTERCEPTION -> {
                                    Text(
                                        stringResource(StringResources.auctionEnded),
                                        color = AppTheme.colors.secondary,
                                        style = AppTheme.text.caption,
                                    )
                                }

                                AuctionStatus.AUCTION_FAILURE -> {
                                    Text(
                                        stringResource(StringResources.auctionFailed),
                                        color = AppTheme.colors.secondary,
                                        style = AppTheme.text.caption,
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // Heating is offered for any HEATING product regardless of publish status, but
                    // a HEATABLE product qualifies only when it is PUBLISH. For example, HEATABLE
                    // with WAIT_PUBLISH gives false. Null and NOT_HEATABLE always give false.
                    val canHeat = when (product.heatingStatus) {
                        null -> false
                        HeatingState.HEATABLE -> when (product.publishStatus) {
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
                    // With neither a data url nor heating, the area shows the scheduled sale time,
                    // or else publishStatusDesc, or else nothing. Otherwise it shows the data link
                    // and/or heating button in a wrapping row.
                    if (dataUrlBlank && !canHeat) {
                        Row(Modifier.weight(1f)) {
                            if (product.scheduledSaleStatus == SaleState.UN_SALE && product.scheduledSaleTimeSecs != null) {
                                val label = stringResource(StringResources.scheduledSaleTime)
                                val format: DateFormat = SimpleDateFormat("")
                                val saleTimeMillis = product.scheduledSaleTimeSecs!! * 1000
                                val text = label + "" + format.format(Date(saleTimeMillis))
                                val style = AppTheme.text.body2
                                // The color depends on the publishStatus parameter passed in for
                                // the whole list, not on the product's own publishStatus.
                                val color = if (publishStatus == PublishStatus.ON_SALE) {
                                    AppTheme.colors.primary
                                } else {
                                    AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
                                }
                                Text(
                                    text,
                                    color = color,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = style,
                                )
                            } else if (product.publishStatusDesc != null) {
                                Text(
                                    product.publishStatusDesc!!,
                                    color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = AppTheme.text.body2,
                                )
                            }
                        }
                    } else {
                        // FlowRow wraps its children onto a new line when they don't fit, with 8dp
                        // between items on a line.
                        FlowRow(Modifier.weight(1f), mainAxisSpacing = 8.dp) {
                            ProductItemContent(hasDataUrl, product, canHeat, onHeatingClick)
                        }
                    }
                }
                val buttonPadding = PaddingValues(horizontal = 26.dp, vertical = 6.dp)
                // Buttons are chosen from product.publishStatus. A published product gets
                // take-down. Any unpublished state branches further on auditStatus, and a null
                // status shows no status buttons.
                when (product.publishStatus) {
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
                                // For a passed, unpublished product: roll products get delete and
                                // roll again. Other products get withdraw-auction unless the
                                // auction ended in success or interception, in which case they get
                                // auction result. A null auctioningStateInfo compares unequal to
                                // both statuses, so it also takes the withdraw branch.
                                if (product.productType.isRoll) {
                                    if (onDelete != null) {
                                        Spacer(Modifier.width(8.dp))
                                        DeletionButton(onDelete)
                                    }
                                    if (onRollAgain != null) {
                                        Spacer(Modifier.width(8.dp))
                                        RollAgainButton(onRollAgain)
                                    }
                                } else if (product.auctioningStateInfo?.actionStatus != AuctionStatus.AUCTION_SUCCESS &&
                                    product.auctioningStateInfo?.actionStatus != AuctionStatus.FINISHED_BY_INTERCEPTION
                                ) {
                                    if (onWithdrawAuction != null) {
                                        Spacer(Modifier.width(8.dp))
                                        AppHollowButton(
                                            text = stringResource(StringResources.withdrawAuction),
                                            contentPadding = buttonPadding,
                                            onClick = onWithdrawAuction,
                                        )
                                    }
                                } else {
                                    if (onAuctionResult != null) {
                                        Spacer(Modifier.width(8.dp))
                                        AppHollowButton(
                                            text = stringResource(StringResources.auctionResult),
                                            contentPadding = buttonPadding,
                                            onClick = onAuctionResult,
                                        )
                                    }
                                }
                            }

                            // Any non-passed audit status leaves delete as the only status-driven
                            // action.
                            AuditStatus.SUSPECTING, AuditStatus.ILLEGAL, AuditStatus.UNAUDITED -> {
                                if (onDelete != null) {
                                    Spacer(Modifier.width(8.dp))
                                    DeletionButton { onDelete() }
                                }
                            }
                        }
                    }
                }
                // Edit is added last, so it sits rightmost. It is offered for every non-roll
                // product except a published auction, whatever the audit status.
                val isPublishedAuction = product.productType.isAuction && product.publishStatus == ProductStatus.PUBLISH
                if (!product.productType.isRoll && onEdit != null && !isPublishedAuction) {
                    Spacer(Modifier.width(8.dp))
                    AppHollowButton(
                        text = stringResource(StringResources.edit),
                        contentPadding = buttonPadding,
                        onClick = onEdit,
                    )
                }
            }
        }
        // The tip is tappable only for SUSPECTING and UNAUDITED. If onAuditStatusClick is null,
        // the tap still registers but does nothing.
        var auditModifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
        when (product.auditStatus) {
            null, AuditStatus.PASSED, AuditStatus.ILLEGAL -> Unit
            AuditStatus.SUSPECTING, AuditStatus.UNAUDITED -> {
                auditModifier = auditModifier.clickableHuajia("") { onAuditStatusClick?.invoke() }
            }
        }
        // AuditStatusTipBlock always gets the product's audit status and this modifier, with null
        // for its other two arguments.
        AuditStatusTipBlock(product.auditStatus, null, null, auditModifier)
        // Bottom gap under the item, skipped in simple mode together with the tip bar and action
        // bar.
        if (!isSimple) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(12.dp)
            )
        }
    }
}

/**
 * Fills the action bar's FlowRow: the data link first, then the heating button, each gated by a
 * flag the caller computed. The nullable heating callback is wrapped so HeatingButton always
 * receives a non-null lambda.
 */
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

/**
 * Roll-again action, shown only for roll products that passed audit and are unpublished.
 */
@Composable
private fun RollAgainButton(onClick: () -> Unit) {
    AppHollowButton(
        text = stringResource(StringResources.rollAgain),
        contentPadding = listPadding,
        onClick = onClick,
    )
}

/**
 * Delete action. Call sites pass either the callback itself or a lambda calling it, which behave
 * the same.
 */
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

/**
 * Generic list for any Identifiable so that pagingItemId can serve as a stable LazyColumn key.
 * contentType 0, 1 and 2 separate the header, item and footer slots so compositions are only
 * reused between items of the same kind.
 */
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
                    // The header uses a fixed key, so it keeps its state as pages load and item
                    // keys shift.
                    item(key = "header_ovs_entry", contentType = 0) {
                        header()
                    }
                }
                // peek reads an item for its key without signalling access, while products[index]
                // signals access so the pager can fetch more pages. Both results are asserted
                // non-null.
                items(
                    count = products.itemCount,
                    key = { index -> products.peek(index)!!.pagingItemId },
                    contentType = { 1 },
                ) { index ->
                    val product = products[index]!!
                    // A divider precedes every item except the first, so n items get n − 1
                    // dividers and none sits between the header and the first item.
                    if (index != 0) ListDivider()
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
        // Drawn after the loader inside the Box, so it sits on top. It shows only when refresh has
        // finished without error and yielded zero items, not while loading or when refresh is
        // LoadState.Error.
        if (products.loadState.refresh is LoadState.NotLoading && products.itemCount == 0) {
            EmptyLayout(emptyPageDes, Modifier.fillMaxSize())
        }
    }
}

/**
 * Bid line under the auction price. AT_AUCTION shows a no-bid text when there is no highest price,
 * or the highest price with a suffix. Success and interception show the final price with a suffix.
 * Every other status draws nothing.
 */
@Composable
private fun AuctionSaleInfo(auctioningStateInfo: ProductAuctioningStateInfo) {
    when (auctioningStateInfo.actionStatus) {
        AuctionStatus.AT_AUCTION -> {
            if (auctioningStateInfo.currentHighestPriceCents == null) {
                Text(
                    text = stringResource(StringResources.noBid),
                    modifier = Modifier.padding(top = 5.dp),
                    color = AppTheme.colors.secondary,
                    style = AppTheme.text.body2,
                )
            } else {
                val text = buildAnnotatedString {
                    // Only the price span gets the subtitle2 style; the suffix inherits body2 from
                    // the Text.
                    withStyle(AppTheme.text.subtitle2.toSpanStyle()) {
                        append("" + auctioningStateInfo.currentHighestPriceCents!!.formatCurrency())
                    }
                    append("")
                    append(stringResource(StringResources.currentBidSuffix))
                }
                Text(
                    text = text,
                    modifier = Modifier.padding(top = 4.dp),
                    color = AppTheme.colors.secondary,
                    style = AppTheme.text.body2,
                )
            }
        }
        AuctionStatus.AUCTION_SUCCESS, AuctionStatus.FINISHED_BY_INTERCEPTION -> {
            val text = buildAnnotatedString {
                withStyle(AppTheme.text.subtitle2.toSpanStyle()) {
                    append("" + auctioningStateInfo.finalPriceCents?.formatCurrency())
                }
                append("")
                append(stringResource(StringResources.finalPriceSuffix))
            }
            Text(
                text = text,
                modifier = Modifier.padding(top = 4.dp),
                color = AppTheme.colors.secondary,
                style = AppTheme.text.body2,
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
    // Thresholds: values below 10000 are returned as plain digits. Values from 10000 to 99999 are
    // divided by 1000 before formatting. Values of 100000 or more are divided by 10000. For
    // example, 25000 becomes 25.0 and 250000 becomes 25.0, each passed to its own format call.
    // Negative values fall into the first branch.
    this < 10000L -> this.toString()           // < 1w
    this < 100000L -> String.format("", this.toDouble() / 1000)        //< 10w
    else -> String.format("", this.toDouble() / 10000L)                        // >=10w
}
