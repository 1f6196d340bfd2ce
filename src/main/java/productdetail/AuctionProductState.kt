package productdetail

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.paging.Pager
import androidx.paging.PagingData
import anonymity.AnonymityMode
import app.auction.AuctionApi
import app.billpay.BillPayViewModel
import app.billpay.BillPayViewModel.ParamForCreateBill
import app.category.Category
import app.common.showToast
import app.listing.StringIds
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.pay3.findFirstEnabled
import billpay.BillPayDialogParam
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.product_detail.model.BidHistoryPayload
import com.netease.huajia.product_detail.model.BidInfo
import com.netease.huajia.product_detail.model.BidPreviewPayload
import com.netease.huajia.product_detail.model.MyBidHistoryPayload
import com.netease.huajia.products.model.AuctionDepositPayPreviewInfoPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import product.api.ProductApi
import product.collection.ProductSubscriptionRepository

/**
 * The auction side of a product's page, named by the snapshot view model, the product page's auction bottom bar
 * (`app/product/auction/AuctionProductBottomBar`) and the auction dialogs still in src/pending, and held by no file.
 * Written from its callers with the members the built ones call: `loadBidInfo` (the snapshot page: the auction's live
 * state from the first page of its bid list); the bar's countdown, my-bids flag, `placeBid` (出价: the bid preview, then
 * the bid input dialog with its preview) and subscribe/unsubscribe; the input dialog's state, `createAuctionBid` (the
 * bid; a kept one reports through [onBidConfirmed], a refused one shows the server's message) and `resetInputDialog`.
 * For `AuctionDialogUI` (the page's auction dialogs) and `AuctionMyBidHistoryDialog`, with the members they name: the
 * dialogs' states and resets, my bids (`myBidInfo`, `loadMyBidInfo`), the exit (`exitAuctionBid`), the deposit step (a
 * preview with the deposit owed shows the deposit rule, whose confirm opens the deposit's pay dialog through
 * [billPayViewModel]; once paid the detail reloads and the bid preview opens again, as the first commit's
 * `DepositPreviewContinuation`/`DepositPreviewShowContinuation` pieces tell) and the buy-out's pay dialog.
 */
