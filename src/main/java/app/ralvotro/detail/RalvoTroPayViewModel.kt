/*
 * Drives a checkout screen for physical goods, keeping Compose state that the UI reads.
 * loadOrderPreviewInfo fetches a preview for either cart ids or a single goods id, then rebuilds
 * packages, prices, agreements and the pay method choice from it. pay checks that preview and
 * wraps up payment in paymentController, whose callback creates the order from the current SKU
 * quantities. On success, submitOrder logs tracking and emits a finish event. initLaunchArgs must
 * run before loading or paying, because both read launchArgs.
 */
package app.ralvotro.detail

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billpay.BillPayViewModel
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.pay3.findFirstEnabled
import com.netease.huajia.R
import app.physical.api.SyroTorApi
import app.tracking.EventTracker
import com.netease.huajia.physical_goods.model.OrderPreviewInfoPayload
import com.netease.huajia.physical_goods.model.SkuInfoToSubmit
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import pay.ui.SelectedPayMethod
import paymethod.createSelection
import ralvibex.GoodsPayType
import ralvibex.RalvoTroPayArgs
import workflow.model.AgreementWrapper

class RalvoTroPayViewModel : ViewModel() {

    /**
     * Only the first call stores args; later calls are ignored, so a recreated screen keeps the
     * original arguments.
     */
    fun initLaunchArgs(args: RalvoTroPayArgs) {
        if (!::launchArgs.isInitialized) {
            launchArgs = args
        }
    }

    lateinit var launchArgs: RalvoTroPayArgs
        private set

    var loadState by mutableStateOf(LoadState.LOADING)

    var errorMessage by mutableStateOf("")

    /**
     * Holds up to 5 undelivered events and drops the oldest when full, so emit never suspends;
     * with no subscribers a SharedFlow with no replay discards the value.
     */
    val events = MutableSharedFlow<PayEvent>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    sealed interface PayEvent {
        data object PaySuccessfulAndFinish : PayEvent
    }

    /**
     * Created on first access, which is either pay or the UI.
     */
    val paymentController: BillPayViewModel by lazy {
        BillPayViewModel()
    }

    // 对话框状态
    class DialogState {
        /**
         * isShown is switched only by reloads here; nothing in this class sets isConfirmShown.
         */
        var isShown by mutableStateOf(false)
        var isConfirmShown by mutableStateOf(false)
    }

    val dialogState = DialogState()

    private fun setDialogShown(shouldShow: Boolean) {
        dialogState.isShown = shouldShow
    }

    // 价格详情
    data class PriceDetails(
        val goodsTotalPriceCents: Long,
        val originalShippingFeeCents: Long,
        val freeShippingThresholdPriceCents: Long?
    ) {
        /**
         * Null means the preview has no threshold; with threshold 5000, goods of exactly 5000
         * qualify because the check is >=.
         */
        val isFreeShipping: Boolean?
            get() = freeShippingThresholdPriceCents?.let { goodsTotalPriceCents >= it }

        /**
         * Only a true isFreeShipping zeroes the fee; null or false keeps the original fee.
         */
        val effectiveShippingFee: Long
            get() = if (isFreeShipping == true) 0L else originalShippingFeeCents

        /**
         * Threshold 5000 and fee 800: goods 4000 give 4800, goods 6000 give 6000.
         */
        val totalPrice: Long
            get() = goodsTotalPriceCents + effectiveShippingFee
    }

    var priceDetails by mutableStateOf<PriceDetails?>(null)

    // 打包项和 SKU
    class SkuItem(val sku: OrderPreviewInfoPayload.Sku) {
        // Starts at the preview count and is observable, so quantity edits recompose; price 1250 ×
        // quantity 3 gives a subtotal of 3750.
        var quantity by mutableIntStateOf(sku.count)

        val subtotal: Long
            get() = sku.priceCents * quantity
    }

    class PackageItem2(val packageInfo: OrderPreviewInfoPayload.PackageInfo) {
        /**
         * Built once per package; a reload replaces packages, so edited quantities reset to the
         * preview counts.
         */
        val skus = packageInfo.skus.map { SkuItem(it) }
    }

