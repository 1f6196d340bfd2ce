/*
 * Holds the state and actions behind an order detail screen: Compose mutable state for the
 * inquiry, offer and premium service, plus actions that accept work, cancel an offer or inquiry,
 * or send inquiry edits. Each server action reads the order id through a getter and stops if it is
 * null. It then shows the loading indicator and launches a coroutine in the supplied scope. On
 * success it reloads the detail through loadOrderDetailWithLoading; on failure it shows the
 * message as a toast. fillFromInquiry copies the stored inquiry into orderState, so setInquiry and
 * setPremiumService must be called before it.
 */
package app.order.detail

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.media2.MediaManagement as MediaSelection
import app.order.abort2.SellerOfferApi
import app.order.abort2.StoreOrderApi
import app.order.offer.InquiryTranslationState
import com.netease.huajia.product_order_list.model.UserOrdersSummaryPayload as OrderSummary
import app.network.FailureResult
import app.network.ApiResponse2 as SuccessResult
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.product_order_detail.model.Inquiry
import com.netease.huajia.product_order_detail.model.Offer
import com.netease.huajia.product_order_detail.model.OrderDetail
import com.netease.huajia.product_order_detail.model.OrderDetailPayloads
import com.netease.huajia.products.model.PremiumServiceDM
import product.inquiry.ProductInquiryInputDialogState
import sitetype.DefaultSiteProvider
import sitetype.SiteType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Order id, stage id and scope are passed in as getters, so each action reads their current values
 * when it runs.
 */
