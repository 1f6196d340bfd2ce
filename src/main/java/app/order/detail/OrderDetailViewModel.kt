/*
 * Backs an order detail screen: it loads one order through StoreOrderApi.getOrderDetail and
 * spreads the payload across LiveData, Compose state and the OrderDetailState actions object. Most
 * successful mutations (accept, cancel, terminate, reject, confirm receipt, deadline changes, file
 * add and delete, remark, pin) end by reloading the order, so the screen is rebuilt from server
 * data, not patched locally. initWithLaunchArgs must run first, because couponsUIState is lateinit
 * and is read when a load finishes and when accepting. Toasts, navigation, payment hand-offs and
 * playback go out as OrderDetailEvent values on the events flow. Each coroutine action turns the
 * loading overlay on at start and off before each return it takes.
 */
package app.order.detail

import app.repository2.LoginManager
import app.tracking.EventTracker
import android.content.Context
import android.net.Uri
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ui.util.AppContextHolder
import media.playback.AudioItemPlayingData as AudioPlayState
import app.pay2.BalanceChecker
import coreui.CoreActivity
import com.netease.huajia.core.model.help_center.BuyerNotHandleGuideQuestion
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.netease.huajia.order_donate_base.model.ElbeTro
import com.netease.huajia.orders_base.model.AlipayElement
import com.netease.huajia.orders_base.model.EPayBalanceElement
import com.netease.huajia.orders_base.model.EPayH5Element
import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.orders_base.model.UploadFileParams
import com.netease.huajia.orders_base.model.WxPayElement
import com.netease.huajia.product_order_detail.model.CancelledReasonPayloads
import com.netease.huajia.product_order_detail.model.OrderAbortForOrderDetail
import com.netease.huajia.product_order_detail.model.OrderDeadline
import com.netease.huajia.product_order_detail.model.OrderDeliveryStage
import com.netease.huajia.product_order_detail.model.OrderDetail
import com.netease.huajia.product_order_detail.model.OrderDetailExtras
import com.netease.huajia.product_order_detail.model.OrderDetailPayloads
import com.netease.huajia.product_order_preview.model.PayOrderInfo
import com.netease.huajia.products.model.ProductType
import config.AppConfig
import order.deadline.DeadlineApi
import app.order2.OrderFileSizeValidator as FileSizePolicy
import app.media3.FileUtils
import api.ConfigApi
import order.model.WaitingOrderType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.loadable.LoadState
import maintab.MainTab
import app.media2.LocalMedia
import app.media2.UploadScene as MediaCategory
import media.download.FileUploadUtil
import app.media2.MediaSelection as MediaItem
import app.crash.SentinelLogger as DownloadMonitor
import app.network.AlertResult as ApiError
import app.network.ApiResult
import app.network.OkResponse as ApiSuccess
import app.order.abort2.StoreOrderApi
import app.orders.OrderEvaluationApi
import ordercache.OrderCache
import productorders.OrderStatus2 as OrderStatus
import app.order.file.OrderDetailTab as DetailTab
import app.order.file.MediaType
import ordertypes.OrderCacheEntry
import app.orders.PayOrderApi
import app.pay3.PayChannel
import paychannel.firstEnabledPayMethod as pickDefaultPayMethod
import app.payment.PaymentStatusChecker as PayStatusResolver
import pay.ui.SelectedPayMethod
import prefs.AcceptOrderPrefs
import app.price.PriceFormatter.formatCents as formatYuan
import com.netease.huajia.R
import app.util.RandomUtil as RandomUtils
import rating.RatingStore as AppRating
import refresh.RefreshTimer
import com.netease.huajia.route.ChatRouter
import app.route.OrderNavigator2
import store.order.OrderApi as OrderStageApi
import filesaver.SaveResult as SaveFileResult
import app.layout.Tab as TabItem
import media.download.FileDownloadUtil as FileDownloader
import app.order.offer.InquiryTranslationState
import app.reporting.EventReporter
import app.reporting.TrackingEvent.FufEventId
import app.util.exhaustive
import ui.countingmode.CountingMode
import app.config2.UserPermissions
import coroutines.launchCatching as launchSafely
import com.netease.huajia.R as AbortR

/**
 * A ViewModel, so every coroutine launched in viewModelScope here is cancelled when the owning
 * screen is cleared, including reloads and uploads still in flight.
 */
class OrderDetailViewModel : ViewModel() {

    /**
     * Written once by initWithLaunchArgs; its null check makes later calls, such as after a
     * configuration change, do nothing.
     */
    var launchArgs: OrderNavigator2.OrderDetailArgs? = null
        private set
    /**
     * Message of the last failed getOrderDetail call; a later successful load does not clear it.
     */
    var errorMessage: String? = null
        private set
    val uiState = OrderDetailUiState()

    /**
     * Built lazily on first use. Each lambda reads the current field when invoked, not when the
     * object is built, so it sees orders loaded later. Loading, toasts, reloads, events and
     * payload application all route back into this model's own methods, so the actions object and
     * this class share one state.
     */
    val actions: OrderDetailState by lazy {
        OrderDetailState(
            { orderDetail.value?.id },
            { payOrderInfo.value?.id },
            { deliveryStage?.stageId },
            { viewModelScope },
            { shouldShow: Boolean -> setLoading(shouldShow) },
            { msg: String -> showToast(msg) },
            { orderId: String -> loadOrderDetailWithLoading(orderId) },
            { event: OrderDetailEvent -> events.emit(event) },
            { orderId: String, payload: OrderDetailPayloads -> updateLocalOrderDetailStateAfterLoaded(orderId, payload) },
        )
    }

