/*
 * Renders the bottom action bar of an auction product page from the view model's product, extras,
 * countdown and subscription state. A LaunchedEffect maps the viewer's role and the auction stage
 * to a set of remembered state holders: whether the bar shows, the main button's label, enabled
 * flag and click action, and a countdown tip. The layout below reads only those holders, so the
 * bar appears one recomposition after the effect first runs. Subscribe and unsubscribe go through
 * the auction controller, and click handlers are gated by a fast-click check.
 */
package app.product.auction

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import app.button2.AppButton
import app.button2.AppSecondaryButton
import com.netease.huajia.app.util.FastClickGuard as FastClickChecker
import app.ui.divider.ListDivider as AppDivider
import app.route.OrderNavigator2
import tracking.trackedClickable
import com.netease.huajia.R
import app.category.ListPage
import app.text.TimeFormatter
import app.theme.AppTheme
import app.ui.ext.pxToDp
import compose.withAlpha
import productdetail.ui.BottomBarOperationButtonContent
import productdetail.ui.SubscriptionCountsTextInButtonStart
import com.netease.huajia.product_detail.ui.ProductDetailPageViewModel
import productdetail.UiMessage
import product.collection.ProductSubscriptionRepository
import app.status3.AuctionStatus
import app.status3.BidState
import app.status3.isExit