class OrderDetailState(
    private val getOrderId: () -> String?,
    private val getPayOrderId: () -> String?,
    private val getCurrentStageId: () -> Int?,
    private val getScope: () -> CoroutineScope,
    private val showLoading: (Boolean) -> Unit,
    private val showToast: suspend (String) -> Unit,
    private val loadOrderDetailWithLoading: (String) -> Unit,
    private val emitViewEvent: suspend (OrderDetailViewModel.OrderDetailEvent) -> Unit,
    private val onFinishedProductOrderPolled: suspend (String, OrderDetailPayloads) -> Unit
) {
    /**
     * Chosen once, at construction, from the default site: HUAJIA gets no controller, and
     * DRAW_MARKET gets a file-poll controller that reports through onFinishedProductOrderPolled.
     */
    private val orderOfferController: FinishedProductOrderFilePollStateDM? =
        when (DefaultSiteProvider.getDefaultSite()) {
            SiteType.HUAJIA -> null
            SiteType.DRAW_MARKET -> FinishedProductOrderFilePollStateDM(
                getScope,
                getOrderId,
                onFinishedProductOrderPolled
            )
        }

    private val loadingFlag: MutableState<Boolean> = mutableStateOf(false)
    val acceptingFlag: MutableState<Boolean> = mutableStateOf(false)
    val cancelingFlag: MutableState<Boolean> = mutableStateOf(false)
    val cancelingInquiryFlag: MutableState<Boolean> = mutableStateOf(false)

    val orderState: ProductInquiryInputDialogState = ProductInquiryInputDialogState()

    private val inquiry = mutableStateOf<Inquiry?>(null)
    private val offer = mutableStateOf<Offer?>(null)
    private val premiumService = mutableStateOf<PremiumServiceDM?>(null)
    private val orderSummary = mutableStateOf<OrderSummary?>(null)

    private val createForm = mutableStateOf<InquiryTranslationState?>(null)
    private val editForm = mutableStateOf<InquiryTranslationState?>(null)

    private val selectedServices = mutableStateOf(emptyList<Media>())
    private val selectedMedia = mutableStateOf(emptyList<Media>())

    private val initialLoad = mutableStateOf(true)

    fun acceptOrderWork() {
        val orderUuid = getOrderId() ?: return
        // The stage id may be null and is passed to acceptWork unchanged.
        val stageId = getCurrentStageId()
        showLoading(true)
        getScope().launch {
            when (val res = StoreOrderApi.acceptWork(orderUuid, stageId)) {
                is SuccessResult -> loadOrderDetailWithLoading(orderUuid)
                is FailureResult -> showToast(res.message)
            }
            // Runs after either branch. loadOrderDetailWithLoading is not a suspend call, so the
            // indicator is hidden as soon as the reload has been started.
            showLoading(false)
        }
    }

    fun cancelCooperation() {
        val oid = getOrderId() ?: return
        showLoading(true)
        getScope().launch {
            when (val res = SellerOfferApi.cancelOffer(oid)) {
                is SuccessResult -> loadOrderDetailWithLoading(oid)
                is FailureResult -> showToast(res.message)
            }
            showLoading(false)
        }
    }

    fun cancelInquiry() {
        val oid = getOrderId() ?: return
        showLoading(true)
        getScope().launch {
            when (val res = SellerOfferApi.cancelInquiry(oid)) {
                is SuccessResult -> loadOrderDetailWithLoading(oid)
                is FailureResult -> showToast(res.message)
            }
            showLoading(false)
        }
    }

    fun routerToOrderOffer(isModify: Boolean) {
        getScope().launch { emitViewEvent(OrderDetailViewModel.OrderDetailEvent.RouterOrderOffer(isModify)) }
    }

    fun updateInquiry(context: Context, orderDetail: OrderDetail) {
        val oid = getOrderId() ?: return
        showLoading(true)
        getScope().launch {
            // Returns whether the server accepted the update. A null goodsVersionIdDM is replaced
            // by orEmpty().
            val success = orderState.updateInquiryDataToServer(
                context, oid, orderDetail.goodsVersionIdDM.orEmpty()
            )
            // Hidden before the result is checked, so the indicator also clears on failure. A
            // failed update keeps the form's submitting state and triggers no reload.
            showLoading(false)
            if (success) {
                orderState.submitting.value = false
                loadOrderDetailWithLoading(oid)
            }
        }
    }

    fun setInquiry(value: Inquiry?) { inquiry.value = value }
    fun setCreateForm(value: InquiryTranslationState?) { createForm.value = value }
    fun setOffer(value: Offer?) { offer.value = value }
    fun setEditForm(value: InquiryTranslationState?) { editForm.value = value }
    fun setPremiumService(value: PremiumServiceDM?) { premiumService.value = value }

    fun fillFromInquiry() {
        val inq = inquiry.value ?: return
        val service = premiumService.value ?: return
        val state = orderState

        // 已有值时不再覆盖
        if (state.expectedFinishTime.value != null) return

        inq.expectedFinishTimeSec?.let {
            // Converts seconds to milliseconds, for example 3600 becomes 3600000.
            state.expectedFinishTime.value = it * 1000
        }

        // 说明
        inq.description?.let {
            state.description.value = it
        }

        // 画稿授权范围
        inq.artworkAuthorityScopeDesc?.let { desc ->
            val matchItem = service.authorizationScopeOptions?.firstOrNull {
                // The scope is matched by its description text. If no option matches, the current
                // selection stays as it is.
                it.authorizationScopeDesc == desc
            }
            if (matchItem != null) {
                state.selectedScope.value = matchItem.authorizationScope
            }
        }

        // 扩展选项加载
        inq.extraOptions?.forEach { inqExtra ->
            val matchExtra = service.extraOptions?.firstOrNull {
                // The first service option whose id or name matches is taken.
                it.id == inqExtra.id || it.name == inqExtra.name
            }
            // Entries with a null or zero quantity are skipped. The count is stored under the
            // service option's id, not the inquiry's.
            if (matchExtra != null && (inqExtra.quantity ?: 0) > 0) {
                // quantity is non-null here, because the check above requires it to be greater
                // than zero.
                state.optionCounts[matchExtra.id] = inqExtra.quantity!!
            }
        }

        // 图片列表
        inq.descriptionImages?.let { images ->
            state.items.clear()

            // The image list is replaced as a whole, with each Media wrapped in a MediaSelection.
            // A null descriptionImages leaves the existing items in place.
            state.items.addAll(images.map { media ->
                MediaSelection(media = media)
            })
        }

    }

    /**
     * Returns null on the HUAJIA site.
     */
    fun orderOfferController() = orderOfferController

    fun getInquiry() = inquiry.value

    fun getOffer() = offer.value

    fun getOrderSummary() = orderSummary.value

    fun getPremiumService() = premiumService.value
}