    val loadState = MutableLiveData<LoadState>(LoadState.LOADING)
    var reloadOnResume = false
    var orderChanged = false
    /**
     * Last successfully loaded order. artworkFileBigImageViewAndCheck, agreeNewDeadline,
     * rejectNewDeadline and the size check in addOrderFile unwrap it with !!, so they expect a
     * load to have succeeded first.
     */
    val orderDetail = MutableLiveData<OrderDetail>()
    var orderAbort by mutableStateOf<OrderAbortForOrderDetail?>(null)
        private set
    val referencePageState = OrderReferencePageState()
    val priceHistoryPageState = ProductPriceHistoryPageState()
    val acceptedStage: MutableState<AcceptedStageForOrderDetail?> = mutableStateOf(null)
    val payMethods = MutableLiveData<List<PayMethod>>()
    /**
     * Kept private; payOrder uses its id only when no bill id has been stored yet in payOrderId.
     */
    private val payOrderInfo = MutableLiveData<PayOrderInfo>()
    val cancelReasons = MutableLiveData<CancelledReasonPayloads>()
    val orderExtras = MutableLiveData<OrderDetailExtras>()
    val payAccount = MutableLiveData<PayAccountForOrder>()
    val orderFileMedias = MutableLiveData<List<MediaItem>>()
    val badgeCount = MutableLiveData(0)
    /**
     * Bill id returned by the last successful pay entry. checkOrderStatus polls this id, and
     * payOrder prefers it over payOrderInfo's id.
     */
    private val payOrderId = MutableLiveData<String?>(null)
    val lastPayChannel: MutableState<PayChannel?> = mutableStateOf(null)
    val selectedPayOption: MutableState<SelectedPayMethod?> = mutableStateOf(null)
    /**
     * Keyed by order file id, holding a 0.0 to 1.0 fraction. Success sets 1.0, while cancel and
     * error remove the entry, so a missing key means no download is running or the last one
     * failed.
     */
    val downloadProgress: SnapshotStateMap<String, Double> = mutableStateMapOf()
    /**
     * Keyed by file URL, not file id; deleteOrderFile looks up the deleted file's fileUrl here to
     * decide whether to pause playback.
     */
    var audioStates: SnapshotStateMap<String, AudioPlayState> = mutableStateMapOf()
    var deliveryStage by mutableStateOf<OrderDeliveryStage?>(null)
    var orderDeadline by mutableStateOf<OrderDeadline?>(null)
        private set
    val helpCenterQuestions: MutableState<List<BuyerNotHandleGuideQuestion>?> = mutableStateOf(null)
    val pendingSaveFile: MutableState<OrderFile?> = mutableStateOf(null)
    val savingFile: MutableState<OrderFile?> = mutableStateOf(null)
    val isExpanded: MutableState<Boolean> = mutableStateOf(false)
    /**
     * A point on the SystemClock.elapsedRealtime clock, which is monotonic, so changing the
     * device's wall-clock time does not move the timeout; null means no timeout applies.
     */
    private var orderTimeoutAt: Long? = null
    /**
     * Set to true only by checkOrderStatus when the pay status resolves as paid; nothing here
     * resets it.
     */
    var paid: Boolean = false
    /**
     * Created in initWithLaunchArgs with the launch order id; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var couponsUIState: CouponUIState
    /**
     * Set once addWorks succeeds and never reset in this class.
     */
    var filesUploaded: Boolean = false

    /**
     * One tab per MainTab enum value, in declaration order.
     */
    val mainTabs: MutableState<List<TabItem>> =
        mutableStateOf(MainTab.values().map { tab -> TabItem(tab.id, tab.title) })
    /**
     * Default four detail tabs; getOrderDetail and updateLocalOrderDetailStateAfterLoaded check
     * this list by id before initialising the price-history and reference pages.
     */
    val detailTabs: MutableState<List<TabItem>> = mutableStateOf(
        listOf(DetailTab.FILE, DetailTab.ORDER_PROCESS, DetailTab.ORDER_PRICE_HISTORY, DetailTab.REFERENCES)
            .map { tab -> TabItem(tab.id, tab.tabName) }
    )
    /**
     * Both selections start on index 0, which for detailTabs is the FILE tab.
     */
    val selectedMainTab: MutableState<TabItem> = mutableStateOf(mainTabs.value[0])
    val selectedDetailTab: MutableState<TabItem> = mutableStateOf(detailTabs.value[0])
    val orderProcessPageState = OrderProcessPageState()
    /**
     * On each tick it reloads the current order if one is loaded. Every successful payload
     * application restarts it from the current elapsedRealtime.
     */
    val refreshTimer = RefreshTimer {
        orderDetail.value?.id?.let { loadOrderDetailWithLoading(it) }
    }
    var elbeTro by mutableStateOf<ElbeTro?>(null)
        private set
    /**
     * With three extra buffer slots and DROP_OLDEST, emit never suspends: a slow collector loses
     * the oldest pending events. Because there is no replay, events emitted while nobody collects
     * are lost.
     */
    val events = MutableSharedFlow<OrderDetailEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Same no-suspend, drop-oldest policy as events; fed only by notifyPickedSavePath.
     */
    val pickedSavePaths = MutableSharedFlow<PickedSavePath>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    fun setLoading(shouldShow: Boolean) {
        // Writes Compose state directly, so callers are expected to be on the main thread, as
        // viewModelScope's coroutines are.
        uiState.showLoading.value = shouldShow
    }

    suspend fun showToast(msg: String) {
        // Suspends only as long as emit does, which with this buffer policy is not at all.
        events.emit(OrderDetailEvent.ShowToast(msg))
    }

    /**
     * Example: canApplyServiceJoinRemainSecs = 90 received at elapsedRealtime 10,000 ms gives
     * orderTimeoutAt = 100,000, so this returns false until the clock reaches 100,000 ms and true
     * from then on.
     */
    fun isOrderTimedOut(): Boolean {
        val timeout = orderTimeoutAt
        return if (timeout == null) false else SystemClock.elapsedRealtime() >= timeout
    }

