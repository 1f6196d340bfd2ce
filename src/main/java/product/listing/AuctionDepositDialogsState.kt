/*
 * Holds the Compose state for the auction-deposit dialogs: a publish confirmation, a "need to pay"
 * reminder and a publish-success tip. Each dialog is shown by setting a nullable MutableState and
 * hidden by setting it back to null. To pay, a deposit preview is fetched inside the supplied
 * coroutine scope, and the shared bill-pay controller is set up with the preview's amount, account
 * and pay methods. If the user cancels the pay sheet, the close is intercepted and the need-pay
 * dialog appears; its continue action reopens the same sheet. After a successful payment the
 * success tip is shown, unless the seller stored the do-not-remind setting, in which case a
 * caller-supplied callback runs instead.
 */
package product.listing

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.billpay.BillPayViewModel
import app.billpay.BillPayViewModel.CloseReason
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import app.pay3.findFirstEnabled
import app.product.publish.ProductListingApi
import app.listing.StringIds
import app.tracking.EventTracker
import billpay.BillPayDialogParam
import com.netease.huajia.product_listing.model.PublishSuccessDialogTip
import com.netease.huajia.product_listing.network.PublishProductPayload
import com.netease.huajia.products.model.AuctionDepositPayPreviewInfoPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listing.settings.ProductListingSettings
import product.api.ProductApi

/**
 * @param showLoadingDialog 显示loading动画
 */