    // 订单预览
    var orderPreview by mutableStateOf<OrderPreviewInfoPayload?>(null)

    var selectedPayMethod by mutableStateOf<SelectedPayMethod?>(null)

    /**
     * Not observable; after quantities change, updatePriceDetails must be called for priceDetails
     * to follow.
     */
    var packages: List<PackageItem2> = emptyList()

    /**
     * When true, pay reuses paymentController.bill instead of passing null; it is reset after a
     * successful createOrder.
     */
    var isBalanceUsed = false

    // 协议状态
    class AgreementState {
        val agreements = mutableStateOf<List<AgreementWrapper>>(emptyList())

        /**
         * pay treats false here as blocking whenever agreements exist, and then sets hasError.
         */
        var isExpanded by mutableStateOf(true)

        var hasError by mutableStateOf(false)

        fun setAgreements(agreements: List<OrderPreviewInfoPayload.Agreement>?) {
            // A null list becomes empty, and entries for which create returns null are dropped.
            this.agreements.value = agreements?.mapNotNull {
                AgreementWrapper.create(
                    name = it.name,
                    url = it.url
                )
            } ?: emptyList()
        }
    }

    val agreementState = AgreementState()

    companion object

    /**
     * 拉取订单预览信息
     */
    fun loadOrderPreviewInfo(context: Context) {
        // A failed first load leaves orderPreview null, so a retry is still handled as a first
        // load.
        val isFirstTimeLoading = orderPreview == null

        if (!isFirstTimeLoading) {
            // Reloads show the dialog, and it is hidden after the result is handled, whether it
            // succeeded or failed.
            setDialogShown(true)
        }

        viewModelScope.launch {
            val result = when (val goodsPayType = launchArgs.goodsPayType) {
                is GoodsPayType.Cart -> {
                    SyroTorApi.previewCart(goodsPayType.shoppingCartIds)
                }
                is GoodsPayType.RalvoTro -> {
                    SyroTorApi.previewGoods(goodsPayType.ralvoTroId)
                }
            }

            when (result) {
                is OkResponse -> {
                    val payload = result.data
                    // Throws if an OkResponse carries null data.
                    orderPreview = payload!!

                    // 初始化打包项
                    packages = payload.packageItemInfos?.map { PackageItem2(it) } ?: emptyList()

                    // 更新价格详情
                    updatePriceDetails()

                    // 设置协议
                    agreementState.setAgreements(payload.agreements)

                    // 处理支付方式
                    val oldPayMethod = selectedPayMethod
                    val newPayMethods = payload.payMethods
                    val newPayAccount = payload.payAccount

                    // A first load picks the first enabled method and the payId of the first bank
                    // card, if any.
                    if (isFirstTimeLoading) {
                        loadState = LoadState.LOADED
                        selectedPayMethod = newPayMethods?.findFirstEnabled()
                            ?.let { createSelection(it, newPayAccount?.bankcards?.firstOrNull()?.payId) }
                    } else if (oldPayMethod != null) {
                        // On reload, the user's choice is kept unless its type is gone or its
                        // valid flag is not true; a null choice stays null.
                        val refreshedOldPayMethod = newPayMethods
                            ?.firstOrNull { it.type == oldPayMethod.payMethod.type }

                        if (refreshedOldPayMethod == null || refreshedOldPayMethod.valid != true) {
                            selectedPayMethod = newPayMethods?.findFirstEnabled()
                                ?.let { createSelection(it, newPayAccount?.bankcards?.firstOrNull()?.payId) }
                        }
                    }
                }

                is AlertResult -> {
                    // A first-load failure shows the retryable error state; a reload failure only
                    // shows a toast and keeps the old data.
                    if (isFirstTimeLoading) {
                        loadState = LoadState.ERROR_CAN_BE_RETRIED
                        errorMessage = result.message
                    } else {
                        context.showToast(result.message)
                    }
                }
            }

            if (!isFirstTimeLoading) {
                setDialogShown(false)
            }
        }
    }