    /**
     * The tab list is rebuilt with the same four tabs as the default, and the FILE tab is
     * reselected.
     */
    fun initWithLaunchArgs(launchArgs: OrderNavigator2.OrderDetailArgs) {
        if (this.launchArgs != null) return
        this.launchArgs = launchArgs
        couponsUIState = CouponUIState(launchArgs.orderId)
        val tabs = mutableListOf(DetailTab.FILE)
        tabs.add(DetailTab.ORDER_PROCESS)
        tabs.add(DetailTab.ORDER_PRICE_HISTORY)
        tabs.add(DetailTab.REFERENCES)
        detailTabs.value = tabs.map { tab -> TabItem(tab.id, tab.tabName) }
        selectedDetailTab.value = detailTabs.value[0]
    }

    /**
     * Runs three steps in order: cancel reasons, price-history page init (only when that tab
     * exists), then the detail request. The Boolean is true exactly when the result is ApiSuccess,
     * and the raw result is returned so callers can toast its message.
     */
    suspend fun getOrderDetail(orderId: String): Pair<Boolean, ApiResult<OrderDetailPayloads>> {
        getCancelReasonConfigs()
        if (detailTabs.value.any { it.id == DetailTab.ORDER_PRICE_HISTORY.id }) {
            priceHistoryPageState.initPage(orderId)
        }
        val result = StoreOrderApi.getOrderDetail(orderId)
        val success = when (result) {
            is ApiSuccess -> {
                // A success is expected to carry non-null data; the !! throws otherwise.
                updateLocalOrderDetailStateAfterLoaded(orderId, result.data!!)
                true
            }
            is ApiError -> {
                // Kept for the screen to read; the failure is not toasted here, which
                // loadOrderDetailWithLoading does itself.
                errorMessage = result.message
                false
            }
        }
        return success to result
    }

    /**
     * Applies one payload: Compose state and orderDetail are set synchronously, while payMethods,
     * payOrderInfo, orderExtras, payAccount and orderFileMedias use postValue. Observers may
     * therefore see the new order before those values arrive. If several posts happen before the
     * main thread runs, LiveData delivers only the last one.
     */
    private suspend fun updateLocalOrderDetailStateAfterLoaded(orderId: String, payload: OrderDetailPayloads) {
        val detail = payload.order
        // Coupons (where the account may use them, as the order preview's coupon row) are loaded
        // before the detail is published, so the UI never sees a stale coupon state.
        if (UserPermissions.storeCoupon.get() == true) {
            couponsUIState.loadCoupons()
        }
        orderDetail.value = detail
        orderAbort = payload.orderAbortInfo
        deliveryStage = payload.currentDeliveryStage
        acceptedStage.value = payload.acceptedStage
        orderDeadline = payload.orderDeadline
        elbeTro = payload.elbeTro
        actions.setOffer(payload.offer)
        actions.setInquiry(payload.inquiry)
        // Sellers get a translatable form from the inquiry and no edit form; buyers get an edit
        // form only when the offer has a description.
        val isSeller = detail.isCurrentUserSeller
        actions.setCreateForm(
            if (isSeller) {
                InquiryTranslationState(
                    payload.inquiry?.id,
                    payload.inquiry?.description,
                    payload.inquiry?.descriptionTranslations,
                ) { viewModelScope }
            } else {
                null
            }
        )
        val offerContent = if (isSeller) null else payload.offer?.description
        actions.setEditForm(
            if (offerContent != null) {
                InquiryTranslationState(payload.offer?.id, offerContent, null) { viewModelScope }
            } else {
                null
            }
        )
        // Reference page state is initialised only when the REFERENCES tab is present.
        if (detailTabs.value.any { it.id == DetailTab.REFERENCES.id }) {
            referencePageState.initPage(detail)
        }

        val payMethodList = payload.payMethods
        val account = payload.payAccount
        // A new default is chosen only for a non-empty list and when pickDefaultPayMethod finds
        // one. Otherwise the previous selection stays as it was, which may be a method missing
        // from the new list.
        if (!payMethodList.isNullOrEmpty()) {
            val option = pickDefaultPayMethod(payMethodList)?.let { method ->
                SelectedPayMethod(method, account?.bankcards?.firstOrNull()?.payId)
            }
            if (option != null) {
                selectedPayOption.value = option
            }
        }
        // A null list is published as empty, so observers never receive null from this path.
        payMethods.postValue(payMethodList ?: emptyList())
        // When the payload has no pay info, the previous value is left unchanged.
        payload.payOrderInfo?.let { payOrderInfo.postValue(it) }
        val extras = payload.extras
        orderExtras.postValue(extras)
        actions.setPremiumService(extras.premiumServiceDM)
        actions.fillFromInquiry()
        val remainingSeconds = extras.interferedInfo?.canApplyServiceJoinRemainSecs
        // Example: 300 remaining seconds loaded at elapsedRealtime 50,000 ms gives a timeout at
        // 350,000 ms; a missing value clears any earlier timeout.
        orderTimeoutAt = if (remainingSeconds != null) {
            SystemClock.elapsedRealtime() + remainingSeconds * 1000
        } else {
            null
        }
        payAccount.postValue(payload.payAccount)

        // Each order file becomes a media item with URL, name and size. The FILE tab's badge is
        // set to the file count, so three files show a badge of 3.
        val medias = detail.orderFiles.map { file ->
            MediaItem(media = Media(url = file.fileUrl, name = file.fileName, size = file.fileSize))
        }
        orderFileMedias.postValue(medias)
        detailTabs.value = detailTabs.value.map { tab ->
            if (tab.id == DetailTab.FILE.id) tab.copy(badgeCount = medias.size) else tab
        }
        // The cache is keyed by order id and stores the product's original snapshot name.
        OrderCache.put(mapOf(orderId to OrderCacheEntry(orderId, detail.productOriginalSnapshot.name)))
        refreshTimer.start(SystemClock.elapsedRealtime())
    }

