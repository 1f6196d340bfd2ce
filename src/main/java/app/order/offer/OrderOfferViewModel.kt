/*
 * Backs the seller's price-offer screen: it loads the price limits and exchange rate, pre-fills
 * any existing offer, asks the server for the service fee and actual amount, and submits the
 * offer. Compose-observable holders carry state to the UI: ScreenState holds load status and
 * flags, and OfferPriceState holds price input and display data. initArgs must run before
 * loadInitFormData, so that an existing offer's price, description and date can be pre-filled.
 * loadInitFormData and calculateActualAmount replace the whole InputPriceState through copy so
 * that observers see each change. acceptAndOfferPrice validates input locally before it sends
 * anything.
 */
package app.order.offer

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.formatCurrencyValue
import app.common.formatCurrencyWithoutSpacing
import app.common.formatWithSymbol
import app.common.showToast
import app.common.toCentsOrNull
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.order.abort2.SellerOfferApi
import app.order.file.PayType
import app.price.PriceFormatter
import com.netease.huajia.product_order_detail.ui.overseas.OrderOfferActivity
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.UsdExchangeRate
import kotlinx.coroutines.launch
import com.netease.huajia.R
import product.api.ProductApi
import store.order.OrderApi
import time.TimeUtils
import java.util.Date

class OrderOfferViewModel : ViewModel() {
    companion object

    /**
     * Stays null until initArgs is called; while null, loading skips pre-filling and
     * acceptAndOfferPrice returns without any feedback.
     */
    private var args: OrderOfferActivity.OrderOfferArgs? = null

    /**
     * Both values are fixed: productType picks the entry in the server config, and payer is sent
     * with every service fee query.
     */
    private val productType = ProductType.General
    private val payer = PayType.SELLER_PAY

    fun initArgs(args: OrderOfferActivity.OrderOfferArgs) {
        this.args = args
    }

    data class InputPriceState(
        val expectedAmountCnyText: String,
        val expectedAmountInputFieldTitle: String = "",
        val expectedAmountInputFieldHint: String = "",
        val expectedAmountDecimalPlaces: Int = 0,
        val expectedAmountPriceInputCentsMax: Long = Long.MAX_VALUE,
        val serviceFeeTitle: String? = null,
        val serviceFeePercent: String? = null,
        val actualAmountTitle: String? = null,
        val actualAmountCents: Long? = null
    ) {
        /**
         * Parsed from the text on every read, not stored; when parsing yields null, submitting
         * stops with a toast and calculateActualAmount clears the fee fields.
         */
        val expectedAmountCents: Long?
            get() = expectedAmountCnyText.toCentsOrNull()
    }

    class OfferPriceState {

        /**
         * Always replaced as a whole through copy, because mutating nested fields would not notify
         * Compose.
         */
        var inputPriceState by mutableStateOf(InputPriceState(""))
        var priceText by mutableStateOf<String?>(null)
        val offerDate = mutableStateOf<Date?>(null)
        /**
         * Holds cents with the same default as parsePriceRange; first is the minimum checked on
         * submit, and last becomes the input field's maximum.
         */
        var priceCentsLimitRange: LongRange = LongRange(100, 9999900)
            private set
        // usd exchange rate
        private var usdExchangeRate: UsdExchangeRate? = null

        /**
         * Resets the entered text, fee percent and actual amount, so any pre-fill from an existing
         * offer has to come after this call.
         */
        fun updateFromConfig(
            context: Context,
            priceCentsLimitRange: LongRange,
            usdExchangeRate: UsdExchangeRate?
        ) {
            val expectedAmountInputFieldTitle = context.getString(R.string.expected_amount_title)
            val expectedAmountInputFieldHint = context.getString(R.string.expected_amount_hint)
            // With the default range this is 9999900 cents.
            val expectedAmountPriceInputCentsMax = priceCentsLimitRange.last
            val serviceFeeTitle = context.getString(R.string.service_fee_title)
            val actualAmountTitle = context.getString(R.string.actual_amount_title)
            inputPriceState = InputPriceState(
                expectedAmountCnyText = "",
                expectedAmountInputFieldTitle = expectedAmountInputFieldTitle,
                expectedAmountInputFieldHint = expectedAmountInputFieldHint,
                expectedAmountDecimalPlaces = 2,
                expectedAmountPriceInputCentsMax = expectedAmountPriceInputCentsMax,
                serviceFeeTitle = serviceFeeTitle,
                serviceFeePercent = null,
                actualAmountTitle = actualAmountTitle,
                actualAmountCents = null

            )
            this.priceCentsLimitRange = priceCentsLimitRange
            this.usdExchangeRate = usdExchangeRate
        }

        /**
         * Produces the currency label, then the amount with its symbol or a placeholder, then a
         * USD figure in parentheses only when both the amount and its conversion are non-null.
         */
        fun buildPriceDisplay(
            actualAmountCents: Long?,
            context: Context,
            currencyStyle: SpanStyle,
            usdExchangeStyle: SpanStyle
        ) = buildAnnotatedString {
            // 货币单位
            withStyle(currencyStyle) {
                append(context.getString(R.string.currency_label) + "\u202F")
            }

            // A null amount, such as before a fee result exists, shows a dash placeholder instead
            // of a number.
            val priceStr = actualAmountCents?.formatWithSymbol(PriceFormatter.currencySymbol(true))
                ?: ("$" + "\u202F-")
            append(priceStr)

            if (actualAmountCents != null) {
                withStyle(usdExchangeStyle) {
                    val usdStr = usdExchangeRate?.let { exchange ->
                        exchange.convertCents(actualAmountCents)?.formatCurrencyWithoutSpacing()

                    }
                    if (usdStr != null) append("(" + usdStr + ")")
                }
            }
        }

    }

