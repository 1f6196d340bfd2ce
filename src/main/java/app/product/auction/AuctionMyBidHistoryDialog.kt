/*
 * Shows the buyer's own bid history for the current auction in a bottom sheet, with exit and
 * continue-bid buttons under the list. The auction controller's showMyBids flag drives it: when
 * the flag turns true, a launched effect asks the controller to load the history for the current
 * auction id. The load callback stores the highest bid id and two deposit records in remembered
 * states, which the list builder reads to place one deposit row above the paged bids and one
 * below. A shared boolean links list and buttons: composing the highest bid row turns it false,
 * which disables the exit button.
 */
package app.product.auction

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppButtonLarge as appButtonLarge
import app.button2.AppButtonLarge as appSecondaryButtonLarge
import dialog.BottomSheetDialogScaffold as bottomSheetDialogScaffold
import app.dialog.BottomSheetDialog as bottomSheetDialog
import app.dialog.dialogDefaultTopBar
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.res2.DrawableRes
import app.status3.AuctionStatus
import app.status3.isExit
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import compose.paddingAllInt
import com.netease.huajia.product_detail.model.BidInfo
import com.netease.huajia.product_detail.model.MyBidHistoryPayload
import com.netease.huajia.product_detail.ui.ProductDetailPageViewModel as ProductDetailViewModel
import str.StringRes

@Composable
fun AuctionMyBidHistoryDialog(
    viewModel: ProductDetailViewModel = viewModel(),
    continueBidClicked: () -> Unit,
    exitButtonClicked: () -> Unit,
    setShouldShowToFalse: () -> Unit
) {
    val auctionController = viewModel.auctionController

    // The same flag both starts the load below and decides whether the sheet is composed, so the
    // dialog appears only while it is true.
    val loading = auctionController.showMyBids.value
    // Filled by the load callback with the id of the current highest bid; each bid row compares
    // its own id against it.
    val auctionIdState = remember { mutableStateOf<String?>(null) }
    // Also filled by the load callback; the second record is listed above the bids and the first
    // below them, and a null record adds no row.
    val firstDepositRecordState =
        remember { mutableStateOf<MyBidHistoryPayload.DepositRecord?>(null) }
    val secondDepositRecordState =
        remember { mutableStateOf<MyBidHistoryPayload.DepositRecord?>(null) }

    // Starts true and is set false only by the list when it composes the highest bid row; the exit
    // button is enabled while it is true.
    val shouldShowState = remember { mutableStateOf(true) }

    // Null when the controller has no paged source, and then the sheet is not shown even if the
    // flag is true.
    val bids = auctionController.myBidInfo?.collectAsLazyPagingItems()

    // Keyed on the flag, so the effect restarts each time it changes; a request is made only when
    // the flag is true and the buyer has a current auction id.
    LaunchedEffect(key1 = loading) {
        val current = viewModel.buyer.value?.currentAuctionInfo?.auctionId
        if (loading && current != null) {
            auctionController.loadMyBidInfo(current) { payload, first, second ->
                auctionIdState.value = payload.currentHighestBidId
                firstDepositRecordState.value = first
                secondDepositRecordState.value = second
            }
        }
    }

    if (loading && bids != null) {
        // Dismissing, closing, and the top bar close button all route to setShouldShowToFalse.
        bottomSheetDialog(
            true,
            onDismiss = setShouldShowToFalse,
            onClosed = setShouldShowToFalse,
            content = {
                bottomSheetDialogScaffold(
                    topBar = {
                        dialogDefaultTopBar(
                            title = stringResource(StringRes.my_bid_history_title),
                            onClose = setShouldShowToFalse
                        )
                    },
                    bottomBar = {
                        BidHistoryBody(
                            viewModel = viewModel,
                            continueBidClicked = continueBidClicked,
                            exitButtonClicked = exitButtonClicked,
                            shouldShowState = shouldShowState
                        )
                    },
                    content = {
                        Box(modifier = Modifier.weight(1f, fill = false)) {
                            // The weight without fill lets a short history leave the sheet short,
                            // while a long one takes the remaining height above the button bar.
                            BidHistoryListContainer(
                                bids = bids,
                                secondDepositRecordState = secondDepositRecordState,
                                auctionIdState = auctionIdState,
                                shouldShowState = shouldShowState,
                                firstDepositRecordState = firstDepositRecordState
                            )
                        }

                    })
            })
    }
}

@Composable
private fun BidHistoryBody(
    viewModel: ProductDetailViewModel,
    continueBidClicked: () -> Unit,
    exitButtonClicked: () -> Unit,
    shouldShowState: MutableState<Boolean>
) {
    // Buttons appear only in the initial, preview and live stages; any other stage, or no current
    // auction, leaves the bottom bar empty.
    when (viewModel.buyer.value?.currentAuctionInfo?.auctionStage) {
        AuctionStatus.INITIAL, AuctionStatus.IN_PREVIEW, AuctionStatus.AT_AUCTION -> {
            val bidStatus = viewModel.detailExtras.value?.auctionExtras?.bidStatus
            // A missing bid status counts as still taking part, so the buttons show; once the
            // status reports an exit they are hidden.
            if (bidStatus == null || !bidStatus.isExit()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppTheme.colors.surface)
                        .paddingAllInt(12)
                ) {
                    FilledWeakSpacer()
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Exit is enabled only until the highest bid row has been composed in the
                        // list, while the continue button is always enabled here.
                        appSecondaryButtonLarge(
                            text = stringResource(StringRes.exit_auction), modifier = Modifier
                                .weight(1f), onClick = exitButtonClicked,
                            enabled = shouldShowState.value
                        )
                        appButtonLarge(
                            text = stringResource(StringRes.continue_bid),
                            modifier = Modifier.weight(1f),
                            onClick = continueBidClicked,
                        )
                    }
                }
            }
        }

        else -> {}
    }

}