    /**
     * Fire-and-forget reload with the overlay; a failure is toasted with the API message and
     * leaves the previous order shown.
     */
    fun loadOrderDetailWithLoading(orderId: String) {
        viewModelScope.launch {
            setLoading(true)
            val (success, result) = getOrderDetail(orderId)
            if (!success) {
                showToast(result.message)
            }
            setLoading(false)
        }
    }

    /**
     * A failed request is ignored and the last loaded reasons stay in place.
     */
    suspend fun getCancelReasonConfigs() {
        val result = StoreOrderApi.getCancelReasons()
        if (result is ApiSuccess) {
            cancelReasons.value = result.data!!
        }
    }

    /**
     * Cached after the first success. A failure leaves the value null, so the next call retries,
     * and the already-loaded path never touches the overlay.
     */
    suspend fun getHelpCenterConfigs() {
        if (helpCenterQuestions.value != null) return
        setLoading(true)
        when (val result = ConfigApi.fetchHelpCenterConfig(WaitingOrderType.PRODUCT)) {
            is ApiSuccess -> helpCenterQuestions.value = result.data!!.questions
            is ApiError -> showToast(result.message)
        }
        setLoading(false)
    }

    fun canDeleteFile(orderDetail: OrderDetail, orderFile: OrderFile): Boolean {
        var isDeletable = orderDetail.isCurrentUserSeller
        if (!isDeletable) return false
        // Only reached for sellers. For an ongoing order, deliveryStage must already be loaded or
        // this throws.
        val currentStageNumber by lazy { deliveryStage!!.stageId }
        // Example for a seller on an ongoing order in stage 2: a stage-3 file is deletable, a
        // stage-2 file only while that stage has no payPercent, and a stage-1 file never. Any
        // cancel or terminate in progress blocks deletion. NEW and PAID orders allow any file, and
        // other statuses only additional files. The lazy keeps deliveryStage from being read
        // outside the ONGOING branch.
        return when (orderDetail.status) {
            OrderStatus.NEW, OrderStatus.PAID -> true
            OrderStatus.ONGOING ->
                if (orderDetail.isCancelOrTerminateInProgress) {
                    false
                } else if (orderFile.stageId > currentStageNumber) {
                    true
                } else if (orderFile.stageId == currentStageNumber) {
                    deliveryStage!!.payPercent == null
                } else {
                    false
                }
            else -> orderFile.isAdditional
        }.exhaustive
    }

    /**
     * Only the buyer, matched by comparing the logged-in account with the buyer's uid, may
     * download, and only previewable files while downloads are enabled in config.
     */
    fun canDownloadFile(orderDetail: OrderDetail, orderFile: OrderFile): Boolean {
        return LoginManager.userAccount == orderDetail.buyer.uid &&
            orderFile.isPreviewable &&
            AppConfig.isFileDownloadEnabled()
    }

    /**
     * An ongoing order accepts uploads from the seller or while a cancel or terminate is in
     * progress. Finished, terminated and admin-closed orders accept them from anyone, and other
     * statuses only from the seller.
     */
    fun canUploadFile(orderDetail: OrderDetail): Boolean {
        return when (orderDetail.status) {
            OrderStatus.ONGOING -> orderDetail.isCurrentUserSeller || orderDetail.isCancelOrTerminateInProgress
            OrderStatus.FINISHED, OrderStatus.TERMINATED, OrderStatus.ADMIN_CLOSED -> true
            else -> orderDetail.isCurrentUserSeller
        }
    }

    /**
     * True for FINISHED, TERMINATED and ADMIN_CLOSED, and for ONGOING only while a cancel or
     * terminate is in progress; every other status gives false.
     */
    fun canOrderBeSubmitted(orderDetail: OrderDetail): Boolean {
        val status = orderDetail.status
        if (status != OrderStatus.ONGOING) {
            return status == OrderStatus.FINISHED ||
                status == OrderStatus.TERMINATED ||
                status == OrderStatus.ADMIN_CLOSED
        }
        return orderDetail.isCancelOrTerminateInProgress
    }

    /**
     * When no order is loaded, a null status is passed to the size policy.
     */
    fun canShowFileAction(orderFile: OrderFile): Boolean {
        val detail = orderDetail.value
        return FileSizePolicy.isWithinLimit(detail?.status, orderFile.fileSize)
    }

    /**
     * Does nothing without a stored bill id. A paid result sets paid, tracks the price and shows
     * success while hiding the unknown notice. An unpaid result changes nothing. A null status or
     * a failed request shows the unknown-result notice.
     */
    fun checkOrderStatus(context: Context) {
        val id = payOrderId.value
        if (id.isNullOrEmpty()) return
        viewModelScope.launch {
            setLoading(true)
            val result = PayOrderApi.fetchPayStatus(id)
            if (result is ApiSuccess) {
                when (PayStatusResolver.checkPaid(result.data!!)) {
                    true -> {
                        paid = true
                        // formatYuan turns the price in cents into a string, which is parsed back
                        // to a Double for tracking; with no order loaded, the amount is null.
                        val amount = orderDetail.value?.let { formatYuan(it.payPriceCents) }?.toDouble()
                        // The built pay-success event (its product type fixed by the tracker).
                        EventTracker.logPayDetailView(context, payPriceCny = amount)
                        uiState.showPaySuccess.value = true
                        uiState.showPayResultUnknown.value = false
                    }
                    false -> Unit
                    null -> {
                        uiState.showPayResultUnknown.value = true
                    }
                }.exhaustive
            } else {
                uiState.showPayResultUnknown.value = true
            }
            setLoading(false)
        }
    }

    suspend fun closePage() {
        events.emit(OrderDetailEvent.ClosePage)
    }

    /**
     * While an abort is recorded on the order, a tip with the in-progress message is shown instead
     * of the dialog.
     */
    fun onDalvoViaClick(context: Context) {
        if (orderAbort != null) {
            uiState.showAbortTip.value = true
            uiState.abortTipMessage.value = context.getString(AbortR.string.order_abort_in_progress)
            return
        }
        uiState.showDalvoViaDialog.value = true
    }

