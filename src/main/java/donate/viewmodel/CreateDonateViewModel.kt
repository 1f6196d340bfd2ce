/*
 * Drives the screen that creates a donate order tied to an existing order. initWithLaunchArgs
 * stores the order id and type. loadPrepareInfo fetches the prepare data and builds the
 * amount-input state, calculatePrice refreshes the fee and receivable figures for the entered
 * amount, and submit validates the form, uploads pending local images and creates the order. The
 * UI reads Compose state holders such as FormState, SkinPreviewState, loadState and submitting.
 * When the prepare data marks the buyer as valid, a created order goes on to payment through
 * repository.previewPay; otherwise a FinishPage event on eventChannel closes the page at once.
 */
package donate.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import donate.order.DonateOrderApi
import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.order_donate.model.PrepareDonatePayloads
import com.netease.huajia.order_donate_base.model.DonateDetailSkinConfig
import com.netease.huajia.order_donate_base.model.DonateOrderId
import app.common.formatCurrency
import app.common.showToast
import app.ext2.awaitDefault
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.loadable.LoadState
import app.media2.MediaSelection
import app.media2.UploadScene
import media.download.FileUploadUtil
import app.network.AlertResult
import app.network.OkResponse
import app.order.file.PayType
import app.elbetro.ElbeTroConfig
import app.elbetro.SkinRepository
import orders.price.ExpectedAmountInputBlockState
import com.netease.huajia.R
import app.route.CreateElbeTroNavigator.CreateElbeTroArgs
import app.route.CreateElbeTroNavigator.CreateOrderFrom
import order.donate.DonateOrderApi as DonateSkinApi
import app.tracking.EventTracker
import upload.UploadParams
import order.history.OrderHistoryDialogState
import ordertype.ProjectKind

class CreateDonateViewModel : ViewModel() {

    /**
     * emit never suspends: with three events already buffered, newer ones are dropped, and with no
     * replay an event emitted while nothing collects is lost.
     */
    val eventChannel = MutableSharedFlow<UiEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    /**
     * Identifies the related order; every API call in this class reads it through orderArgs!!, so
     * it must be set before any load, price or submit call.
     */
    class OrderArgs(val orderId: String, val orderType: OrderTypeSealed)

    /**
     * Written only by initWithLaunchArgs.
     */
    var launchParams: CreateOrderFrom? = null
        private set
    var orderArgs by mutableStateOf<OrderArgs?>(null)

    /**
     * Starts as LOADING; loadPrepareInfo moves it to LOADED on success or ERROR_CAN_BE_RETRIED on
     * an alert.
     */
    val loadState = mutableStateOf<LoadState>(LoadState.LOADING)
    val formState = FormState()
    /**
     * Null until loadPrepareInfo succeeds; submit treats null the same as a non-buyer result and
     * finishes the page after creating the order.
     */
    internal var prepareInfo: PrepareDonatePayloads? by mutableStateOf(null)
    var submitting: Boolean by mutableStateOf(false)
    var previewing: Boolean by mutableStateOf(false)
    /**
     * Defaults to true and is recomputed from the hidden-tip config on each successful load.
     */
    var showGuide: Boolean by mutableStateOf(true)
    val errorMessage = mutableStateOf("")
    val summaryState: MutableState<OrderHistoryDialogState?> = mutableStateOf(null)
    val creating: MutableState<Boolean> = mutableStateOf(false)
    val skinPreviewState = SkinPreviewState()

    val repository: DonatePayState = DonatePayState()

    /**
     * Must run before loadPrepareInfo, calculatePrice or submit, or their orderArgs!! throws a
     * NullPointerException.
     */
    fun initWithLaunchArgs(launchArgs: CreateElbeTroArgs) {
        launchParams = launchArgs.createOrderFrom
        orderArgs = OrderArgs(launchArgs.orderId, launchArgs.orderType)
    }