@Composable
fun AuctionProductBottomBar(
    viewModel: ProductDetailPageViewModel,
    contentPadding: PaddingValues
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Nothing is drawn until the view model has a product; the early return happens before any
    // state is remembered.
    val product = viewModel.buyer.value ?: return
    val productId = product.id
    val extras = viewModel.detailExtras.value
    val auctionExtras = extras?.auctionExtras
    val bidState: BidState? = auctionExtras?.bidStatus
    val isExit = bidState.isExit()
    // These holders are written only by the LaunchedEffect below and read by the layout;
    // showSheetBar starts false, so the first composition draws nothing.
    var showSheetBar = remember { mutableStateOf(false) }
    var showDialog = remember { mutableStateOf(false) }
    var operationText = remember { mutableStateOf("") }
    var onOperationClick = remember { mutableStateOf<(() -> Unit)>({}) }
    // Gates the countdown tip strip; the strip also needs a non-empty metaText, which is only set
    // at auction.
    val bidOperation = viewModel.pageState.showAuctionTips.value
    var metaText = remember { mutableStateOf("") }
    var dialogText = remember { mutableStateOf("") }
    val leftTimeMs = viewModel.auctionController.remainingTimeMs.value
    // Less than 12 hours left
    val isUpcoming by remember(leftTimeMs) {
        // 12 * 60 * 60 * 1000 is 43,200,000 ms; for example 3,600,000 ms left gives true, while
        // null or 0 gives false because of the first check.
        derivedStateOf {
            (leftTimeMs ?: 0L) > 0 && leftTimeMs?.let { it < 12 * 60 * 60 * 1000 } ?: false
        }
    }
    val subscriptions = ProductSubscriptionRepository.subscriptions.observeAsState().value
    // A matching entry in the shared repository wins over the page extras, so a toggle made
    // elsewhere shows here; with no entry and no extras the result is false.
    val isSubscribe = subscriptions
        ?.firstOrNull { it.productId == productId }
        ?.subscribed
        ?: (extras?.hasSubscribed ?: false)
    // Re-runs whenever any key changes, for example each countdown tick of leftTimeMs; it must be
    // declared before the showSheetBar early return, or it would never run to set that flag.
    LaunchedEffect(
        product,
        product.isOwnProduct(),
        auctionExtras,
        leftTimeMs,
        isUpcoming,
        isSubscribe
    ) {
        val buyer = product.currentAuctionInfo
        val auctionStatus = buyer?.auctionStage
        var preheatTimText = ""
        var preheatTimeTextArg = ""
        // isUpcoming being true means leftTimeMs was non-null and positive, which the !! on the
        // next line depends on.
        if (isUpcoming) {
            preheatTimeTextArg = TimeFormatter.formatElapsedTime(context,leftTimeMs!!,true,true)
            preheatTimText = context.getString(R.string.auction_countdown_tip,preheatTimeTextArg)
        }
        // A seller's own product ignores the auction stage: the bar shows only when an auction
        // order exists, and its button opens that order.
        if (product.isOwnProduct()) {
            val bidOrderInfo = auctionExtras?.auctionOrder
            showSheetBar.value = bidOrderInfo != null
            operationText.value = if (bidOrderInfo != null) {
                context.getString(R.string.view_bid_order)
            } else {
                ""
            }
            showDialog.value = bidOrderInfo != null
            metaText.value = ""
            onOperationClick.value = {
                if (bidOrderInfo != null) {
                    // The order is captured when the effect runs, so the click opens the order
                    // that existed at that time.
                    OrderNavigator2.openOrderDetail(context, bidOrderInfo.id)
                }
            }
        }  else {
            // A null stage hides the bar entirely, while INITIAL and IN_PREVIEW show it with an
            // empty label, which leaves only the subscribe button.
            when(auctionStatus) {
                null-> {
                    showSheetBar.value = false
                    operationText.value = ""
                    showDialog.value = false
                    metaText.value = ""
                    onOperationClick.value = {}
                }
                AuctionStatus.INITIAL -> {
                    showSheetBar.value = true
                    operationText.value = ""
                    showDialog.value = false
                    metaText.value = ""
                    onOperationClick.value = {}
                }
                AuctionStatus.IN_PREVIEW -> {
                    showSheetBar.value = true
                    showDialog.value = false
                    operationText.value = ""
                    metaText.value = ""
                    onOperationClick.value = {}
                }
                AuctionStatus.AT_AUCTION ->{
                    showSheetBar.value = true
                    // After the bidder has exited, the label changes and showDialog is false,
                    // which renders the main button disabled.
                    operationText.value = if(isExit){
                        context.getString(R.string.auction_exited)
                    } else {
                        context.getString(R.string.bid_now)
                    }
                    showDialog.value = !isExit
                    metaText.value = preheatTimText
                    dialogText.value = preheatTimeTextArg
                    // The auction id is read again at click time, so a product with no current
                    // auction makes the click do nothing.
                    onOperationClick.value = {
                        val auctionId = product.currentAuctionInfo?.auctionId
                        if (auctionId != null) {
                            // The launch is tied to this composition's scope, so a pending bid is
                            // cancelled if the bar leaves composition.
                            coroutineScope.launch {
                                viewModel.auctionController.placeBid(context, auctionId)
                            }
                        }
                    }
                }
                AuctionStatus.SERVER_ABORT_AUCTION, AuctionStatus.AUCTION_INVALID, AuctionStatus.ARTIST_ABORT_AUCTION ->{
                    showSheetBar.value = true
                    // The label is shown but showDialog is false, so the ended button is disabled
                    // and its click does nothing.
                    operationText.value = context.getString(R.string.auction_ended)
                    showDialog.value = false
                    metaText.value = ""
                    onOperationClick.value = { }
                }
                AuctionStatus.FINISHED_BY_INTERCEPTION, AuctionStatus.AUCTION_SUCCESS, AuctionStatus.AUCTION_FAILURE ->{
                    showSheetBar.value = true
                    operationText.value = context.getString(R.string.auction_ended)
                    showDialog.value = false
                    metaText.value = ""
                    onOperationClick.value = {}
                }
            }
        }
    }
    // Lets the effect above hide the whole bar, including the divider and the bottom spacer.
    if (!showSheetBar.value) {
        return
    }
    // isSubscribe is captured at composition, so each click toggles based on the state that was
    // last drawn.
    val onSubscribeClick = {
        if (!FastClickChecker.isFastClick()) {
            coroutineScope.launch {
                if (!isSubscribe) {
                    // The success callback sends a page event in a new launch on the same scope.
                    viewModel.auctionController.subscribe(
                        context,
                        productId,
                        product.sellerInfo.uid,
                        ListPage.PRODUCT_DETAIL
                    ) {
                        coroutineScope.launch {
                            viewModel.sendEvent(UiMessage.SubscribeSuccess)
                        }
                    }
                } else {
                    viewModel.auctionController.unsubscribe(context, productId)
                }
            }
        }
    }
    Column {
        AppDivider()
        // metaText is non-empty only at auction with under 12 hours left, so the strip shows at
        // most in that window.
        if (bidOperation && metaText.value.isNotEmpty()) {
            val tipColor = AppTheme.colors.notice.main
            Box(
                modifier = Modifier
                    .background(tipColor.withAlpha(0.16f).compositeOver(MaterialTheme.colorScheme.surface))
                    .padding(horizontal = 0.dp, vertical = 4.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = metaText.value,
                        color = tipColor,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.caption
                    )
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The my-bids entry shows for every bid state except PENDING_DEPOSIT and null, and it
            // sits at the row's start.
            when (bidState) {
                BidState.BIDING, BidState.BID_SUCCESS, BidState.BID_FAILURE, BidState.EXIT -> {
                    MyBidsEntry(
                        modifier = Modifier
                            .trackedClickable(
                                "\u6a71\u7a97\u8be6\u60c5-\u6211\u7684\u51fa\u4ef7\u5165\u53e3",
                                onClick = { viewModel.auctionController.showMyBids.value = true }
                            )
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                }
                BidState.PENDING_DEPOSIT, null -> {}
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(contentPadding),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val hasOperation = operationText.value.isNotEmpty()
                val subscriberCount = product.subscriptionCount
                // The subscriber count appears only when a buyer sees no main operation and the
                // count is above zero; for example, a count of 0 or null hides it.
                if (!product.isOwnProduct() && !hasOperation && subscriberCount != null && subscriberCount > 0L) {
                    SubscriptionCountsTextInButtonStart(stringResource(R.string.subscribers_count),subscriberCount.toString())
                }
                if (!product.isOwnProduct()) {
                    // With a main operation present, subscribing is always the secondary button;
                    // without one, it becomes the main button until the product is subscribed.
                    if (hasOperation) {
                        val secondaryOperationText = if (isSubscribe) {
                            context.getString(R.string.subscribed)
                        } else {
                            context.getString(R.string.subscribe)
                        }
                        SecondaryOperationButton(secondaryOperationText, onSubscribeClick)
                    } else {
                        if (isSubscribe) {
                            val operationContentText = context.getString(R.string.subscribed)
                            SecondaryOperationButton(operationContentText, onSubscribeClick)
                        } else {
                            val operationContentText = context.getString(R.string.subscribe)
                            MainOperationButton(operationContentText, isEnable = true, onClick = onSubscribeClick)
                        }
                    }
                }
                if (hasOperation) {
                    Spacer(modifier = Modifier.width(8.dp))
                    // showDialog is passed as the enabled flag, and the fast-click check also
                    // applies to the action stored by the effect.
                    MainOperationButton(operationText.value, showDialog.value) {
                        if (!FastClickChecker.isFastClick()) {
                            onOperationClick.value()
                        }
                    }
                }
            }
        }
        // Reserves extra bottom space in pixels from page state, converted to dp.
        Box(modifier = Modifier.height(viewModel.pageState.bottomSpaceHeightPx.value.pxToDp())) {}
    }
}


@Composable
private fun ButtonTextContent(text: String, color: Color) {
    // Wraps the label in an AnnotatedString for the shared bottom-bar content and passes a fixed
    // second argument unchanged.
    BottomBarOperationButtonContent(AnnotatedString(text), "¥1", color)
}

@Composable
private fun MainOperationButton(text: String, isEnable: Boolean, onClick: () -> Unit) {
    AppButton(
        shape = ShapeDefaults.Default,
        enabled = isEnable,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 3.dp),
        onClick = onClick
    ) {
        // Disabled text uses onSurface at the theme's disabled alpha rather than onPrimary, so it
        // stays readable on the disabled button.
        val color = if (isEnable) {
            MaterialTheme.colorScheme.onPrimary
        } else {
            MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.disabled)
        }
        ButtonTextContent(text, color)
    }
}

@Composable
private fun SecondaryOperationButton(text: String, onClick: () -> Unit) {
    AppSecondaryButton(
        onClick = onClick,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 3.dp)
    ) {
        // The secondary button is always enabled, and its label is always onSurface at the theme's
        // medium alpha.
        ButtonTextContent(text, MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.medium))
    }
}