    /**
     * A bill id from an earlier pay entry takes precedence over the order's pay info id, and
     * nothing happens without either. With no selected option, a null channel is sent. On success
     * the channel and new bill id are stored before the channel-specific hand-off event.
     */
    fun payOrder() {
        val id = payOrderId.value ?: payOrderInfo.value?.id
        if (id.isNullOrEmpty()) return
        viewModelScope.launch {
            setLoading(true)
            val channel = selectedPayOption.value?.payMethod?.methodType
            val result = PayOrderApi.postPayEntry(id, channel)
            if (result !is ApiSuccess) {
                showToast(result.message)
                setLoading(false)
                return@launch
            }
            lastPayChannel.value = channel
            payOrderId.value = result.data!!.bill.id
            // Each routed channel expects its matching element in the response, and the !! throws
            // if it is absent. BALANCE_PAY, ANTOM, the two ALIPAY_*_DM channels and null emit no
            // event.
            when (channel) {
                PayChannel.WE_CHAT ->
                    events.emit(OrderDetailEvent.RouteWeChatEvent(result.data!!.wxPayElement!!))
                PayChannel.E_PAY_BALANCE ->
                    events.emit(OrderDetailEvent.EPayBalancePayResultEvent(result.data!!.epayBalanceElement!!))
                PayChannel.ALIPAY ->
                    events.emit(OrderDetailEvent.RouteAlipayEvent(result.data!!.aliPayElement!!))
                PayChannel.BALANCE_PAY -> Unit
                PayChannel.E_PAY_H5 ->
                    events.emit(OrderDetailEvent.RouteEPayHtmlEvent(result.data!!.frontPay!!))
                PayChannel.ANTOM, PayChannel.ALIPAY_CN_DM, PayChannel.ALIPAY_HK_DM, null -> Unit
            }.exhaustive
            setLoading(false)
        }
    }

    /**
     * Only E_PAY_BALANCE runs a pre-check: the account balance against the order's payPriceCents.
     * With no order loaded or a failed check, it returns without paying. Every other channel, and
     * no selection, goes straight to payOrder.
     */
    suspend fun preparePayOrder(context: Context) {
        when (selectedPayOption.value?.payMethod?.methodType) {
            PayChannel.E_PAY_BALANCE -> {
                val detail = orderDetail.value ?: return
                if (!BalanceChecker.checkBalance(context, payAccount.value, detail.payPriceCents)) return
                payOrder()
            }
            PayChannel.BALANCE_PAY, PayChannel.WE_CHAT, PayChannel.E_PAY_H5, PayChannel.ALIPAY,
            PayChannel.ANTOM, PayChannel.ALIPAY_CN_DM, PayChannel.ALIPAY_HK_DM, null -> payOrder()
        }
    }

    /**
     * Needs a loaded delivery stage, or it returns at once. The stage id is captured before the
     * reload, so after reloading it is compared with the refreshed totalStage. Only confirming the
     * last stage adds the rating score and routes to the review page.
     */
    fun confirmReceiveOrder(orderId: String, rating: Int?) {
        val stage = deliveryStage ?: return
        viewModelScope.launch {
            setLoading(true)
            val result = OrderStageApi.acceptWork(orderId, stage.stageId, rating)
            if (result !is ApiSuccess) {
                showToast(result.message)
                setLoading(false)
                return@launch
            }
            getOrderDetail(orderId)
            showToast(AppContextHolder.getAppContext().getString(R.string.confirm_receive_success))
            if (stage.stageId == orderDetail.value!!.totalStage) {
                // Timed-out SevenDays and TwentyFourHours products skip the score; every other
                // type, and an unknown type, adds it.
                val shouldRate = when (orderDetail.value?.productOriginalSnapshot?.type) {
                    ProductType.SevenDays, ProductType.TwentyFourHours ->
                        orderDetail.value?.isTimeout != true
                    ProductType.General, ProductType.Roll, ProductType.Finished, ProductType.Auction,
                    is ProductType.Value, null -> true
                }
                if (shouldRate) {
                    AppRating.addScore(100)
                }
                events.emit(OrderDetailEvent.RouteOrderReviewEvent(orderId))
            }
            setLoading(false)
        }
    }

    /**
     * Sends the selected coupon's id, or null when none is chosen. The first successful accept
     * shows the tip once and records that in AcceptOrderPrefs; later accepts show a toast instead.
     * On failure the accept dialog stays open.
     */
    fun acceptOrder(orderId: String, price: Long?) {
        viewModelScope.launch {
            setLoading(true)
            val result = OrderStageApi.acceptOrder(orderId, price, couponsUIState.selectedCoupon.value?.id)
            if (result !is ApiSuccess) {
                showToast(result.message)
                setLoading(false)
                return@launch
            }
            if (!AcceptOrderPrefs.hasShownAcceptTip) {
                uiState.showAcceptOrderTip.value = true
                AcceptOrderPrefs.hasShownAcceptTip = true
            } else {
                showToast("\u5df2\u63a5\u5355")
            }
            uiState.showAcceptOrderDialog.value = false
            getOrderDetail(orderId)
            setLoading(false)
        }
    }

    /**
     * Each of cancel, terminate and reject closes its dialog and reloads only on success; on
     * failure the dialog stays open with a toast.
     */
    fun cancelOrder(orderId: String, reasonType: Int) {
        viewModelScope.launch {
            setLoading(true)
            val result = StoreOrderApi.cancelOrder(orderId, reasonType)
            if (result !is ApiSuccess) {
                showToast(result.message)
                setLoading(false)
                return@launch
            }
            showToast(AppContextHolder.getAppContext().getString(R.string.operation_success))
            uiState.showCancelOrderDialog.value = false
            getOrderDetail(orderId)
            setLoading(false)
        }
    }

