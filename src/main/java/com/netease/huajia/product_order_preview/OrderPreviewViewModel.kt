/*
 * Runs an order preview and payment screen. It keeps Compose state flags for loading, dialogs and
 * toasts, and it sends one-shot PayEvents through a buffered channel that the screen collects.
 * initialize must run first: it seeds the preview, premium-service, agreement and coupon state
 * from the launch args, and loadOrderPreviewInfo later refetches the preview and coupons in
 * parallel. createOrder checks real-name status, then either reuses a recorded bill or creates an
 * order. Both createOrder and payOrder store the bill id in _codeInput and emit a routing event
 * for the chosen channel. checkOrderStatus then queries that bill and raises the success,
 * schedule-tip or failure flag.
 */
package com.netease.huajia.product_order_preview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.orders_base.model.AlipayElement
import com.netease.huajia.orders_base.model.EPayBalanceElement
import com.netease.huajia.orders_base.model.EPayH5Element
import com.netease.huajia.orders_base.model.WxPayElement
import com.netease.huajia.product_orders.OrderPreviewResponse
import com.netease.huajia.products.model.PremiumService
import com.netease.huajia.products.model.PremiumService.AddedAmountItem
import com.netease.huajia.products.model.PremiumService.MultipliedAmountItem
import api.AccountDetailApi
import workflow.model.AgreementUrlBuilder
import workflow.model.NoticeType as OrderLimit
import workflow.model.ProjectAction
import pay.ui.SelectedPayMethod
import app.status4.AvailabilityStatus
import app.order.preview.CouponsUIState
import app.loadable.LoadState
import app.network.AlertResult
import app.network.MiscError
import app.network.OkResponse
import order.api.OrderApi
import app.pay3.PayChannel
import app.orders.PayOrderApi
import app.payment.PaymentStatusChecker
import order.preview.args.OrderPreviewArgs
import app.product.model.ArtworkAuthorizationState
import app.product.model.ProductsRepository
import app.config2.UserPermissions
import app.util.exhaustive
import app.status2.VerificationStatus
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class OrderPreviewViewModel : ViewModel() {
    /**
     * Set through setLoading: true before the network calls below and false on their exit paths,
     * so the screen can show a blocking indicator.
     */
    val loadingFlag: MutableState<Boolean> = mutableStateOf(false)

    val successDialogFlag: MutableState<Boolean> = mutableStateOf(false)

    val failureDialogFlag: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Set by createOrder when the account's real-name status is not SUCCEEDED; no order is created
     * in that case.
     */
    val realNameRequiredFlag: MutableState<Boolean> = mutableStateOf(false)

    /**
     * State-based toast that only showToast sets, for the GOODS_REAL_NAME_LIMIT error; every other
     * toast here goes out as a PayEvent.ShowToast.
     */
    val toastFlag: MutableState<Boolean> = mutableStateOf(false)

    val toastMessage: MutableState<String> = mutableStateOf("")

    /**
     * Raised through showBlockedAlert only for GOODS_AGE_LIMIT; the "user_blocking" kind uses the
     * ShowBlockedAlertDialog event instead.
     */
    val blockedAlertFlag: MutableState<Boolean> = mutableStateOf(false)

    val blockedAlertMessage: MutableState<String> = mutableStateOf("")

    val realNameDialogFlag: MutableState<Boolean> = mutableStateOf(false)

    val payConfirmDialogFlag: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Set by checkOrderStatus in place of the success dialog, the first time a paid order is seen
     * while the buyer schedule permission is on.
     */
    val scheduleTipsDialogFlag: MutableState<Boolean> = mutableStateOf(false)

    fun cancelPayConfirm() {
        payConfirmDialogFlag.value = false
    }

    private val _agreementState = AgreementState()
    val agreementState: AgreementState
        get() = _agreementState

    /**
     * Holds the bill id recorded after a successful createOrder or payOrder. A non-empty value
     * lets createOrder reuse the bill, payWithCode pay it again and checkOrderStatus query it. It
     * starts as "", so hasCouponCode is false until a bill exists.
     */
    private val _codeInput = MutableLiveData("")
    /**
     * payOrder reads payMethod.methodType from this value and asserts it is non-null, so a method
     * must be selected before a repayment.
     */
    var selectedPayMethod = MutableLiveData<SelectedPayMethod>()
        private set

    /**
     * The channel that the recorded bill was last created or paid with; createOrder compares it
     * with the requested channel before reusing the bill.
     */
    val payMethodState = MutableLiveData<PayChannel>()

    /**
     * With a BUFFERED channel, send suspends only when the buffer is full. receiveAsFlow hands
     * each event to a single collector, once, so routing and toasts are not replayed.
     */
    private val _events = Channel<PayEvent>(Channel.BUFFERED)
    val events: Flow<PayEvent> = _events.receiveAsFlow()

    // 增值服务状态
    private val _premiumState = PremiumServiceState()
    val premiumState: PremiumServiceState
        get() = _premiumState

    // 优惠券状态
    lateinit var couponsUIState: CouponsUIState

    // 预览详情
    private val _previewResponse = mutableStateOf<OrderPreviewResponse?>(null)

    /**
     * Prefers the refreshed preview and falls back to the launch args. Called before initialize,
     * it reads the uninitialized lateinit launchArgs and throws.
     */
    fun getPreviewResponse(): OrderPreviewResponse = _previewResponse.value ?: launchArgs.orderPreviewResponse

    /**
     * Also acts as the run-once guard that initialize checks.
     */
    lateinit var launchArgs: OrderPreviewArgs

    /**
     * Only the first call takes effect. A later call, for example after the screen is recreated,
     * keeps the refreshed preview and coupon state instead of resetting them to the launch args.
     */
    fun initialize(launchArgs: OrderPreviewArgs) {
        // Ensuring that initialization occurs only once
        if (!this::launchArgs.isInitialized) {
            this.launchArgs = launchArgs
            val preview = launchArgs.orderPreviewResponse
            _previewResponse.value = preview
            // 初始化
            _premiumState.setService(preview.product.premiumService)
            _agreementState.getPaymentApi().updateAgreement(preview.product.copyrightUse)

            // 优惠券
            val couponUIState = CouponsUIState(launchArgs.orderPreviewResponse.product.productId)
            couponsUIState = couponUIState
            // 初始化优惠券
            launchArgs.coupons?.let {
                couponUIState.applyPayload(it)
            }
        }
    }

    /**
     * Refetches the preview for the given premium selections. onSuccess runs only when the preview
     * succeeds and the coupon fetch either succeeds or is skipped.
     */
    fun loadOrderPreviewInfo(
        selectedAddedIds: List<AddedAmountItem.ID>,
        selectedMultipliedIds: List<MultipliedAmountItem.ID>,
        onSuccess: () -> Unit
    ) {
        setLoading(true)
        viewModelScope.launch {
            val productId = getPreviewResponse().product.productId
            // 并行获取数据
            val (payOrderInfo, couponsResponse) = coroutineScope {
                val previewTask = async {
                    OrderApi.fetchOrderPreview(productId, selectedAddedIds, selectedMultipliedIds)
                }
                // Coupons are fetched only when the storeCoupon permission is exactly true.
                // Otherwise couponsResponse is null, which the check below treats as success.
                val couponTask = if (UserPermissions.storeCoupon.get() == true) {
                    async {
                        OrderApi.fetchCoupons(productId, selectedAddedIds, selectedMultipliedIds)
                    }
                } else {
                    null
                }
                previewTask.await() to couponTask?.await()
            }
            // 刷新
            if (payOrderInfo is OkResponse && (couponsResponse == null || couponsResponse is OkResponse)) {
                // 刷新支付信息
                val data = payOrderInfo.data!!
                // Replaces the preview and the premium service definition; the selected premium
                // ids in premiumState are not touched.
                handlePreviewResponse(data)

                // 刷新优惠券
                couponsResponse?.let { res ->
                    val payload = res.data!!
                    // 原来选中的优惠券ID
                    val oldSelectedId = couponsUIState.selectedCoupon.value?.id
                    // 刷新优惠券
                    couponsUIState.updateCoupons(payload.coupons, payload.extra?.couponUseInstruction)
                    // Keeps the previous choice if possible. If a coupon with the same id is in
                    // the refreshed AVAILABLE tab, that fresh object is selected, with its updated
                    // values. If the id now appears only under another tab or not at all, the
                    // selection is cleared.
                    oldSelectedId?.let { id ->
                        // 在刷新的优惠券中查找
                        val found = couponsUIState
                            .couponsByTab
                            .value[AvailabilityStatus.AVAILABLE]
                            ?.firstOrNull { it.id == id }
                        if (found != null) {
                            couponsUIState.selectedCoupon.value = found
                        } else {
                            // 没找到，清空
                            if (couponsUIState.selectedCoupon.value?.id == id) {
                                couponsUIState.selectedCoupon.value = null
                            }
                        }
                    }
                    couponsUIState.loadState.value = LoadState.LOADED
                }
                // onSuccess runs while the loading flag is still true; the flag is cleared right
                // after.
                onSuccess()
                setLoading(false)
            } else {
                // A preview alert wins, and the coupon error is not shown. Non-OK results that are
                // not AlertResult produce no toast and only clear loading.
                if (payOrderInfo is AlertResult) {
                    _events.send(PayEvent.ShowToast(payOrderInfo.message))
                    setLoading(false)
                    return@launch
                }
                if (couponsResponse is AlertResult) {
                    _events.send(PayEvent.ShowToast(couponsResponse.message))
                }
                setLoading(false)
                return@launch
            }
        }
    }

    /**
     * Takes a fresh server preview; getPreviewResponse and the premium item lists read the new
     * data from here on.
     */
    private fun handlePreviewResponse(res: OrderPreviewResponse) {
        _previewResponse.value = res
        val info = res
        _premiumState.setService(info.product.premiumService)
    }

    private fun showBlockedAlert(message: String?) {
        blockedAlertMessage.value = message ?: ""
        blockedAlertFlag.value = true
    }

    private fun showToast(message: String?) {
        toastMessage.value = message ?: ""
        toastFlag.value = true
    }

    /**
     * Pays an existing bill with the selected channel. On success, the bill id in the response
     * replaces the recorded one when present.
     */
    private fun payOrder(billId: String) {
        viewModelScope.launch {
            setLoading(true)
            // Throws if no pay method has been selected.
            val method = selectedPayMethod.value?.payMethod?.methodType!!
            val resp = PayOrderApi.postPayEntry(billId, method)
            if (resp is OkResponse) {
                // 记录账单ID，用于查询和再次支付
                resp.data?.bill?.id?.let {
                    _codeInput.value = it
                }
            } else {
                _events.send(PayEvent.ShowToast(resp.message))
                setLoading(false)
                return@launch
            }
            // Recorded only after a successful pay entry, so createOrder's reuse check compares
            // against a channel that actually produced a bill.
            payMethodState.value = method
            // Each routed channel asserts that its matching element exists in the response.
            // BALANCE_PAY, ANTOM and the two ALIPAY_*_DM channels emit no event here. exhaustive
            // makes when an expression, so a new PayChannel value fails to compile until it is
            // handled.
            when (method) {
                PayChannel.E_PAY_H5 -> _events.send(PayEvent.RouteEPayHtmlEvent(resp.data!!.frontPay!!))
                PayChannel.E_PAY_BALANCE -> _events.send(
                    PayEvent.EPayBalancePayEvent(
                        resp.data!!.epayBalanceElement!!
                    )
                )

                PayChannel.ALIPAY -> _events.send(
                    PayEvent.RouteAlipayEvent(
                        resp.data!!.aliPayElement!!
                    )
                )

                PayChannel.WE_CHAT -> _events.send(
                    PayEvent.RouteWeChatEvent(
                        resp.data!!.wxPayElement!!
                    )
                )

                PayChannel.BALANCE_PAY -> {}

                PayChannel.ANTOM, PayChannel.ALIPAY_CN_DM, PayChannel.ALIPAY_HK_DM -> {}
            }.exhaustive
            setLoading(false)
        }
    }

    /**
     * Does nothing when no bill id has been recorded.
     */
    fun payWithCode() {
        val code = _codeInput.value
        if (!code.isNullOrEmpty()) {
            payOrder(code)
        }
    }

    /**
     * Order of steps: optional real-name check, reuse of an existing bill, then creation with
     * agreements, coupon and premium selections. Routing follows the same per-channel rules as
     * payOrder.
     */
    fun createOrder(
        productId: String,
        payMethod: PayChannel,
        productVersion: String,
        productPriceCents: Long,
        needCheckRealName: Boolean
    ) {
        viewModelScope.launch {
            // 检查实名
            if (needCheckRealName) {
                val resp = AccountDetailApi.fetchAccountDetail()
                if (resp !is OkResponse) {
                    _events.send(PayEvent.ShowToast(resp.message))
                    return@launch
                }
                val data = resp.data!!
                if (data.account.realNameAuthStatus != VerificationStatus.SUCCEEDED.id) {
                    realNameRequiredFlag.value = true
                    return@launch
                }
            }
            // 优先用现有订单
            _codeInput.value?.let { id ->
                if (id.isNotEmpty() && payMethodState.value == payMethod) {
                    payOrder(id)
                    return@launch
                }
            }
            // 创建订单
            setLoading(true)
            // The agreement URLs are sent as the agreement ids; null agreements and null URLs are
            // dropped.
            val agreementIds = _agreementState.getPaymentApi().agreements.mapNotNull { it?.url }
            // A null selection means the order is created without a coupon.
            val coupon = couponsUIState.selectedCoupon.value
            val response = OrderApi.createOrder(
                productId, payMethod, agreementIds, productVersion, productPriceCents,
                coupon, premiumState.selectedAddedIds, premiumState.selectedMultipliedIds,
            )
            if (response is OkResponse) {
                // 共同字段处理
                response.data?.bill?.id?.let {
                    // 记录账单ID，用于查询和再次支付
                    _codeInput.value = it
                }
                payMethodState.value = payMethod
                // 分支处理
                when (payMethod) {
                    PayChannel.E_PAY_H5 -> {
                        _events.send(
                            PayEvent.RouteEPayHtmlEvent(
                                response.data!!.frontPay!!
                            )
                        )
                    }
                    PayChannel.E_PAY_BALANCE -> {
                        _events.send(
                            PayEvent.EPayBalancePayEvent(
                                response.data!!.epayBalanceElement!!
                            )
                        )
                    }
                    PayChannel.ALIPAY -> {
                        _events.send(
                            PayEvent.RouteAlipayEvent(
                                response.data!!.aliPayElement!!
                            )
                        )
                    }
                    PayChannel.WE_CHAT -> {
                        _events.send(
                            PayEvent.RouteWeChatEvent(
                                response.data!!.wxPayElement!!
                            )
                        )
                    }
                    PayChannel.BALANCE_PAY -> {
                    }

                    PayChannel.ANTOM, PayChannel.ALIPAY_CN_DM, PayChannel.ALIPAY_HK_DM -> {}
                }.exhaustive
            } else if (response is MiscError) {
                // The error kind in extra decides how the message is shown. Most kinds go through
                // the one-shot event channel, but the age limit and real-name limit kinds set
                // Compose state flags that the screen reads directly.
                when (response.extra as? String) {
                    "user_blocking" -> {
                        _events.send(PayEvent.ShowBlockedAlertDialog(response.message))
                    }

                    OrderLimit.GOODS_AGE_LIMIT.id -> {
                        showBlockedAlert(response.message)
                    }

                    OrderLimit.GOODS_REAL_NAME_LIMIT.id -> {
                        showToast(response.message)
                    }

                    else -> {
                        _events.send(PayEvent.ShowToast(response.message))
                    }
                }
            } else {
                _events.send(PayEvent.ShowToast(response.message))
            }
            // Reached for every creation outcome that did not throw, so the loading flag is
            // cleared after success and after each error branch.
            setLoading(false)
        }
    }

    /**
     * A suspend function that runs in the caller's scope. It returns false without touching the
     * loading flag when no bill id is recorded, and true only when the bill is reported paid.
     */
    suspend fun checkOrderStatus(): Boolean {
        val billId = _codeInput.value
        if (billId.isNullOrEmpty()) {
            return false
        }
        // 检查处理
        setLoading(true)
        val resp = PayOrderApi.fetchPayStatus(billId)
        val result = if (resp is OkResponse) {
            // checkPaid gives true for paid and false for not yet paid, which raises no dialog.
            // null raises the failure dialog, as does a non-OK status response.
            when (PaymentStatusChecker.checkPaid(resp.data!!)) {
                true -> {
                    // 需不需要显示收稿日历提示
                    if (!ProductsRepository.isBlockFeatureEnabled() &&
                        UserPermissions.buyerSchedule.value.get() == true
                    ) {
                        scheduleTipsDialogFlag.value = true
                        ProductsRepository.setBlockFeatureEnabled(true)
                    } else {
                        successDialogFlag.value = true
                    }
                    // Clears a failure dialog left from an earlier check once payment is
                    // confirmed.
                    failureDialogFlag.value = false
                    true
                }

                false -> false

                null -> {
                    failureDialogFlag.value = true
                    false
                }
            }.exhaustive
        } else {
            failureDialogFlag.value = true
            false
        }
        setLoading(false)
        return result
    }

    /**
     * Preview total minus the selected coupon's price. For example, 5000 cents with a 1000-cent
     * coupon gives 4000; with no coupon the full 5000 is payable.
     */
    fun getPayableAmountCents(): Long =
        getPreviewResponse().payOrderInfo.moneyCents - (couponsUIState.selectedCoupon.value?.couponPriceCents ?: 0L)

    /**
     * Groups the agreement data: the authorization state whose agreements feed createOrder's URL
     * list, the agreed checkbox and a scroll request for the screen.
     */
    class AgreementState {
        private val _paymentApi: ArtworkAuthorizationState = ArtworkAuthorizationState(false)

        fun getPaymentApi(): ArtworkAuthorizationState = _paymentApi

        private val _agreedFlag = mutableStateOf(false)

        fun isAgreed(): Boolean = _agreedFlag.value

        fun setAgreed(value: Boolean) {
            _agreedFlag.value = value
        }

        // Compose state that the screen can set to ask for a scroll to the agreement section;
        // nothing in this class changes it.
        var scrollToAgreement by mutableStateOf(false)

        /**
         * 购买协议链接
         * [agreementUrl] base agreement url
         * [productId] 产品 id
         */
        fun buildAgreementUrl(agreementUrl: String, productId: String): String = AgreementUrlBuilder(agreementUrl)
            .withScope(ProjectAction.BUY_PRODUCT).withGoodsId(productId).build()
    }

    /**
     * Holds the premium service definition from the latest preview, plus the user's selected item
     * ids and expansion flags, all as Compose state.
     */
    class PremiumServiceState {
        private val _premiumService: MutableState<PremiumService?> = mutableStateOf(null)

        fun getService() = _premiumService.value

        fun setService(service: PremiumService?) {
            _premiumService.value = service
        }

        /**
         * Falls back to 0 when no premium service is set.
         */
        fun getServiceLevel(): Int = getService()?.itemCount ?: 0
        private val _isAddedExpanded = mutableStateOf(false)
        val isAddedExpanded: Boolean
            get() = _isAddedExpanded.value

        private val _selectedAddedIds = mutableStateOf<List<AddedAmountItem.ID>>(emptyList())
        val selectedAddedIds: List<AddedAmountItem.ID>
            get() = _selectedAddedIds.value
        /**
         * Keeps only the service items whose id is selected. Selected ids with no item in the
         * current service are left out here, though selectedAddedIds still holds them.
         */
        val selectedAddedItems: List<AddedAmountItem>
            get() = getService()?.addedAmountItems?.filter { selectedAddedIds.contains(it.id) } ?: emptyList()

        private val _isMultipliedExpanded = mutableStateOf(false)
        val isMultipliedExpanded: Boolean
            get() = _isMultipliedExpanded.value

        private val _selectedMultipliedIds = mutableStateOf<List<MultipliedAmountItem.ID>>(emptyList())
        val selectedMultipliedIds: List<MultipliedAmountItem.ID>
            get() = _selectedMultipliedIds.value
        val selectedMultipliedItems: List<MultipliedAmountItem>
            get() = getService()?.multipliedAmountItems?.filter { selectedMultipliedIds.contains(it.id) } ?: emptyList()

        /**
         * Counts matched items rather than raw ids, so it follows the current service definition.
         */
        val selectedCount: Int
            get() = selectedMultipliedItems.size + selectedAddedItems.size

        var expanded by mutableStateOf(false)

        var priceDetailVisible by mutableStateOf(false)

        fun setSelectedAddedIds(ids: List<AddedAmountItem.ID>) {
            _selectedAddedIds.value = ids
        }

        fun setSelectedMultipliedIds(ids: List<MultipliedAmountItem.ID>) {
            _selectedMultipliedIds.value = ids
        }

        fun setAddedExpanded(expanded: Boolean) {
            _isAddedExpanded.value = expanded
        }

        fun setMultipliedExpanded(expanded: Boolean) {
            _isMultipliedExpanded.value = expanded
        }
    }

    fun setLoading(shouldShow: Boolean) {
        loadingFlag.value = shouldShow
    }

    /**
     * True when a bill id has been recorded by createOrder or payOrder.
     */
    fun hasCouponCode(): Boolean = !_codeInput.value.isNullOrEmpty()

    /**
     * Events collected from events: the four routing variants carry the channel payloads needed to
     * start payment, and the two Show variants carry message text.
     */
    sealed class PayEvent() {
        data class RouteWeChatEvent(val response: WxPayElement) : PayEvent() // to wechat pay
        data class RouteAlipayEvent(val response: AlipayElement) : PayEvent() // to alipay
        data class RouteEPayHtmlEvent(val element: EPayH5Element) : PayEvent()
        data class EPayBalancePayEvent(val payElement: EPayBalanceElement) : PayEvent()
        data class ShowToast(val msg: String) : PayEvent() // show toast
        data class ShowBlockedAlertDialog(val msg: String) : PayEvent()
    }
}