    fun updatePriceDetails() {
        // Sums the subtotals from current quantities; a missing preview or fee counts as 0
        // shipping.
        val goodsTotalPrice = packages.sumOf { pkg ->
            pkg.skus.sumOf { it.subtotal }
        }

        val preview = orderPreview
        priceDetails = PriceDetails(
            goodsTotalPriceCents = goodsTotalPrice,
            originalShippingFeeCents = preview?.shippingFeeCents ?: 0L,
            freeShippingThresholdPriceCents = preview?.extras?.freeShippingThresholdPriceCents
        )
    }

    /**
     * 支付
     */
    fun pay(context: Context) {
        // 检查协议是否勾选
        val agreements = agreementState.agreements.value
        // Checks run in order: agreements, preview, address, pay method, price; each failure
        // returns before anything is launched.
        if (agreements.isNotEmpty() && !agreementState.isExpanded) {
            context.showToast(context.getString(R.string.login_agreement_tip))
            agreementState.hasError = true
            return
        }

        // Returns without a message while the preview has not loaded.
        val preview = orderPreview ?: return
        val shippingAddress = preview.shippingAddress

        if (shippingAddress == null) {
            context.showToast(context.getString(R.string.physical_no_shipping_address))
            return
        }

        val payMethod = selectedPayMethod ?: run {
            context.showToast(context.getString(R.string.physical_order_pay_method_required))
            return
        }

        // Still null if no preview has loaded, because updatePriceDetails is what sets it.
        val priceDetails = this.priceDetails ?: return

        viewModelScope.launch {
            // The amount is fixed now, but createBillIfNotExist reads packages and quantities only
            // when it is invoked.
            paymentController.showPayDialog(
                context = context,
                payMethod = payMethod,
                payAmountCents = priceDetails.totalPrice,
                payAccount = preview.payAccount,
                bill = if (isBalanceUsed) paymentController.bill else null,
                createBillIfNotExist = { param ->
                    val skus = packages.flatMap { pkg ->
                        pkg.skus.map {
                            // The preview SKU supplies identity and version, and the SkuItem
                            // supplies the possibly edited count.
                            val skuInfo = it.sku
                            SkuInfoToSubmit(
                                id = skuInfo.id,
                                version = skuInfo.version,
                                count = it.quantity,
                                customize = skuInfo.customize,
                                cartGoodsId = skuInfo.cartGoodsId,
                                ralvoTroId = skuInfo.ralvoTroId
                            )
                        }
                    }

                    val result = SyroTorApi.createOrder(
                        skus = skus,
                        payMethod = param.payMethod,
                        agreementUrls = agreements.map { it.url },
                        addressIdInAddressManagement = shippingAddress.idInAddressManagement ?: ""
                    )

                    // 下单成功后清除余额状态
                    if (result is OkResponse) {
                        // Cleared only on OkResponse, so a failed order keeps reusing the existing
                        // bill.
                        isBalanceUsed = false
                    }

                    result
                },
                onPaySuccessfully = { submitOrder() }
            )
        }
    }

    /**
     * 上报购买来源，并通知页面支付完成
     */
    private fun submitOrder() {
        // Reads the preview SKUs, not SkuItem, so the tracked ids do not depend on edited
        // quantities; goods without a ralvoTroId are skipped.
        val ralvoTroIds = packages.flatMap { it.packageInfo.skus }.mapNotNull { it.ralvoTroId }
        // Unlike ralvoTroIds, this list includes every preview SKU.
        val skuIds = packages.flatMap { it.packageInfo.skus }.map { it.id }

        EventTracker.logGoodsBuySource(
            comeFrom = launchArgs.comeFrom,
            goodsIds = ralvoTroIds,
            skuIds = skuIds,
            isOfficial = launchArgs.isOfficial
        )

        // emit is a suspend call, so it runs in a coroutine; DROP_OLDEST keeps it from waiting.
        viewModelScope.launch {
            events.emit(PayEvent.PaySuccessfulAndFinish)
        }
    }
}