    /**
     * Terminating goes through StoreOrderApi.closeOrder with the chosen reason type.
     */
    fun terminateOrder(orderId: String, reasonType: Int) {
        viewModelScope.launch {
            setLoading(true)
            val result = StoreOrderApi.closeOrder(orderId, reasonType)
            if (result !is ApiSuccess) {
                showToast(result.message)
                setLoading(false)
                return@launch
            }
            showToast(AppContextHolder.getAppContext().getString(R.string.operation_success))
            uiState.showTerminateOrderDialog.value = false
            getOrderDetail(orderId)
            setLoading(false)
        }
    }

    /**
     * Same flow as cancelOrder, but the dialog is closed before the success toast.
     */
    fun rejectOrder(orderId: String, reasonType: Int) {
        viewModelScope.launch {
            setLoading(true)
            val result = StoreOrderApi.rejectOrder(orderId, reasonType)
            if (result !is ApiSuccess) {
                showToast(result.message)
                setLoading(false)
                return@launch
            }
            uiState.showRejectOrderDialog.value = false
            showToast(AppContextHolder.getAppContext().getString(R.string.operation_success))
            getOrderDetail(orderId)
            setLoading(false)
        }
    }

    // The pause-or-leave check on back: only while the order's countdown runs, so there is one to pause.
    val needCheckBeforeLeave: Boolean
        get() = orderDetail.value?.countdownStatus == CountingMode.COUNTING

    // Nothing tells what the confirmed action is; confirming closes the dialog.
    fun confirmAction() {
        uiState.confirmActionShown.value = false
    }

    // The build has no call that syncs a deadline to the schedule; the confirm shows the synced notice.
    fun syncDeadlineToSchedule() {
        uiState.deadlineEditorShown.value = false
        uiState.scheduleSyncedShown.value = true
    }

    /**
     * Only closes the editor; no schedule notice is shown.
     */
    fun skipDeadlineSync() {
        uiState.deadlineEditorShown.value = false
    }

    /**
     * The dialog closes only on success, so after an error it stays open for another try.
     */
    fun createNewDeadlineForOrder(orderId: String, newDeadline: Long) {
        viewModelScope.launch {
            setLoading(true)
            when (val result = DeadlineApi.createDeadline(orderId, newDeadline)) {
                is ApiSuccess -> {
                    uiState.showCreateDeadlineDialog.value = false
                    getOrderDetail(orderId)
                }
                is ApiError -> showToast(result.message)
            }
            setLoading(false)
        }
    }

    /**
     * Both deadline responses need orderDeadline and orderDetail loaded; the !! throws otherwise.
     */
    fun agreeNewDeadline() {
        viewModelScope.launch {
            setLoading(true)
            when (val result = DeadlineApi.agreeDeadline(orderDeadline!!.deadlineId)) {
                is ApiSuccess -> {
                    uiState.showDeadlineRequestDialog.value = false
                    getOrderDetail(orderDetail.value!!.id)
                }
                is ApiError -> showToast(result.message)
            }
            setLoading(false)
        }
    }

    fun rejectNewDeadline() {
        viewModelScope.launch {
            setLoading(true)
            when (val result = DeadlineApi.rejectDeadline(orderDeadline!!.deadlineId)) {
                is ApiSuccess -> {
                    uiState.showDeadlineRequestDialog.value = false
                    getOrderDetail(orderDetail.value!!.id)
                }
                is ApiError -> showToast(result.message)
            }
            setLoading(false)
        }
    }

    /**
     * Loads the order first when none is present. Rejects the batch if existing plus new bytes
     * exceed the limit. Uploads files one by one, skipping those that fail, and registers only the
     * successful ones with addWorks.
     */
    fun addOrderFile(orderId: String, localMediaList: List<LocalMedia>) {
        if (localMediaList.isEmpty()) return
        viewModelScope.launch {
            setLoading(true)
            if (orderDetail.value == null) {
                val (success, result) = getOrderDetail(orderId)
                if (!success) {
                    showToast(result.message)
                    setLoading(false)
                    return@launch
                }
            }
            val newFilesSize = localMediaList.sumOf { it.size }
            val existingFilesSize = orderDetail.value!!.orderFiles.sumOf { it.fileSize }
            // Falls back to 1 GiB when the order extras are not loaded
            val maxTotalSize = orderExtras.value?.artworkMaxSize ?: 1073741824L
            // Example with the 1 GiB limit: 629,145,600 existing bytes plus 524,288,000 new bytes
            // make 1,153,433,600, which exceeds 1,073,741,824, so the toast shows and nothing is
            // uploaded.
            if (existingFilesSize + newFilesSize > maxTotalSize) {
                showToast(
                    AppContextHolder.getAppContext().getString(
                        R.string.order_files_total_size_exceeded,
                        FileUtils.formatSize(maxTotalSize),
                    )
                )
                setLoading(false)
                return@launch
            }

            val uploadFiles = ArrayList<UploadFileParams>()
            // One trace id per batch, so the failure reports from a single call can be matched to
            // each other.
            val traceId = RandomUtils.randomString(16)
            for (localMedia in localMediaList) {
                try {
                    val media = FileUploadUtil.uploadFileInternal(
                        localMedia, true, false, MediaCategory.UNDEFINED,
                        listener = null,
                    )
                    uploadFiles.add(
                        UploadFileParams(media.url, localMedia.name, media.size ?: 0L, localMedia.dbMimeType ?: "")
                    )
                } catch (e: UploadException) {
                    EventReporter.reportLogFileUploadFailure(
                        FufEventId.PRODUCT_ORDER,
                        traceId,
                        orderId,
                        localMedia.dbMimeType,
                        localMedia.size,
                        localMedia.name,
                        localMedia.filePath,
                        e.name,
                        e.cause,
                        e.fpErrorInfo,
                        e.message,
                        e.responseBody,
                        e.headers,
                    )
                    e.printStackTrace()
                    showToast(e.message)
                }
            }
            // When every upload failed, each failure has already been toasted, so it just stops.
            if (uploadFiles.isEmpty()) {
                setLoading(false)
                return@launch
            }
            val result = StoreOrderApi.addWorks(orderId, uploadFiles)
            if (result is ApiSuccess) {
                filesUploaded = true
                getOrderDetail(orderId)
            } else {
                showToast(result.message)
            }
            setLoading(false)
        }
    }

