/*
 * Holds the state of a screen for ending an order early with a refund: the reason, the refund
 * amount, evidence images and fee texts that are recalculated from the server.
 * getAbortReasonsAndTagAndTip fills the reason groups and tip. getServiceFee sets the fee texts to
 * a calculating text and later overwrites them with the server's figures. applyDalvoVia uploads
 * the picked images, then sends the request. Toasts and navigation go out through the shared
 * events flow, and partialRefund must be set before any fee method runs, because each one unwraps
 * it with !!.
 */
package app.projectdetail.vm

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.build.Identifiable2
import app.common.formatCurrencyValue
import app.common.toCents
import app.loadable.LoadState
import app.media2.MediaSelection
import app.media2.UploadScene
import app.network.AlertResult
import app.network.OkResponse
import app.order.file.PayType
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.order_abort_base.model.AbortReason
import commission.abort.AbortApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import app.projectdetail.UiStringIds

class DalvoViaViewModel : ViewModel() {

    var extraInfo: String? = null

    // 是否是部分退款
    var partialRefund: Boolean? = null

    // 支付方式
    var paymentInfo: PayType? = null


    // 收款人姓名
    var payeeName: String? = null

    // 收款人账号
    var payeeAccount: String? = null

    // 优惠券抵扣的金额
    var couponAmount: Long? = null

    //运费
    var shippingFee: Long? = null

    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf<String?>(null)


    var orderNo = ""
    var orderId = ""
    var media: Media? = null
    val refundInput = mutableStateOf("")
    val refundTotal = mutableStateOf<Long?>(null)

    val refundTip = mutableStateOf("")

    val reasonRemark = mutableStateOf<String?>(null)

    val pickedImages = mutableStateListOf<MediaSelection>()

    // 退款金额
    var refundAmount = 0L

    // 需要响应能更新的
    val serviceFee = mutableStateOf("-")
    val refundPayment = mutableStateOf("-")
    val payAmount = mutableStateOf("-")
    val freight = mutableStateOf<String?>("")
    val description = mutableStateOf("")
    val refundServiceFee = mutableStateOf("-")
    val maxRefundText = mutableStateOf("-")
    val refundAmountText = mutableStateOf(refundAmount.formatCurrencyValue())
    /**
     * Numbers each fee request so that a response which arrives after a newer request has started
     * can be recognised and dropped.
     */
    private var feeRequestId = 0

    val reasonTitle = mutableStateOf<String?>(null)

    var reasonsByTag: Map<String, List<AbortReason>>? = null
        private set

    val selectedReason = mutableStateOf<AbortReason?>(null)

    val canSubmit = mutableStateOf(false)

    val reasonList = mutableStateOf(listOf<AbortReason>())

    /**
     * Stays true while images upload and the request is sent, and goes back to false on every path
     * that returns.
     */
    var submitting = mutableStateOf(false)
        private set

    var uploading = mutableStateOf(false)
        private set

    /**
     * With no replay, five extra slots and DROP_OLDEST, emit never suspends; if a sixth event is
     * waiting, the oldest one is lost.
     */
    val events = MutableSharedFlow<UiEvent>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * The fees text shows the calculating text at once and is replaced when the response arrives.
     * Calls are not cancelled; only the latest call's response writes the fields.
     */
    fun getServiceFee(
        context: Context,
        inputPrice: String
    ) {
        setFeeText(context)
        // The id is taken before launching, so each coroutine keeps its own number. If calls 1 and
        // 2 overlap, feeRequestId is 2 and response 1 is ignored at the check below.
        val requestId = ++feeRequestId
        viewModelScope.launch {
            // The typed price is converted with toCents, while refundAmount is sent as its raw
            // Long value.
            val response = AbortApi.calculateRefundPrice(
                orderNo,
                inputPrice.toCents().toString(),
                refundAmount.toString()
            )
            if (requestId != feeRequestId) return@launch

            if (response is OkResponse) {
                val result = response.data!!
                val refundData = result.refundPrice
                // A partial refund writes the refund amount and its service fee; a full refund
                // writes only the maximum refundable text.
                if (partialRefund!!) {
                    refundAmountText.value = refundData.resultPriceCents.formatCurrencyValue()
                    refundServiceFee.value = refundData.incomeCents.formatCurrencyValue()
                } else {
                    maxRefundText.value = refundData.refundPayPriceCents.formatCurrencyValue()
                }
                // When this nullable field is absent, payAmount keeps the calculating text that
                // setFeeText put there; the same holds for refundPayment below.
                refundData.sellerServiceFeeCents?.let {
                    payAmount.value = it.formatCurrencyValue()
                }
                serviceFee.value =
                    refundData.buyerRefundServiceFeeCents.formatCurrencyValue()
                refundData.sellerRefundServiceFeeCents?.let {
                    refundPayment.value = it.formatCurrencyValue()
                }
                freight.value = refundData.buyerServiceFeePercent
                description.value = refundData.sellerServiceFeePercent ?: ""
            } else if (response is AlertResult) {
                toast(response.message)
                // On an alert, every fee text, including refundAmountText, falls back to "-",
                // whatever the refund mode.
                resetFeeTexts()
            }
        }

    }

