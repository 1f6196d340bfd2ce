/*
 * Backs a screen for applying to abort an order with a refund. It loads abort reasons grouped by
 * title, recalculates refund and fee amounts as the price input changes, uploads picked reference
 * photos and submits the abort request. The UI reads the Compose state fields, while toasts and
 * navigation go out as one-shot events through `events`. Which amount fields are used depends on
 * `delivered`: `totalRefundText` and `refundAmountText` when it is true, and `amountText` when it
 * is false. The caller has to set `orderSn`, `orderAmount` and `delivered` before loading reasons
 * or requesting fees.
 */
package app.dalvovia

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.formatCurrencyValue
import app.common.toCents
import app.loadable.LoadState
import app.media2.MediaSelection
import app.media2.UploadScene
import app.network.AlertResult
import app.network.OkResponse
import app.order.abort2.AbortRefundService
import app.order.file.PayType
import app.refund.RefundSheet.OvsRefundFeeInfo
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.order_abort_base.model.AbortReason
import com.netease.huajia.order_abort_base.model.AbortReasonDetail
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.download.FileUploadUtil

class DalvoViaViewModel : ViewModel() {

    /**
     * Starts as LOADING. `getAbortReasonsAndTagAndTip` returns a LoadState but never writes this
     * field, so it changes only when the caller stores a value here.
     */
    val loadState = mutableStateOf(LoadState.LOADING)
    val loadError = mutableStateOf<String?>(null)
    var orderSn: String = ""
    var subOrderNo: String = ""
    /**
     * Maps each abort group's title to its reasons and is null until loading succeeds. Because
     * `associate` is used, when two groups share a title the later one wins.
     */
    var reasonsByTag: Map<String, List<AbortReason>>? = null
        private set

    val refundWay = mutableStateOf<String?>(null)
    val refundDescription = mutableStateOf("")

    val refundAmountText = mutableStateOf("0.00")
    var attachedMedia: Media? = null
    var selectedAddress: PayType? = null
    var refundNo: String? = null
    var orderAmount: Long = 0L
    val amountText = mutableStateOf("0.00")
    /**
     * Computed once at construction, while `orderAmount` is still 0, so it shows a zero amount
     * until `resetAmounts` or a fee response writes it.
     */
    val totalRefundText = mutableStateOf(formatCurrencyValue(orderAmount))
    val selectedRefundPrice = mutableStateOf<Long?>(null)
    val refundNote = mutableStateOf<String?>(null)

    var reasonDetailsByTag: Map<String, AbortReasonDetail>? = null
        private set
    val abortReasonTitle = mutableStateOf<String?>(null)
    val selectedReason = mutableStateOf<AbortReason?>(null)
    val submitting = mutableStateOf(false)
    val reasonList = mutableStateOf<List<AbortReason>>(listOf())
    val selectedReasonDetail = mutableStateOf<AbortReasonDetail?>(null)

    var pickerCallback: OvsRefundFeeInfo? = null
    /**
     * Nullable, but `applyEmptyAmounts`, `getServiceFee` and `resetAmounts` dereference it with
     * `!!`, so it must be set before any of them runs.
     */
    var delivered: Boolean? = null

    val applying = mutableStateOf(false)
    val imageUploading = mutableStateOf(false)
    val refundPriceInput = mutableStateOf("")
    val totalAmountText = mutableStateOf("")
    val freightText = mutableStateOf("")
    val remark = mutableStateOf("")
    var productId: Long? = null

    var orderId : Long? = null

    val tipText = mutableStateOf<String?>(null)

    /**
     * Each entry either still holds a `localMedia` waiting for upload or holds an uploaded
     * `media`; `applyDalvoVia` turns the first kind into the second.
     */
    val origReferencePhoto = mutableStateListOf<MediaSelection>()
    var pendingPrice: String? = null
    /**
     * Bumped by each `getServiceFee` call. A response is applied only if its captured id still
     * matches this counter.
     */
    private var feeRequestId = 0