    /**
     * After a successful delete it reloads, then pauses playback if the deleted file is audio
     * currently playing. Audio state is found by the file's URL.
     */
    fun deleteOrderFile(orderFile: OrderFile) {
        viewModelScope.launch {
            setLoading(true)
            val result = StoreOrderApi.deleteWork(orderFile.id)
            if (result !is ApiSuccess) {
                showToast(result.message)
                setLoading(false)
                return@launch
            }
            orderDetail.value?.id?.let { getOrderDetail(it) }
            if (orderFile.category == MediaType.AUDIO) {
                val audioState = audioStates[orderFile.fileUrl]
                if (audioState != null && audioState.isPlaying) {
                    pauseMedia()
                }
            }
            showToast(AppContextHolder.getAppContext().getString(R.string.delete_file_success))
            setLoading(false)
        }
    }

    /**
     * Fetches a fresh order but copies only the timeout fields into the current one. A timed-out
     * order of a type other than SevenDays or TwentyFourHours shows the timeout dialog and never
     * opens the upload sheet. Every other case, including a failed request, opens the sheet.
     */
    fun checkForTimeoutBeforeUploadingFile(orderId: String) {
        viewModelScope.launchSafely {
            setLoading(true)
            when (val result = StoreOrderApi.getOrderDetail(orderId)) {
                is ApiSuccess -> {
                    val detail = result.data!!.order
                    if (detail.isTimeout == true) {
                        orderDetail.postValue(
                            orderDetail.value?.copy(timeoutInfo = detail.timeoutInfo, isTimeout = detail.isTimeout)
                        )
                        when (detail.productOriginalSnapshot.type) {
                            ProductType.SevenDays, ProductType.TwentyFourHours -> Unit
                            ProductType.General, ProductType.Roll, ProductType.Finished, ProductType.Auction,
                            is ProductType.Value -> {
                                uiState.showUploadTimeoutDialog.value = true
                                setLoading(false)
                                return@launchSafely
                            }
                        }
                    }
                }
                is ApiError -> Unit
            }
            setLoading(false)
            uiState.showUploadFileSheet.value = true
        }
    }

    /**
     * Finished orders need only a previewable file, while other statuses also need it accessible.
     * A non-viewable file becomes the action target only when uploads are allowed. Example: with a
     * null index and the file third in orderFiles, the viewer opens at 2; a file not found opens
     * at 0.
     */
    fun artworkFileBigImageViewAndCheck(orderFile: OrderFile, orderFiles: List<OrderFile>, index: Int?) {
        val isViewable = when (orderDetail.value!!.status) {
            OrderStatus.FINISHED -> orderFile.isPreviewable
            OrderStatus.NEW, OrderStatus.PAID, OrderStatus.ONGOING, OrderStatus.TERMINATED,
            OrderStatus.ADMIN_CLOSED, OrderStatus.BUYER_CANCELLED, OrderStatus.PAY_TIMEOUT,
            OrderStatus.PAY_CANCELLED, OrderStatus.SELLER_REFUSED, OrderStatus.WAIT_SELLER_PRICE,
            OrderStatus.WAIT_BUYER_CONFIRM_PRICE, null -> orderFile.isPreviewable && orderFile.isAccessible
        }
        if (!isViewable) {
            if (canUploadFile(orderDetail.value!!)) {
                uiState.fileActionTarget.value = orderFile
            }
            return
        }
        val initialIndex = if (index == null) {
            val indexOfFile = orderFiles.indexOf(orderFile)
            if (indexOfFile != -1) indexOfFile else 0
        } else {
            index
        }
        viewModelScope.launch {
            routeImageViewer("order_artwork_image_viewer", orderFiles.map { it.fileUrl }, initialIndex)
        }
    }