    /**
     * Returns true when validation fails and a toast has been sent; false means the input may be
     * submitted. "0.00" parses to 0.0 and is rejected.
     */
    fun checkRefundAmount(): Boolean {
        if (selectedReason.value == null) {
            toast("请先选择终止订单原因")
            return true
        }
        val amount = refundInput.value.toDoubleOrNull()
        if (refundInput.value.isBlank() || amount == null || amount == 0.0) {
            toast("退款金额必须大于0")
            return true
        }
        return false
    }

    /**
     * Unlike resetFeeTexts, this restores refundAmountText from refundAmount and clears only the
     * fields of the current refund mode.
     */
    fun resetRefundDisplay() {
        if (partialRefund!!) {
            refundAmountText.value = refundAmount.formatCurrencyValue()
            refundServiceFee.value = "-"
        } else {
            maxRefundText.value = "-"
        }
        serviceFee.value = "-"
        refundPayment.value = "-"
        payAmount.value = "-"
    }

    /**
     * Puts the calculating text into the same fields that the success branch of getServiceFee
     * later overwrites.
     */
    private fun setFeeText(context: Context) {
        val defaultText = context.getString(UiStringIds.calculating)
        if (partialRefund!!) {
            refundAmountText.value = defaultText
            refundServiceFee.value = defaultText
        } else {
            maxRefundText.value = defaultText
        }
        serviceFee.value = defaultText
        refundPayment.value = defaultText
        payAmount.value = defaultText
    }

    private fun resetFeeTexts() {
        serviceFee.value = "-"
        refundPayment.value = "-"
        payAmount.value = "-"
        maxRefundText.value = "-"
        refundServiceFee.value = "-"
        refundAmountText.value = "-"
    }

    fun routeImageViewerPage(index: Int) {
        viewModelScope.launch {
            events.emit(UiEvent.ImageViewerEvent(index))
        }
    }

    fun routePickOrderReasonImages() {
        viewModelScope.launch {
            events.emit(UiEvent.RoutePageEvent(PageEvent.PICK_REASON_IMAGES_FROM_ALBUM))
        }
    }

    fun applyDalvoVia() {
        viewModelScope.launch {
            submitting.value = true
            try {
                // Each image that is uploaded has its localMedia cleared and its media set. If a
                // later upload throws, the ones already done are skipped on the next attempt.
                pickedImages.forEach {
                    it.localMedia?.let { m ->
                        val result = FileUploadUtil.uploadFileInternal(
                            localMedia = m,
                            isPrivate = false,
                            isImage = true,
                            scene = UploadScene.COMMISSION_ORDER_ABORT
                        )
                        it.localMedia = null
                        it.media = result
                    }
                }
            } catch (e: UploadException) {
                e.printStackTrace()
                toast(e.message)
                submitting.value = false
                return@launch
            }

            // Requires a chosen reason; checkRefundAmount reports a missing one as a failure.
            val reason = selectedReason.value!!
            val remark = reasonRemark.value.orEmpty()
            val amount = refundInput.value.toCents().toString()
            // Only images that hold an uploaded media are sent.
            val imgList = pickedImages.mapNotNull { it.media }
            val response = AbortApi.createAbort(
                orderNo,
                reason.type,
                remark,
                amount,
                imgList
            )

            if (response is OkResponse) {
                events.emit(UiEvent.RoutePageEvent(PageEvent.IM_OPEN_CHAT_WITH_ORDER))
            } else if (response is AlertResult) {
                toast(response.message)
            }

            submitting.value = false
        }
    }

    /**
     * The string is looked up inside the coroutine, so the context is used when the coroutine
     * runs.
     */
    fun toast(stringId: Int, context: Context) {
        viewModelScope.launch {
            val message = context.getString(stringId)
            events.emit(UiEvent.ShowToast(message))
        }
    }

    fun toast(msg: String) {
        viewModelScope.launch {
            events.emit(UiEvent.ShowToast(msg))
        }
    }

    /**
     * Returns the resulting state instead of writing loadState, and stores an error message only
     * on an alert.
     */
    suspend fun getAbortReasonsAndTagAndTip(): LoadState {
        val response = AbortApi.getAbortReasons(orderNo)
        return when (response) {
            is OkResponse -> {
                val data = response.data!!
                // If two groups share a title, associate keeps the later one.
                reasonsByTag = data.abort.associate { it.title to it.reasons }
                // The last group is the one shown first, so data.abort must hold at least one
                // group.
                reasonTitle.value = data.abort[data.abort.lastIndex].title
                reasonList.value = data.abort[data.abort.lastIndex].reasons
                refundTip.value = data.extra.tips
                LoadState.LOADED
            }

            is AlertResult -> {
                errorMessage.value = response.message
                LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    /**
     * Each event exposes a fixed string id through Identifiable2.
     */
    enum class PageEvent(override val id: String) : Identifiable2<String> {
        PICK_REASON_IMAGES_FROM_ALBUM("pick_abort_order_reason_images_from_album"),
        IM_OPEN_CHAT_WITH_ORDER("event_page_im_open_chat_with_order");
    }

    companion object

}