    val totalFeeText = mutableStateOf("0.00")
    val refundFeeText = mutableStateOf("0.00")
    val shippingFeeText = mutableStateOf("0.00")

    val sellerRemark = mutableStateOf("")
    var traceId: String? = null

    /**
     * With no replay, an event emitted while nothing collects is lost to later collectors. The
     * five-slot buffer drops the oldest event when full, so `emit` never suspends.
     */
    val events = MutableSharedFlow<DalvoViaEvent>(
        replay = 0,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    companion object

    /**
     * Shows the placeholder string in every amount field while a fee request is in flight, and
     * clears the derived price and note.
     */
    private fun applyEmptyAmounts(context: Context) {
        val empty = context.getString(R.string.empty_amount)
        if (delivered!!) {
            totalRefundText.value = empty
            refundAmountText.value = empty
        } else {
            amountText.value = empty
        }
        totalFeeText.value = empty
        refundFeeText.value = empty
        shippingFeeText.value = empty
        selectedRefundPrice.value = null
        refundNote.value = null
    }

    /**
     * Used after a failed fee request. It writes the delivered and undelivered fields alike, and
     * uses "0" instead of the "0.00" that `resetAmounts` writes.
     */
    private fun clearAmounts() {
        totalFeeText.value = "0"
        refundFeeText.value = "0"
        shippingFeeText.value = "0"
        amountText.value = "0"
        refundAmountText.value = "0"
        totalRefundText.value = "0"
        selectedRefundPrice.value = null
        refundNote.value = null
    }

    /**
     * The input is sent in cents, so "12.34" becomes 1234, together with the order amount in
     * cents. Each call launches its own request, and only the latest one writes the fields.
     */
    fun getServiceFee(context: Context,inputPrice: String) {
        applyEmptyAmounts(context)
        // For example, call A gets id 1 and call B gets id 2. If A's response arrives after B has
        // started, 1 != 2, so A returns without touching any field.
        val requestId = ++feeRequestId
        viewModelScope.launch {
            val r = AbortRefundService.calculateRefundPrice(orderSn, toCents(inputPrice).toString(), orderAmount.toString())
            if (requestId != feeRequestId) return@launch
            when (r) {
                is AlertResult -> {
                    toast(r.message)
                    clearAmounts()
                }
                is OkResponse -> {
                    // Only the field group that matches `delivered` is filled; the fee fields and
                    // the two percent texts are written in both cases, and a null percent becomes
                    // an empty string.
                    val priceInfo = r.data!!.refundPrice
                    if (delivered!!) {
                        totalRefundText.value = formatCurrencyValue(priceInfo.resultPriceCents)
                        refundAmountText.value = formatCurrencyValue(priceInfo.incomeCents)
                    } else {
                        amountText.value = formatCurrencyValue(priceInfo.refundPayPriceCents)
                    }
                    shippingFeeText.value = formatCurrencyValue(priceInfo.sellerServiceFeeCents)
                    totalFeeText.value = formatCurrencyValue(priceInfo.buyerRefundServiceFeeCents)
                    refundFeeText.value = formatCurrencyValue(priceInfo.sellerRefundServiceFeeCents)
                    sellerRemark.value = priceInfo.buyerServiceFeePercent ?: ""
                    refundDescription.value = priceInfo.sellerServiceFeePercent ?: ""

                    selectedRefundPrice.value = priceInfo.releaseCouponPriceCents
                    refundNote.value = priceInfo.forbiddenNegotiationTip
                }
            }
        }
    }

    /**
     * True only when the input parses to a nonzero number and a reason is selected. For example,
     * "", "0.00" and "abc" give false, while "5" with a reason gives true.
     */
    fun canSubmit(): Boolean {
        return if (refundPriceInput.value.isBlank()) {
            false
        } else {
            refundPriceInput.value.toDoubleOrNull()?.let { it != 0.0 } == true
        } && selectedReason.value != null
    }

    /**
     * When delivered, the total shows the full order amount and the refund shows 0.00.
     */
    fun resetAmounts() {
        if (delivered!!) {
            totalRefundText.value = formatCurrencyValue(orderAmount)
            refundAmountText.value = "0.00"
        } else {
            amountText.value = "0.00"
        }
        totalFeeText.value = "0.00"
        refundFeeText.value = "0.00"
        shippingFeeText.value = "0.00"
        selectedRefundPrice.value = null
        refundNote.value = null
    }

    fun routeImageViewerPage(imageIndex : Int){
        viewModelScope.launch {
            events.emit(DalvoViaEvent.ImageViewerEvent(imageIndex))
        }
    }

    fun routePickOrderReasonImages(){
        viewModelScope.launch {
            events.emit(DalvoViaEvent.RoutePageEvent("pick_abort_order_reason_images_from_album"))
        }
    }

    /**
     * Sets `applying` to true, uploads pending photos, then calls `createAbort`. An
     * UploadException shows a toast, clears `applying` and stops before anything is submitted.
     */
    fun applyDalvoVia(){
        viewModelScope.launch {
            applying.value = true
            try {
                // upload locally picked images before submitting the request
                origReferencePhoto.forEach { media ->
                    if (media.localMedia != null) {
                        media.media = FileUploadUtil.uploadFile(
                            media.localMedia!!,
                            compress = false,
                            isPublic = true,
                            scene = UploadScene.PRODUCT_ORDER_ABORT
                        )
                        // Clearing `localMedia` marks this photo as uploaded. If a later photo
                        // fails, a retry skips the ones already done.
                        media.localMedia = null
                    }
                }
            } catch (e: UploadException) {
                e.printStackTrace()
                toast(msg = e.message)
                applying.value = false
                return@launch
            }
            // Requires a selected reason, which `canSubmit` also checks.
            val reason = selectedReason.value!!
            val res = AbortRefundService.createAbort(
                orderSn = orderSn,
                reason = reason.type,
                isOnlyRefund = refundWay.value,
                applyRefundPrice = toCents(refundPriceInput.value).toString(),
                referencePhotos = origReferencePhoto.mapNotNull { it.media },
            )
            // Success emits a fixed route event and an alert shows its message; `applying` is
            // cleared after either outcome.
            when (res) {
                is OkResponse -> {
                    events.emit(DalvoViaEvent.RoutePageEvent("event_page_im_open_chat_with_order"))
                }

                is AlertResult -> toast(res.message)
            }
            applying.value = false
        }
    }

    /**
     * On an alert, stores the message in `loadError` and returns ERROR_CAN_BE_RETRIED. On success,
     * fills both maps and preselects the title and reasons of the last group in the list.
     */
    suspend fun getAbortReasonsAndTagAndTip() : LoadState{
        val response = AbortRefundService.getAbortReasons(orderSn)
        when (response) {
            is AlertResult -> {
                loadError.value = response.message
                return LoadState.ERROR_CAN_BE_RETRIED
            }

            is OkResponse -> {
                val res = response.data!!
                reasonsByTag = res.abort.associate { it.title to it.reasons }
                reasonDetailsByTag = res.abort.associate { it.title to it.abortReasonDetail }
                abortReasonTitle.value = res.abort[res.abort.lastIndex].title
                reasonList.value = res.abort[res.abort.lastIndex].reasons
                // A null extra title becomes an empty remark, while the freight and tip values are
                // copied as they are.
                remark.value = res.extra.title ?: ""
                freightText.value = res.extra.freight
                tipText.value = res.extra.tip
                return LoadState.LOADED
            }
        }
    }

    /**
     * The string resource is resolved inside the launched coroutine, and the toast is then emitted
     * like any other event.
     */
    fun toast(@StringRes messageRes: Int,context: Context) {
        viewModelScope.launch {
            events.emit(DalvoViaEvent.ToastEvent(message = context.getString(messageRes)))
        }
    }

    fun toast(msg: String) {
        viewModelScope.launch {
            events.emit(DalvoViaEvent.ToastEvent(message = msg))
        }
    }
}