class AuctionDepositDialogsState(
    private val coroutineScope: CoroutineScope,
    private val showLoadingDialog: (Boolean) -> Unit,
) {

    /**
     * Created on first access and then reused, so every pay preview re-initializes this one
     * controller and passes its current bill back into initialize.
     */
    val payController: BillPayViewModel by lazy { BillPayViewModel() }

    /**
     * A non-null value means the confirm dialog should be visible; the UI reads it through
     * getPublishConfirmDialogData and hides it by clearing it to null.
     */
    private val publishConfirmDialogData: MutableState<PublishConfirmDialogData?> =
        mutableStateOf(null)
    private val needPayDialogData: MutableState<AuctionDepositNeedPayDialogData?> =
        mutableStateOf(null)

    /**
     * Holds the tip that showPublishSuccessTip sets after a successful payment, unless the tip is
     * suppressed.
     */
    private val publishSuccessTipDialogData:
        MutableState<AuctionPublishSuccessfulTipDialogData?> = mutableStateOf(null)

    /**
     * Stores the continue action for the dialog UI to call; in this class it reopens the pay sheet
     * (see the CANCEL_PAY branch).
     */
    private fun showNeedPayDialog(onContinuePay: () -> Unit) {
        needPayDialogData.value = AuctionDepositNeedPayDialogData(onContinuePay = onContinuePay)
    }

    fun getNeedPayDialogData() = needPayDialogData.value

    fun getPublishConfirmDialogData() = publishConfirmDialogData.value

    /**
     * Reads the persisted do-not-remind flag; an unset value (null) counts as false, so the
     * success tip shows by default.
     */
    fun isSuccessTipSuppressed() =
        ProductListingSettings.auctionPublishSuccessDialogDoNotRemindAgainField.getValue()
            ?: false

    fun getPublishSuccessTipDialogData() = publishSuccessTipDialogData.value

    /**
     * Hands out the loading callback given to the constructor, so dialog UI can toggle the same
     * indicator.
     */
    fun getShowLoadingDialog() = showLoadingDialog

    fun clearNeedPayDialogData() {
        needPayDialogData.value = null
    }

    fun clearPublishConfirmDialogData() {
        publishConfirmDialogData.value = null
    }

    fun clearPublishSuccessTipDialogData() {
        publishSuccessTipDialogData.value = null
    }

    /**
     * Fetches the preview and opens the pay sheet. On success it logs the deposit amount, then
     * either shows the success tip or calls onPaySuccessfullyWithoutSuccessTipDialog, never both.
     */
    fun showPayPreviewWithoutSuccessTip(
        context: Context,
        auctionId: String,
        productId: String,
        publishSuccessDialogTip: PublishSuccessDialogTip?,
        onPaySuccessfullyWithoutSuccessTipDialog: () -> Unit,
    ) {
        // The loading indicator is switched on here and off at the end of the coroutine, once the
        // preview request has finished either way; it does not stay on while the pay sheet is
        // open.
        showLoadingDialog(true)
        coroutineScope.launch {
            when (val auctionDepositResp = ProductApi.getAuctionDepositPreview(auctionId)) {
                is OkResponse -> {
                    val previewPayload = auctionDepositResp.data!!
                    showPayPreviewDialog(
                        context = context,
                        auctionId = auctionId,
                        previewInfo = previewPayload,
                    ) {
                        // 支付成功
                        EventTracker
                            .logAuctionMarginClick(
                                productId = productId,
                                isSeller = true,
                                depositCents = previewPayload.payAmountInfo.payAmountCents,
                            )
                        // 判断是否展示发布成功提示框
                        val successTipSuppressed = isSuccessTipSuppressed()
                        // For example, if the seller earlier chose do-not-remind (stored true),
                        // only the caller's callback runs; otherwise only the tip dialog appears.
                        if (successTipSuppressed.not()) {
                            // 没屏蔽的话展示成功提示框
                            showPublishSuccessTip(
                                tip = publishSuccessDialogTip,
                            )
                        } else {
                            onPaySuccessfullyWithoutSuccessTipDialog()
                        }
                    }
                    // 清理publishConfirmDialogData
                    clearPublishConfirmDialogData()
                }

                is AlertResult -> {
                    // On failure the server's message is shown as a toast, no pay sheet opens, and
                    // the confirm dialog is not cleared.
                    showToast(
                        context,
                        auctionDepositResp.message,
                    )
                }
            }
            showLoadingDialog(false)
        }
    }

    /**
     * Persists the choice; isSuccessTipSuppressed reads it on the next successful payment.
     */
    fun setSuccessTipSuppressed(value: Boolean) {
        ProductListingSettings.auctionPublishSuccessDialogDoNotRemindAgainField.setValue(
            value,
        )
    }

    /** Set once the seller confirmed publishing the auction shown by [showConfirmDialog]. */
    var isConfirmed = false

    /**
     * Converts the auction's start and end from seconds to milliseconds (e.g. 1_700 becomes
     * 1_700_000). The confirm action clears the dialog, sets isConfirmed and then runs onConfirm,
     * in that order; cancel only clears the dialog.
     */
    fun showConfirmDialog(auction: PublishProductPayload.Product.Auction, onConfirm: () -> Unit) {
        updatePublishConfirmData(
            PublishConfirmDialogData(
                auction.reservePriceCents, auction.buyoutPriceCents, auction.depositCents, auction.needPayDeposit,
                auction.startingTsSecs * 1000, auction.endingTsSecs * 1000, auction.publishConfirmDialogTip,
                onConfirmPublishClicked = { clearPublishConfirmDialogData(); isConfirmed = true; onConfirm() },
                onCancelPublishClicked = { clearPublishConfirmDialogData() },
            )
        )
    }

    fun updatePublishConfirmData(data: PublishConfirmDialogData) {
        publishConfirmDialogData.value = data
    }

    fun showPublishSuccessTip(tip: PublishSuccessDialogTip?) {
        publishSuccessTipDialogData.value = AuctionPublishSuccessfulTipDialogData(tip = tip)
    }

    /**
     * Does the same preview fetch as showPayPreviewWithoutSuccessTip, but without the loading
     * indicator, logging or tip handling; the caller's callback is passed straight to the pay
     * sheet.
     */
    private fun showPayPreviewAfterLoad(
        auctionId: String,
        context: Context,
        onPaySuccessfully: () -> Unit,
    ) {
        coroutineScope.launch {
            when (val auctionDepositResp = ProductApi.getAuctionDepositPreview(auctionId)) {
                is OkResponse -> {
                    val previewPayload = auctionDepositResp.data!!
                    showPayPreviewDialog(
                        context = context,
                        auctionId = auctionId,
                        previewInfo = previewPayload,
                        onPaySuccessfully = onPaySuccessfully,
                    )
                }

                is AlertResult -> {
                    showToast(
                        context,
                        auctionDepositResp.message,
                    )
                }
            }
        }
    }

    /**
     * Service fee, stage, coupon and timer fields are left null. The preselected method is the
     * first enabled entry of the preview's pay methods. The bill is created on demand by the
     * deposit-payment API, using the method the user picked.
     */
    private fun showPayPreviewDialog(
        context: Context,
        auctionId: String,
        previewInfo: AuctionDepositPayPreviewInfoPayload,
        onPaySuccessfully: () -> Unit,
    ) {
        // The closing of the pay sheet is decided by the interceptor below: a reason answered
        // true lets it close, false keeps it open.
        payController.initialize(
            payAmountCents = previewInfo.payAmountInfo.payAmountCents,
            payAccount = previewInfo.payAccount,
            bill = payController.bill,
            billPayDialogParam = BillPayDialogParam(
                payInfo = BillPayDialogParam.PayInfo(
                    payAmountCents = previewInfo.payAmountInfo.payAmountCents,
                    amountCentsWithoutServiceFee = null,
                    serviceFeePercents = null,
                    serviceFeeValue = null,
                    stages = null,
                    couponName = null,
                    serviceFeeType = null,
                ),
                selectedPayMethod = previewInfo.payMethods.findFirstEnabled(),
                payMethods = previewInfo.payMethods,
                stagePayOptions = null,
                payAccount = previewInfo.payAccount,
                payRemainingTimeMillis = null,
                payTip = null,
                autoPadNavigationBar = false,
                title = context.getString(StringIds.auction_deposit_pay_title),
            ),
            createBillIfNotExist = { paramForCreateBill ->
                ProductListingApi.payAuctionDeposit(
                    auctionId = auctionId,
                    payMethod = paramForCreateBill.payMethod,
                )
            },
            billPayDialogCloseIntercept = { reason ->
                // The answers below say whether the sheet may close; the interceptor answers
                // whether it stays open, hence the negation.
                !when (reason) {
                    // A pay-button press or a successful bank-card addition lets the sheet close.
                    CloseReason.PAY_BTN_CLICKED,
                    CloseReason.BANK_ADD_SUCCESS,
                    -> true

                    // Rebuilds the sheet from the same preview and success callback when the user
                    // continues, so cancelling again brings the reminder back each time.
                    CloseReason.CANCEL_PAY -> {
                        // 拦截关闭并弹另一个提示框
                        showNeedPayDialog {
                            showPayPreviewDialog(
                                context = context,
                                auctionId = auctionId,
                                previewInfo = previewInfo,
                                onPaySuccessfully = onPaySuccessfully,
                            )
                        }
                        false
                    }

                    // Success is reported through onPaySuccessfully rather than here, so this
                    // reason only lets the sheet close.
                    CloseReason.PAY_SUCCESS -> {
                        // 这里不处理该关闭原因
                        true
                    }
                }
            },
            // 这里处理支付账单的成功回调
            onPaySuccessfully = onPaySuccessfully,
        )
    }

    /**
     * Held in needPayDialogData; its continue action is the only thing the reminder dialog needs
     * from this class.
     */
    data class AuctionDepositNeedPayDialogData(
        val onContinuePay: () -> Unit,
    )

    /**
     * Prices and deposit are in cents. The timestamps are in milliseconds, as converted by
     * showConfirmDialog, and sellerNeedPay comes from the auction's needPayDeposit.
     */
    data class PublishConfirmDialogData(
        val reservePriceCents: Long,
        val buyoutPriceCents: Long?,
        val depositCents: Long?,
        val sellerNeedPay: Boolean,
        val startingTsMillis: Long,
        val endingTsMillis: Long,
        val tip: String?,
        val onConfirmPublishClicked: () -> Unit,
        val onCancelPublishClicked: () -> Unit,
    )

    /**
     * Carries the tip from the publish response; it may be null.
     */
    data class AuctionPublishSuccessfulTipDialogData(
        val tip: PublishSuccessDialogTip?,
    )
}