    /**
     * Saves to the picked URI. Progress, success, cancel and error all update downloadProgress
     * under the file id, and the toasts are launched in viewModelScope because onSuccess and
     * onError are not suspending.
     */
    suspend fun downloadFileToSavePath(orderFile: OrderFile, saveUri: Uri?, activity: CoreActivity) {
        FileDownloader.download(
            activity, orderFile.fileUrl, saveUri, orderFile.fileName, orderFile.fileType,
            downloadListener = object : FileDownloader.DefaultDownloadListener() {
                override suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float) {
                    downloadProgress[orderFile.id] = progress.toDouble()
                }

                override fun onSuccess(saveFileResult: SaveFileResult) {
                    downloadProgress[orderFile.id] = 1.0
                    viewModelScope.launch {
                        showToast(AppContextHolder.getAppContext().getString(R.string.file_saved))
                    }
                }

                override fun onCancelled() {
                    downloadProgress.remove(orderFile.id)
                }

                override fun onError(cause: Throwable) {
                    DownloadMonitor.logProductOrderFileDownloadFailure(
                        orderFile.fileUrl, orderDetail.value?.id, orderFile.fileType, orderFile.fileSize, orderFile.fileName, cause,
                    )
                    downloadProgress.remove(orderFile.id)
                    viewModelScope.launch {
                        showToast(AppContextHolder.getAppContext().getString(R.string.file_save_failed))
                    }
                }
            },
        )
    }

    /**
     * Same as downloadFileToSavePath but with no save URI, and its toasts go through launchSafely.
     */
    suspend fun downloadOrderFile(activity: CoreActivity, orderFile: OrderFile) {
        FileDownloader.download(
            activity, orderFile.fileUrl, null, orderFile.fileName, orderFile.fileType,
            downloadListener = object : FileDownloader.DefaultDownloadListener() {
                override suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float) {
                    downloadProgress[orderFile.id] = progress.toDouble()
                }

                override fun onSuccess(saveFileResult: SaveFileResult) {
                    downloadProgress[orderFile.id] = 1.0
                    viewModelScope.launchSafely {
                        showToast(AppContextHolder.getAppContext().getString(R.string.file_saved))
                    }
                }

                override fun onCancelled() {
                    downloadProgress.remove(orderFile.id)
                }

                override fun onError(cause: Throwable) {
                    downloadProgress.remove(orderFile.id)
                    DownloadMonitor.logProductOrderFileDownloadFailure(
                        orderFile.fileUrl, orderDetail.value?.id, orderFile.fileType, orderFile.fileSize, orderFile.fileName, cause,
                    )
                    viewModelScope.launchSafely {
                        showToast(AppContextHolder.getAppContext().getString(R.string.file_save_failed))
                    }
                }
            },
        )
    }

    /**
     * Consumes the pending file: emits it with the picked URI, which may be null, and then clears
     * it. With nothing pending, the URI is dropped.
     */
    fun notifyPickedSavePath(uri: Uri?) {
        viewModelScope.launch {
            val file = pendingSaveFile.value
            if (file != null) {
                pickedSavePaths.emit(PickedSavePath(file, uri))
                pendingSaveFile.value = null
            }
        }
    }

    fun playMedia(url: String) {
        viewModelScope.launch {
            events.emit(OrderDetailEvent.PlayMedia(true, url))
        }
    }

    /**
     * Pause is sent with an empty URL, so it is not tied to a particular file.
     */
    fun pauseMedia() {
        viewModelScope.launch {
            events.emit(OrderDetailEvent.PlayMedia(false, ""))
        }
    }

    /**
     * A null id returns before the overlay turns on. The overlay is set synchronously, before the
     * coroutine starts.
     */
    fun remarkOrder(orderId: String?, remark: String) {
        if (orderId == null) return
        setLoading(true)
        viewModelScope.launch {
            val result = OrderEvaluationApi.postRemark(orderId, remark)
            if (result is ApiSuccess) {
                getOrderDetail(orderId)
            } else {
                showToast(result.message)
            }
            setLoading(false)
        }
    }

    suspend fun routeImageViewer(page: String, imageUrls: List<String>, initialIndex: Int) {
        events.emit(OrderDetailEvent.RouteImageViewerEvent(page, imageUrls, initialIndex))
    }

    fun routerToDalvoViaPage() {
        viewModelScope.launch {
            events.emit(OrderDetailEvent.RouteDalvoViaEvent)
        }
    }

    fun routerToMsgPinListPage(sessionId: String) {
        viewModelScope.launch {
            events.emit(OrderDetailEvent.RouterMsgPinList(sessionId))
        }
    }

    /**
     * Opens chat with the other party's IM account, the buyer's for a seller and the seller's for
     * a buyer; with no order loaded, only the overlay flickers.
     */
    fun routerToChat(orderId: String, context: Context) {
        setLoading(true)
        viewModelScope.launch {
            // The counterpart's IM account, as the bar's contact button opens it.
            orderDetail.value?.let { ChatRouter.openChatWithExtras(context, if (it.isCurrentUserSeller) it.buyer.nimAccountId else it.seller.nimAccountId) }
            setLoading(false)
        }
    }

    /**
     * Runs without the overlay; success reloads the order to show the new flag.
     */
    fun updateOrderFlag(isStarred: Boolean) {
        val id = orderDetail.value?.id ?: return
        viewModelScope.launch {
            when (val result = OrderEvaluationApi.postPin(id, isStarred)) {
                is ApiSuccess -> getOrderDetail(id)
                is ApiError -> showToast(result.message)
            }
        }
    }

    /**
     * Carries the file to save and the URI picked for it, which is null when no location was
     * chosen.
     */
    data class PickedSavePath(val orderFile: OrderFile, val saveUri: Uri?)

    /**
     * One-off signals for the screen, sent through events or, for picked save paths, through
     * pickedSavePaths; they are not replayed to late collectors.
     */
    sealed class OrderDetailEvent {

        abstract class TextEvent : OrderDetailEvent() {
            abstract val text: String
        }

        object ClosePage : OrderDetailEvent()

        data class EPayBalancePayResultEvent(val payElement: EPayBalanceElement) : OrderDetailEvent()

        data class OpenCameraEvent(val medias: List<MediaItem>?) : OrderDetailEvent()

        object DismissPage : OrderDetailEvent()

        data class PickingAlbumEvent(val medias: List<MediaItem>?) : OrderDetailEvent()

        data class PickingFileEvent(val medias: List<MediaItem>?) : OrderDetailEvent()

        data class PickingSavePathEvent(val orderFile: OrderFile) : OrderDetailEvent()

        /**
         * isPlaying true starts the given URL, and false with an empty URL pauses.
         */
        data class PlayMedia(val isPlaying: Boolean, val url: String) : OrderDetailEvent()

        data class RouteAlipayEvent(val response: AlipayElement) : OrderDetailEvent()

        data class RouteEPayHtmlEvent(val payElement: EPayH5Element) : OrderDetailEvent()

        data class RouteImageViewerEvent(
            val page: String,
            val imageUrls: List<String>,
            val initialIndex: Int,
        ) : OrderDetailEvent()

        data class RouteOrderReviewEvent(val orderId: String) : OrderDetailEvent()

        data class RouteWeChatEvent(val response: WxPayElement) : OrderDetailEvent()

        object RouteDalvoViaEvent : OrderDetailEvent()

        data class RouterMsgPinList(val sessionId: String) : OrderDetailEvent()

        data class RouterOrderOffer(val isModifyOffer: Boolean) : OrderDetailEvent()

        data class ShowToast(val msg: String) : OrderDetailEvent()

        /** Reloads the order (the activity's own event after an offer or a verification). */
        object Refresh : OrderDetailEvent()
    }
}