    /**
     * Suspends on the prepare request; the caller supplies the coroutine scope, and retrying after
     * ERROR_CAN_BE_RETRIED means calling it again.
     */
    suspend fun loadPrepareInfo(context: Context) {
        val response = DonateOrderApi.prepareOrder(
            orderId = orderArgs!!.orderId,
            orderType = orderArgs!!.orderType,
        )
        when (response) {
            is OkResponse -> {
                // An OkResponse with null data throws here before any state changes.
                val p = response.data!!
                prepareInfo = p
                loadState.value = LoadState.LOADED
                // The two states share the title, the tip, one decimal place and the same
                // maximum. Only the non-buyer branch adds the fee rows and the
                // seller-receivable preview.
                val donateInfo: ExpectedAmountInputBlockState = if (p.buyerValid) {
                    val tip = context.getString(R.string.expected_amount_input_tip)
                    val title = context.getString(R.string.expected_amount_input_title)
                    ExpectedAmountInputBlockState(
                        expectedAmountCnyText = "",
                        expectedAmountInputFieldTitle = title,
                        expectedAmountInputFieldHint = tip,
                        expectedAmountDecimalPlaces = 1,
                        expectedAmountPriceInputCentsMax = 999900L,
                    )
                } else {
                    val tip = context.getString(R.string.expected_amount_input_tip)
                    val title = context.getString(R.string.expected_amount_input_title)
                    val buyerPayFee = context.getString(R.string.buyer_pay_fee)
                    val sellerReceiveHint = context.getString(R.string.seller_receivable_salary_hint)

                    // 仅当卖家承担或共同承担手续费时显示手续费比例
                    ExpectedAmountInputBlockState(
                        expectedAmountCnyText = "",
                        expectedAmountInputFieldTitle = title,
                        expectedAmountInputFieldHint = tip,
                        expectedAmountDecimalPlaces = 1,
                        expectedAmountPriceInputCentsMax = 999900L,
                        serviceFeeTitle = buyerPayFee,
                        actualAmountCnyText = "￥ -",
                        serviceFeePercent = when (p.relatedOrder.serviceFeeType) {
                            PayType.SELLER_PAY, PayType.ALL_PAY -> {
                                p.relatedOrder.sellerServiceFeePercent
                            }

                            PayType.BUYER_PAY, null -> ""
                        },
                        actualAmountTitle = sellerReceiveHint,
                    )
                }
                // Replaces the whole input state, so any amount typed before a reload is cleared
                // to an empty text.
                formState.donateInfo = donateInfo
                // The history dialog targets the other party: the artist's account when
                // buyerValid, otherwise the buyer's, covering PRODUCT and PROJECT kinds and
                // starting at the related order id.
                summaryState.value = OrderHistoryDialogState(
                    nimAccountId = if (p.buyerValid) p.artist.nimAccount else p.buyer.nimAccount,
                    orderTypes = listOf(ProjectKind.PRODUCT, ProjectKind.PROJECT),
                    null,
                    initOrderId = p.relatedOrder.orderId,
                )
                // The guide is hidden only when this order id is in the configured list; a null
                // list counts as empty, so the guide shows.
                showGuide =
                    ElbeTroConfig.orderIdsWhichHiddenTip.get()
                        .orEmpty()
                        .contains(orderArgs!!.orderId)
                        .not()
                // Replaces the repository's skins; a null list becomes empty.
                SkinRepository.setSkins(p.imSkinList.orEmpty())
            }

            is AlertResult -> {
                // prepareInfo and the form keep their previous values, so the screen can show the
                // message and offer a retry.
                errorMessage.value = response.message
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    /**
     * Returns without a request when expectedAmountCnyValue is null; otherwise that value is sent
     * as priceCents.
     */
    suspend fun calculatePrice(context: Context) {
        val expectedAmountCny = formState.donateInfo.expectedAmountCnyValue ?: return
        val response = DonateOrderApi.calculatePrice(
            orderId = orderArgs!!.orderId,
            orderType = orderArgs!!.orderType,
            priceCents = expectedAmountCny,
        )
        when (response) {
            is OkResponse -> {
                val ret = response.data!!
                // True for any fee type other than BUYER_PAY. When it is BUYER_PAY, the fee text
                // becomes the zero-fee tip, the percent becomes null and every big-amount field
                // becomes null; otherwise the seller fee and the big-amount figures come from the
                // response.
                val fullSellerFeeType = ret.serviceFeeType != PayType.BUYER_PAY
                // copy keeps the typed text, titles and limits and replaces only the fee and
                // receivable fields.
                formState.donateInfo = formState.donateInfo.copy(
                    actualAmountCnyText = ret.sellerSalaryCentsWithoutFee.formatCurrency(),
                    serviceFeeCnyText = if (fullSellerFeeType) {
                        ret.sellerServiceFeeCents.formatCurrency()
                    } else {
                        context.getString(R.string.donate_order_zero_fee_tip)
                    },
                    serviceFeePercent = if (fullSellerFeeType) {
                        // Null when prepareInfo has not loaded yet.
                        prepareInfo?.relatedOrder?.sellerServiceFeePercent
                    } else {
                        null
                    },
                    bigAmountServiceFeeDesc = ret.bigAmountServiceFeeDesc.takeIf { fullSellerFeeType },
                    serviceFeeBeforeBigAmountDiscountCnyText = ret.serviceFeeBeforeBigAmountDiscountCents
                        ?.takeIf { fullSellerFeeType }
                        ?.formatCurrency(),
                    bigAmountServiceFeeTip = ret.bigAmountServiceFeeTip.takeIf { fullSellerFeeType },
                )
            }

            is AlertResult -> {
                // On an alert the previously shown figures stay as they are.
                context.showToast(response.message)
            }
        }
    }

    /**
     * Checks in order and stops at the first failure: blank text gets a role-specific prompt, a
     * text with no parsed value gets a selection prompt, and a value below MIN_EXPECTED_MAT_CNY
     * gets a minimum prompt. For example, 99 fails and 100 passes, because the comparison is
     * strict.
     */
    fun validateForm(context: Context): Boolean {
        val inputAmountCny = formState.donateInfo.expectedAmountCnyText
        val expectedAmountCny = formState.donateInfo.expectedAmountCnyValue
        if (inputAmountCny.isBlank()) {
            context.showToast(
                context.getString(
                    if (prepareInfo?.buyerValid == true) {
                        R.string.please_input_buyer_expected_amount
                    } else {
                        R.string.please_input_seller_expected_amount
                    }
                )
            )
            return false
        } else if (expectedAmountCny == null) {
            context.showToast(context.getString(R.string.please_select_expected_amount_cny))
            return false
        } else if (expectedAmountCny < MIN_EXPECTED_MAT_CNY) {
            context.showToast(
                context.getString(
                    R.string.min_expected_cny_amount_cannot_less_than,
                    1,
                )
            )
            return false
        }
        return true
    }

    fun submit(context: Context) {
        val inputAmountCny = formState.donateInfo.expectedAmountCnyText
        val expectedAmountCny = formState.donateInfo.expectedAmountCnyValue
        if (validateForm(context).not()) {
            return
        }
        // These local checks also narrow expectedAmountCny to non-null, which the createOrder call
        // inside the coroutine needs as priceCents.
        if (inputAmountCny.isBlank()) {
            context.showToast(context.getString(R.string.please_input_seller_expected_amount))
            return
        } else if (expectedAmountCny == null) {
            context.showToast(context.getString(R.string.please_select_expected_amount_cny))
            return
        } else if (expectedAmountCny < MIN_EXPECTED_MAT_CNY) {
            context.showToast(
                context.getString(
                    R.string.min_expected_cny_amount_cannot_less_than,
                    1,
                )
            )
            return
        }
        // Set before launching, and cleared either on an upload failure or after the create
        // response has been handled.
        this.submitting = true
        viewModelScope.launch {
            try {
                // Uploads one item at a time. Each uploaded item has localMedia cleared and media
                // set at once, so a later submit after a mid-loop failure skips the items already
                // uploaded.
                awaitDefault {
                    for (mediaSelection in formState.mediaList) {
                        val localMedia = mediaSelection.localMedia
                        if (localMedia != null) {
                            val uploadParams = UploadParams(
                                isPrivate = false,
                                isImage = true,
                                scene = UploadScene.DONATE_ORDER,
                            )
                            val media = FileUploadUtil.uploadFile(localMedia, uploadParams)
                            mediaSelection.localMedia = null
                            mediaSelection.media = media
                        }
                    }
                }
            } catch (e: UploadException) {
                // Only UploadException is caught: the message is shown, submitting is reset and no
                // order is created.
                e.printStackTrace()
                context.showToast(e.message)
                submitting = false
                return@launch
            }
            // Sends only selections that now hold uploaded media, the remarks text as content, and
            // the remarks list as contentTags.
            val response = DonateOrderApi.createOrder(
                orderId = orderArgs!!.orderId,
                orderType = orderArgs!!.orderType,
                priceCents = expectedAmountCny,
                content = formState.remarksState.value,
                images = formState.mediaList.mapNotNull { it.media },
                contentTags = formState.remarks,
            )
            when (response) {
                is OkResponse -> {
                    // Without prepare data or without a valid buyer, the order is complete at this
                    // point; otherwise the returned donate order id goes to payment.
                    val p = prepareInfo
                    if (p == null || p.buyerValid.not()) {
                        context.showToast(context.getString(R.string.order_create_success))
                        finishPage()
                    } else {
                        // An OkResponse with null data throws here.
                        val id = response.data!!.order.donateOrderId
                        createDonateOrder(context, id)
                    }
                }

                is AlertResult -> {
                    context.showToast(response.message)
                }
            }
            // On the payment path this runs only after createDonateOrder returns.
            this@CreateDonateViewModel.submitting = false
        }
    }

    /**
     * 创建订单
     */
    private suspend fun createDonateOrder(
        context: Context,
        donateOrderId: DonateOrderId,
    ) {
        // The page closes only once payment is confirmed; until then it stays open for another try.
        repository.previewPay(
            context = context,
            donateOrderId = donateOrderId,
            onPaySuccessfullyConfirm = {
                EventTracker.logRetroactiveSucceedClick(context, emptyList())
                finishPage()
            },
            onCreateBillSuccess = {

            },
        )
    }

    /**
     * Launches in viewModelScope so that non-suspending callbacks such as the payment-confirm
     * lambda can trigger it.
     */
    fun finishPage() {
        viewModelScope.launch {
            eventChannel.emit(UiEvent.FinishPage)
        }
    }

    companion object {
        /**
         * Lower bound for expectedAmountCnyValue, compared with a strict less-than in both
         * validateForm and submit.
         */
        private const val MIN_EXPECTED_MAT_CNY = 100L
    }

    /**
     * Each field is backed by a snapshot state, so assigning a new list or a new
     * ExpectedAmountInputBlockState through the setters is what the UI observes; donateInfo is
     * updated by copy and reassignment.
     */
    class FormState {
        private val donateInfoState =
            mutableStateOf(ExpectedAmountInputBlockState(expectedAmountCnyText = ""))
        private val mediaListState = mutableStateOf(emptyList<MediaSelection>())
        /**
         * remarks is sent as contentTags and remarksState as the order content.
         */
        val remarks: SnapshotStateList<String> = mutableStateListOf()
        val remarksState: MutableState<String> = mutableStateOf("")

        var mediaList: List<MediaSelection>
            get() = mediaListState.value
            set(value) {
                mediaListState.value = value
            }

        var donateInfo: ExpectedAmountInputBlockState
            get() = donateInfoState.value
            set(value) {
                donateInfoState.value = value
            }
    }

    /**
     * The setters are private, so only hidePreview and showPreviewPage change this state, and they
     * set both fields together.
     */
    class SkinPreviewState {
        var skinConfig by mutableStateOf<DonateDetailSkinConfig?>(null)
            private set

        var previewVisible by mutableStateOf(false)
            private set

        fun hidePreview() {
            previewVisible = false
            skinConfig = null
        }

        suspend fun showPreviewPage(skinId: String?, context: Context) {
            // A null id returns with no request and no state change.
            if (skinId == null) return
            val result = DonateSkinApi.fetchImMsgSkin(skinId)
            when (result) {
                is OkResponse -> {
                    val config = result.data!!
                    // Uses the first skin's detailSkin; an empty skin list makes first() throw
                    // NoSuchElementException.
                    skinConfig = config.skin.first().detailSkin
                    previewVisible = true
                }

                is AlertResult -> {
                    // On an alert the current preview state is left unchanged.
                    context.showToast(result.message)
                }
            }
        }
    }

    /**
     * FinishPage is the only event; finishPage emits it on eventChannel.
     */
    sealed class UiEvent {
        data object FinishPage : UiEvent()
    }
}