    class ScreenState {
        val status = mutableStateOf<LoadState>(LoadState.LOADING)
        val message = mutableStateOf("")
        val processing = mutableStateOf(false)
        val showingTimeSelector = mutableStateOf(false)
    }

    val screenState = ScreenState()
    var priceState = OfferPriceState()
        private set


    /**
     * Only the first two elements are used, as min and max; a null list or one shorter than two
     * falls back to the default. For example, [500, 200000] gives 500..200000.
     */
    fun parsePriceRange(
        priceConfigFromServer: List<Long>?
    ): LongRange {
        val priceConfigDefault: LongRange = LongRange(100L, 9999900L)
        return if (priceConfigFromServer != null && priceConfigFromServer.size >= 2) {
            LongRange(priceConfigFromServer[0], priceConfigFromServer[1])
        } else {
            priceConfigDefault
        }
    }

    /**
     * The steps are: fetch config, find this product type, build the range, reset price state,
     * pre-fill from args, compute the fee, then mark LOADED. An AlertResult instead sets a
     * retryable error status and leaves the form unfilled.
     */
    fun loadInitFormData(context: Context) {
        viewModelScope.launch {
            when (val res = ProductApi.getParamConfig(productType)) {
                is AlertResult -> {
                    screenState.message.value = ""
                    screenState.status.value = LoadState.ERROR_CAN_BE_RETRIED
                }

                is OkResponse -> {
                    val config = res.data!!
                    val productTypeConfig = config.productTypes.find {
                        it.type == productType
                    }

                    val priceCentsLimit =
                        parsePriceRange(productTypeConfig?.priceConfig?.rangePriceCents)


                    priceState.updateFromConfig(
                        context,
                        priceCentsLimit, config.usdExchangeRate
                    )
                    // 编辑后再进入
                    args?.offerInfo?.also {

                        priceState.inputPriceState =
                            priceState.inputPriceState.copy(
                                expectedAmountCnyText = formatCurrencyValue(it.priceCents)
                            )
                        priceState.priceText = it.offerDesc
                        // The server time is in seconds, and Date expects milliseconds.
                        priceState.offerDate.value = Date(it.expectedFinishTimeSecs * 1000)
                    }
                    // This is a suspend call in the same coroutine, so the fee for a pre-filled
                    // price is fetched before the status flips to LOADED.
                    calculateActualAmount(context)
                    screenState.status.value = LoadState.LOADED
                }
            }


        }
    }

    /**
     * Checks run in order: missing price, then missing date, then below the minimum. The first one
     * that fails shows a toast and stops; no upper bound is checked here.
     */
    fun acceptAndOfferPrice(context: Context, onSuccess: () -> Unit) {
        if (args == null) {
            return

        }


        val price = priceState.inputPriceState.expectedAmountCents
        val preDate = priceState.offerDate.value
        val preDateSecs = preDate?.time
        when {
            price == null -> {
                context.showToast(
                    context.getString(R.string.price_required)
                )
                return
            }

            preDateSecs == null -> {
                context.showToast(
                    context.getString(R.string.finish_time_required)
                )
                return
            }

            price < priceState.priceCentsLimitRange.first -> {
                context.showToast(
                    context.getString(R.string.price_below_minimum)
                )
                return
            }
        }

        // args was checked non-null on entry, and the request uses the isModifyOffer flag to tell
        // a new offer from an edited one.
        viewModelScope.launch {

            val result = SellerOfferApi.submitOffer(
                args!!.isModifyOffer,
                args!!.orderId,
                price,
                priceState.priceText,
                TimeUtils.getEndOfDay(preDateSecs) / 1000
            )

            when (result) {
                is ApiResponse2 -> {
                    context.showToast(
                        context.getString(R.string.offer_success)
                    )
                    onSuccess()
                }

                is FailureResult -> {}
            }
        }

    }

    /**
     * Keeps the fee percent and actual amount in step with the typed price. With no parsable
     * price, it clears the fields and makes no request.
     */
    suspend fun calculateActualAmount(context: Context) {
        val expectedAmountCents = priceState.inputPriceState.expectedAmountCents
        if (expectedAmountCents == null) {
            priceState.inputPriceState =
                priceState.inputPriceState.copy(
                    expectedAmountCnyText = "",
                    serviceFeePercent = null,
                    actualAmountCents = null,
                )
            return
        }

        // The third argument is always null here; the response gives the seller's fee percent and
        // the seller's actual amount in cents.
        when (val res = OrderApi.fetchServiceFeeByType(
            payer,
            expectedAmountCents,
            null
        )) {
            is OkResponse -> {
                val data = res.data!!
                priceState.inputPriceState =
                    priceState.inputPriceState.copy(
                        serviceFeePercent = data.sellerServiceFeePercent,
                        actualAmountCents = data.sellerActualSalaryCents
                    )
            }

            is AlertResult -> context.showToast(res.message)
        }
    }
}