@Composable
private fun BidHistoryListContainer(
    bids: LazyPagingItems<BidInfo>,
    secondDepositRecordState: MutableState<MyBidHistoryPayload.DepositRecord?>,
    auctionIdState: MutableState<String?>,
    shouldShowState: MutableState<Boolean>,
    firstDepositRecordState: MutableState<MyBidHistoryPayload.DepositRecord?>
) {
    ListPageLoader(
        items = bids,
        content = {
            val listState = rememberLazyListState()
            LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                populateBidHistoryList(
                    bids = bids,
                    secondDepositRecordState = secondDepositRecordState,
                    auctionIdState = auctionIdState,
                    shouldShowState = shouldShowState,
                    firstDepositRecordState = firstDepositRecordState
                )
            }

            // Shown only when paging finished with no bids and no deposit records
            if (bids.loadState.refresh.endOfPaginationReached &&
                bids.itemCount == 0 && secondDepositRecordState.value == null && firstDepositRecordState.value == null
            ) EmptyLayout(
                title = stringResource(StringRes.no_bid_history),
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
                painter = painterResource(DrawableRes.empty_bid_history),
            )
        }
    )
}

/**
 * Adds rows in a fixed order: second deposit record, the paged bids, first deposit record, then a
 * load footer.
 */
private fun LazyListScope.populateBidHistoryList(
    bids: LazyPagingItems<BidInfo>,
    secondDepositRecordState: MutableState<MyBidHistoryPayload.DepositRecord?>,
    auctionIdState: MutableState<String?>,
    shouldShowState: MutableState<Boolean>,
    firstDepositRecordState: MutableState<MyBidHistoryPayload.DepositRecord?>
) {
    if (secondDepositRecordState.value != null) {
        // A constant key keeps this row distinct from paged rows and from the other deposit row;
        // contentType 2 is shared by both deposit rows so their compositions can be reused for
        // each other.
        item(
            key = "m9wbOpPgyHk0Ylu8UmfUeJp67dIRm3lD",
            contentType = "2"
        ) {
            val modifier = Modifier
                .background(AppTheme.colors.fill.listItem)
                .padding(horizontal = 12.dp, vertical = 4.dp)
            // Deposit rows never show the top-bid badge, taken marker or status; the seconds
            // timestamp becomes milliseconds, so 90 turns into 90000.
            AuctionBidUserItemLayout(
                modifier = modifier,
                showTopBid = false,
                itemTaken = false,
                showStatus = false,
                params = TextBidItem(
                    secondDepositRecordState.value!!.title
                ),
                price = secondDepositRecordState.value!!.priceCents,
                bidTime = 1000 * secondDepositRecordState.value!!.createdTimeSecs
            )
        }
    }
    // Keys come from peek, which reads an item without asking the pager to load more, while
    // bids[index] in the body does trigger loading; a slot that is not loaded yet yields null and
    // renders nothing.
    items(
        count = bids.itemCount,
        key = { bids.peek(it)!!.pagingItemId },
        contentType = { "1" }
    ) { index ->
        val item = bids[index]
        item?.let {
            // A row counts as the top bid when its id equals the highest bid id from the load
            // callback.
            val shouldShow = auctionIdState.value == item.id
            if (shouldShow) {
                // This write disables the exit button as soon as the highest bid row is composed;
                // nothing in this list sets it back to true.
                shouldShowState.value = false
            }
            val modifier = Modifier
                .background(AppTheme.colors.fill.listItem)
                .padding(horizontal = 12.dp, vertical = 4.dp)
            // Status shows only on the first row when that row is not the highest bid: index 0
            // with another id shows status, index 0 matching shows the top-bid badge instead, and
            // later rows show neither.
            AuctionBidUserItemLayout(
                modifier = modifier,
                showTopBid = shouldShow,
                itemTaken = it.isInterceptionPrice,
                showStatus = !shouldShow && index == 0,
                params = TextBidItem(it.title!!),
                price = it.priceCents,
                bidTime = it.createAtTimeSecs * 1000
            )
        }

    }

    // Placed after every loaded bid, so this row moves further down as more pages arrive.
    if (firstDepositRecordState.value != null) {
        item(
            key = "q8hFjO5BtCuwvQmo4VCTn9gc53Rjco3F",
            contentType = "2"
        ) {
            val modifier = Modifier
                .background(AppTheme.colors.fill.listItem)
                .padding(horizontal = 12.dp, vertical = 4.dp)
            AuctionBidUserItemLayout(
                modifier = modifier,
                showTopBid = false,
                itemTaken = false,
                showStatus = false,
                params = TextBidItem(
                    firstDepositRecordState.value!!.title
                ),
                price = firstDepositRecordState.value!!.priceCents,
                bidTime = 1000 * firstDepositRecordState.value!!.createdTimeSecs
            )
        }
    }


    // The footer shows the paging load state and offers retry, but only once at least one bid is
    // loaded; deposit rows alone never add it.
    if (bids.itemCount > 0) {
        item(
            key = "gX1ks6AiAmvebyy1agcV87EAIyg2iAOB",
            contentType = "3"
        ) {
            LazyVerticalFooterItem(
                loadState = bids.loadState,
                performRetry = { bids.retry() },
                text = ""
            )
        }
    }
}