class AuctionProductState(
    val scope: CoroutineScope,
    private val onPreviewEnterChanged: () -> Unit,
    private val onBidHistoryLoaded: () -> Unit,
    private val onBidConfirmed: () -> Unit,
    private val onRefreshDetail: () -> Unit = {},
) {
    /** What the bid input dialog shows: the previewed auction (prices in cents), the bid ceiling and the last anonymity. */
    data class AuctionInputDialogState(
        val shouldShow: Boolean = false,
        val previewAuction: BidPreviewPayload.Auction? = null,
        val maxBidPriceCents: Long? = null,
        val anonymousStatus: AnonymityMode? = null,
        val rule: BidPreviewPayload.NormalTextRule? = null,
        val confirmDialogText: BidPreviewPayload.ConfirmDialogText? = null,
    )

    data class AuctionRuleDialogState(
        val shouldShow: Boolean = false,
        val rule: BidPreviewPayload.NormalTextRule? = null,
    )

    data class AuctionBidConfirmDialogState(
        val shouldShow: Boolean = false,
        val minBidPriceCents: Long = 0L,
        val bidPriceCents: Long = 0L,
        val confirmDialogText: BidPreviewPayload.ConfirmDialogText? = null,
        val anonymousStatus: AnonymityMode = AnonymityMode.ANONYMOUS,
    )

    data class AuctionConfirmBuyoutDialogState(
        val shouldShow: Boolean = false,
        val buyoutPriceCents: Long? = null,
        val anonymousStatus: AnonymityMode = AnonymityMode.ANONYMOUS,
    )

    data class ReservePriceTipDialogState(
        val shouldShow: Boolean = false,
        val tip: String? = null,
    )

    /** Time left until the auction ends, in milliseconds; null when the page has no auction. */
    val remainingTimeMs = mutableStateOf<Long?>(null)

    val showMyBids = mutableStateOf(false)

    val inputDialog = mutableStateOf(AuctionInputDialogState())

    /** The exit confirmation (`ConfirmExitBidContent`), opened from my bids' 退出竞拍. */
    val buyoutLoading = mutableStateOf(false)

    /** The deposit rule shown before the deposit is paid, and the bid rule the input's rule tip opens. */
    val ruleDialog = mutableStateOf(AuctionRuleDialogState())
    val bidRuleDialog = mutableStateOf(AuctionRuleDialogState())
    val bidConfirmDialog = mutableStateOf(AuctionBidConfirmDialogState())
    val buyoutDialog = mutableStateOf(AuctionConfirmBuyoutDialogState())
    val reservePriceTipDialog = mutableStateOf(ReservePriceTipDialogState())
    val realNameLimitVisible = mutableStateOf(false)
    val realNameLimitMessage = mutableStateOf("")
    val ageLimitVisible = mutableStateOf(false)
    val ageLimitMessage = mutableStateOf("")
    val subscribeTipVisible = mutableStateOf(false)

    /** The deposit's and the buy-out's pay dialog (`BillPayDialogBlock` on the page). */
    val billPayViewModel = BillPayViewModel()

    /** The user's bids on the auction, paged; set by [loadMyBidInfo]. */
    var myBidInfo by mutableStateOf<Flow<PagingData<BidInfo>>?>(null)
        private set

    fun loadBidInfo(
        context: Context,
        auctionId: String,
        onLoaded: (BidHistoryPayload.Auction) -> Unit,
        onError: (String) -> Unit,
    ) {
        scope.launch {
            when (val result = AuctionApi.fetchBidHistory(auctionId, 1, BID_PAGE_SIZE)) {
                is OkResponse -> result.data?.auction?.let(onLoaded)
                is AlertResult -> onError(result.message)
            }
        }
    }

    suspend fun placeBid(context: Context, auctionId: String) {
        bidPreview(context, auctionId)
    }

    suspend fun bidPreview(context: Context, auctionId: String) {
        when (val result = AuctionApi.fetchBidPreview(auctionId)) {
            is OkResponse -> {
                val preview = result.data!!
                // With the deposit owed its rule shows first; its confirm leads to paying it.
                if (preview.auction.needDeposit) {
                    ruleDialog.value = AuctionRuleDialogState(shouldShow = true, rule = preview.extras.depositRule)
                    return
                }
                inputDialog.value = AuctionInputDialogState(
                    shouldShow = true,
                    previewAuction = preview.auction,
                    maxBidPriceCents = preview.extras.maxBidPriceCents,
                    anonymousStatus = preview.extras.bidAnonymousStatus,
                    rule = preview.extras.bidRule,
                    confirmDialogText = preview.extras.bidConfirmDialogText,
                )
            }
            is AlertResult -> context.showToast(result.message)
        }
    }

    suspend fun createAuctionBid(
        context: Context,
        auctionId: String,
        bidPriceCents: Long,
        productId: String,
        anonymousStatus: AnonymityMode,
    ) {
        when (val result = AuctionApi.placeBid(auctionId, bidPriceCents, anonymousStatus)) {
            is OkResponse -> {
                resetInputDialog()
                onBidConfirmed()
            }
            is AlertResult -> context.showToast(result.message)
        }
    }

    fun resetInputDialog() {
        inputDialog.value = AuctionInputDialogState()
    }

    fun resetRuleDialog() {
        ruleDialog.value = AuctionRuleDialogState()
    }

    fun resetBidRuleDialog() {
        bidRuleDialog.value = AuctionRuleDialogState()
    }

    fun resetBidConfirmDialog() {
        bidConfirmDialog.value = AuctionBidConfirmDialogState()
    }

    fun resetBuyoutDialog() {
        buyoutDialog.value = AuctionConfirmBuyoutDialogState()
    }

    fun resetReservePriceTipDialog() {
        reservePriceTipDialog.value = ReservePriceTipDialogState()
    }

    fun refreshDetail(context: Context) {
        onRefreshDetail()
    }

    /** Pages the user's bids on [auctionId]; [onExtraLoaded] gets the auction's highest bid and the deposit records. */
    fun loadMyBidInfo(
        auctionId: String,
        onExtraLoaded: (MyBidHistoryPayload.Auction, MyBidHistoryPayload.DepositRecord?, MyBidHistoryPayload.DepositRecord?) -> Unit,
    ) {
        myBidInfo = Pager(PagingConfigs.createConfig(itemsOnScreen = 8)) {
            AuctionMyBidHistoryListSource(auctionId, onExtraLoaded)
        }.flow
    }

    suspend fun exitAuctionBid(context: Context, auctionId: String) {
        when (val result = AuctionApi.exitBid(auctionId)) {
            is OkResponse -> {
                showMyBids.value = false
                refreshDetail(context)
            }
            is AlertResult -> context.showToast(result.message)
        }
    }

    /** The deposit's pay dialog; once paid, the detail reloads and the bid preview opens again. */
    suspend fun loadDepositInfoAndShowPreviewDialog(context: Context, auctionId: String, productId: String) {
        showPayPreviewDialog(
            context = context,
            title = context.getString(StringIds.auction_deposit_pay_title),
            createBill = { AuctionApi.payDeposit(auctionId, it.payMethod) },
            onPaid = {
                refreshDetail(context)
                scope.launch { bidPreview(context, auctionId) }
            },
            fetchPreview = { ProductApi.getAuctionDepositPreview(auctionId) },
        )
    }

    /** The buy-out's pay dialog at [buyoutPriceCents]; once paid, the detail reloads. */
    suspend fun loadInterceptionPayInfoAndShowPreviewDialog(
        context: Context,
        auctionId: String,
        buyoutPriceCents: Long,
        productId: String,
        anonymousStatus: AnonymityMode,
    ) {
        showPayPreviewDialog(
            context = context,
            title = null,
            createBill = { AuctionApi.payInterception(auctionId, buyoutPriceCents, it.payMethod, anonymousStatus) },
            onPaid = { refreshDetail(context) },
            fetchPreview = { AuctionApi.fetchInterceptionPreview(auctionId, buyoutPriceCents) },
        )
    }

    private suspend fun showPayPreviewDialog(
        context: Context,
        title: String?,
        createBill: suspend (ParamForCreateBill) -> ApiResult<BillPayElementPayloads>,
        onPaid: () -> Unit,
        fetchPreview: suspend () -> ApiResult<AuctionDepositPayPreviewInfoPayload>,
    ) {
        when (val result = fetchPreview()) {
            is OkResponse -> {
                val preview = result.data!!
                billPayViewModel.initialize(
                    payAmountCents = preview.payAmountInfo.payAmountCents,
                    payAccount = preview.payAccount,
                    bill = null,
                    billPayDialogParam = BillPayDialogParam(
                        payInfo = BillPayDialogParam.PayInfo(
                            payAmountCents = preview.payAmountInfo.payAmountCents,
                            amountCentsWithoutServiceFee = null,
                            serviceFeePercents = null,
                            serviceFeeValue = null,
                            stages = null,
                            couponName = null,
                            serviceFeeType = null,
                        ),
                        selectedPayMethod = preview.payMethods.findFirstEnabled(),
                        payMethods = preview.payMethods,
                        stagePayOptions = null,
                        payAccount = preview.payAccount,
                        payRemainingTimeMillis = null,
                        payTip = null,
                        autoPadNavigationBar = false,
                        title = title,
                    ),
                    createBillIfNotExist = createBill,
                    onPaySuccessfully = onPaid,
                )
            }
            is AlertResult -> context.showToast(result.message)
        }
    }

    suspend fun subscribe(
        context: Context,
        productId: String,
        sellerId: String,
        source: Category,
        onSuccess: () -> Unit,
    ) {
        when (val result = ProductSubscriptionRepository.subscribeProduct(productId, null, source)) {
            is OkResponse -> onSuccess()
            is AlertResult -> context.showToast(result.message)
        }
    }

    suspend fun unsubscribe(context: Context, productId: String) {
        val result = ProductSubscriptionRepository.cancelSubscribeProduct(productId)
        if (result is AlertResult) context.showToast(result.message)
    }

    private companion object {
        const val BID_PAGE_SIZE = 20
    }
}
