/*
 * Converts between the order-detail JSON object and OrderDetail, one property per key, with Moshi
 * delegate adapters fetched once at construction. fromJson matches each key against the options
 * table and reads the value with the matching delegate. It also clears a bit in mask1 for each
 * defaulted parameter it sees, then builds the result in one of two ways. It calls the primary
 * constructor directly, or it calls the synthetic defaults constructor through a reflective lookup
 * cached in cachedConstructor, so that absent keys take OrderDetail's declared defaults. toJson
 * writes every property back under the same keys and in the same order.
 */
package com.netease.huajia.product_order_detail.model

import app.order.detail.OrderAction
import app.order.file.OrderRole
import app.order3.ReviewStatus
import productorders.OrderStatus2
import app.status2.VerificationStatus
import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.orders_base.model.UserForOrder
import com.netease.huajia.product_orders.ProductForOrder
import com.netease.huajia.products.model.PremiumService
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ui.countingmode.CountingMode

/**
 * Built with the Moshi instance that supplies every delegate adapter below. All adapter lookups
 * happen once here, not on each fromJson call.
 */
class OrderDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderDetail>() {

    /**
     * Order is significant. A name's index is the value selectName returns and the fromJson when
     * branch that handles it. It is also the position of the matching OrderDetail constructor
     * parameter, so index 35 is buyerFeeCents and maps to mask bit 3. Inserting a name shifts
     * every later index and mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "goods",
        "artist",
        "buyer",
        "store_work",
        "status",
        "total_step",
        "add_time",
        "accept_time",
        "expected_finish_time",
        "artist_service_fee",
        "artist_pay_rate",
        "result_price",
        "real_result_price",
        "pay_price",
        "ddl_exceeded",
        "finish_exceeded",
        "cancel_type",
        "cancel_reason",
        "cancel_time",
        "finish_status",
        "evaluate_status",
        "finish_time",
        "last_submit_time",
        "buyer_realname_auth_status",
        "pay_order_status_desc",
        "pay_refund_status_desc",
        "pay_method_desc",
        "artist_remark",
        "coupon_money",
        "privilege_name",
        "countdown_status",
        "countdown_desc",
        "show_cancel_order",
        "goods_added_service_data",
        "service_fee",
        "pay_rate",
        "show_pay_rate",
        "price_adjusting",
        "channel_fee_option",
        "channel_fee",
        "channel_fee_tips",
        "refundable_channel_fee_desc",
        "refundable_channel_fee",
        "goods_version_id",
        "pay_method",
        "is_settling",
        "is_timeout",
        "timeout_info",
        "pay_time",
        "close_time",
        "refund_time",
        "refund_no",
        "deduction_amount",
        "quote_remark"
    )

    /**
     * Used for id and artist_pay_rate. It comes from the same Moshi lookup as
     * nullableStringAdapter and differs from it only in declared Kotlin type, so fromJson itself
     * rejects nulls for these required keys. The third argument only names the field in Moshi's
     * lookup-error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    private val productOriginalSnapshotAdapter: JsonAdapter<ProductForOrder> = moshi.adapter(
        ProductForOrder::class.java, emptySet(), "productOriginalSnapshot"
    )

    /**
     * Shared by the artist and buyer keys, which fill seller and buyer.
     */
    private val userForOrderAdapter: JsonAdapter<UserForOrder> = moshi.adapter(
        UserForOrder::class.java, emptySet(), "seller"
    )

    /**
     * Types.newParameterizedType builds List<OrderFile> so that Moshi resolves an element adapter
     * for store_work.
     */
    private val orderFilesAdapter: JsonAdapter<List<OrderFile>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, OrderFile::class.java), emptySet(), "orderFiles"
    )

    private val statusAdapter: JsonAdapter<OrderStatus2> = moshi.adapter(
        OrderStatus2::class.java, emptySet(), "status"
    )

    /**
     * Int::class.java is the primitive int class, so this is Moshi's primitive adapter. It backs
     * total_step only.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "totalStage"
    )

    /**
     * Primitive long adapter for the five required numeric keys: add_time, artist_service_fee,
     * result_price, real_result_price and pay_price.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java, emptySet(), "createTimeSeconds"
    )

    /**
     * javaObjectType gives the boxed Long class, which lets the property hold null. It serves
     * every optional numeric key.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(), "acceptedTimeSeconds"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "hasSellerExceededDeadline"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "cancelType"
    )

    /**
     * Declared nullable. fromJson stores whatever it returns for finish_status without a null
     * check.
     */
    private val orderIntermediateStatusAdapter: JsonAdapter<OrderAction?> = moshi.adapter(
        OrderAction::class.java, emptySet(), "orderIntermediateStatus"
    )

    private val orderReviewStatusAdapter: JsonAdapter<ReviewStatus> = moshi.adapter(
        ReviewStatus::class.java, emptySet(), "orderReviewStatus"
    )

    private val buyerRealNameAuthStatusAdapter: JsonAdapter<VerificationStatus?> = moshi.adapter(
        VerificationStatus::class.java, emptySet(), "buyerRealNameAuthStatus"
    )

    private val countdownStatusAdapter: JsonAdapter<CountingMode?> = moshi.adapter(
        CountingMode::class.java, emptySet(), "countdownStatus"
    )

    private val premiumServiceAdapter: JsonAdapter<PremiumService?> = moshi.adapter(
        PremiumService::class.java, emptySet(), "premiumService"
    )

    /**
     * Primitive boolean adapter used only for price_adjusting. Every other flag goes through
     * nullableBooleanAdapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "priceAdjusting"
    )

    private val ovsRefundFeeBearerAdapter: JsonAdapter<OrderRole?> = moshi.adapter(
        OrderRole::class.java, emptySet(), "ovsRefundFeeBearer"
    )

    /**
     * Boxed Integer adapter used only for pay_method.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "payMethodValue"
    )

    @Volatile
    private var cachedConstructor: Constructor<OrderDetail>? = null

    /**
     * Reads one JSON object in a single pass, and when a key appears twice the later value wins.
     * Required properties are checked twice. An explicit JSON null is caught while reading, and an
     * absent key is caught after endObject, each with a JsonDataException built by Moshi's Util
     * helpers.
     */
    override fun fromJson(reader: JsonReader): OrderDetail {
        // Each local starts null, meaning its key has not been seen. A nullable local cannot tell
        // an absent key from a JSON null, which is why defaulted parameters also record their
        // presence in mask1.
        var id: String? = null
        var productOriginalSnapshot: ProductForOrder? = null
        var seller: UserForOrder? = null
        var buyer: UserForOrder? = null
        var orderFiles: List<OrderFile>? = null
        var status: OrderStatus2? = null
        var totalStage: Int? = null
        var createTimeSeconds: Long? = null
        var acceptedTimeSeconds: Long? = null
        var expectedFinishTimeSeconds: Long? = null
        var sellerFeeCents: Long? = null
        var sellerFeePercent: String? = null
        var productPriceCents: Long? = null
        var incomeCents: Long? = null
        var payPriceCents: Long? = null
        var hasSellerExceededDeadline: Boolean? = null
        var hasBuyerExceededDeadline: Boolean? = null
        var cancelType: String? = null
        var cancelReason: String? = null
        var cancelTsSeconds: Long? = null
        var orderIntermediateStatus: OrderAction? = null
        var orderReviewStatus: ReviewStatus? = null
        var finishTimeSeconds: Long? = null
        var lastSubmitArtworkTimeSeconds: Long? = null
        var buyerRealNameAuthStatus: VerificationStatus? = null
        var payStatusDescription: String? = null
        var refundStatusDescription: String? = null
        var payMethodDescription: String? = null
        var remark: String? = null
        var couponPriceCents: Long? = null
        var privilegeCouponName: String? = null
        var countdownStatus: CountingMode? = null
        var countdownDesc: String? = null
        var showCancelOrder: Boolean? = null
        var premiumService: PremiumService? = null
        var buyerFeeCents: Long? = null
        var buyerFeePercent: String? = null
        var showFeeRate: Boolean? = null
        // Starts false rather than null. A JSON null throws below, so the value is never null
        // after the loop, and the !! in the direct constructor call relies on that.
        var priceAdjusting: Boolean? = false
        var ovsRefundFeeBearer: OrderRole? = null
        var ovsChannelFeeCents: Long? = null
        var channelFeeTipDM: String? = null
        var ovsRefundFeeDescription: String? = null
        var ovsRefundFeeCents: Long? = null
        var goodsVersionIdDM: String? = null
        var payMethodValue: Int? = null
        var isSettling: Boolean? = null
        var isTimeout: Boolean? = null
        var timeoutInfo: String? = null
        var payTime: String? = null
        var closeTime: String? = null
        var refundTime: Long? = null
        var refundNo: String? = null
        var deductionAmount: Long? = null
        var quoteRemark: String? = null
        // Default-value bits for constructor parameters 32..63; a cleared bit means the value was read
        var mask1 = -1

        // beginObject throws when the next token is not an object, so a null or an array in place
        // of the whole detail fails here.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the key in options, or -1 when the key is not
            // listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its whole value are consumed. Without skipValue, the next
                    // selectName would land on the unread value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Required property. An explicit JSON null throws unexpectedNull, which names
                    // both the Kotlin property and the JSON key; an absent key is caught later by
                    // missingProperty.
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    productOriginalSnapshot = productOriginalSnapshotAdapter.fromJson(reader)
                    if (productOriginalSnapshot == null) {
                        throw Util.unexpectedNull("productOriginalSnapshot", "goods", reader)
                    }
                }
                2 -> {
                    seller = userForOrderAdapter.fromJson(reader)
                    if (seller == null) {
                        throw Util.unexpectedNull("seller", "artist", reader)
                    }
                }
                3 -> {
                    buyer = userForOrderAdapter.fromJson(reader)
                    if (buyer == null) {
                        throw Util.unexpectedNull("buyer", "buyer", reader)
                    }
                }
                4 -> {
                    orderFiles = orderFilesAdapter.fromJson(reader)
                    if (orderFiles == null) {
                        throw Util.unexpectedNull("orderFiles", "store_work", reader)
                    }
                }
                // status has no null check. It is passed as nullable to both constructor calls.
                5 -> status = statusAdapter.fromJson(reader)
                6 -> {
                    totalStage = intAdapter.fromJson(reader)
                    if (totalStage == null) {
                        throw Util.unexpectedNull("totalStage", "total_step", reader)
                    }
                }
                7 -> {
                    createTimeSeconds = longAdapter.fromJson(reader)
                    if (createTimeSeconds == null) {
                        throw Util.unexpectedNull("createTimeSeconds", "add_time", reader)
                    }
                }
                // Nullable parameter without a mask bit. A JSON null and an absent key both leave
                // null, and mask1 is untouched.
                8 -> acceptedTimeSeconds = nullableLongAdapter.fromJson(reader)
                9 -> expectedFinishTimeSeconds = nullableLongAdapter.fromJson(reader)
                10 -> {
                    sellerFeeCents = longAdapter.fromJson(reader)
                    if (sellerFeeCents == null) {
                        throw Util.unexpectedNull("sellerFeeCents", "artist_service_fee", reader)
                    }
                }
                11 -> {
                    sellerFeePercent = stringAdapter.fromJson(reader)
                    if (sellerFeePercent == null) {
                        throw Util.unexpectedNull("sellerFeePercent", "artist_pay_rate", reader)
                    }
                }
                12 -> {
                    productPriceCents = longAdapter.fromJson(reader)
                    if (productPriceCents == null) {
                        throw Util.unexpectedNull("productPriceCents", "result_price", reader)
                    }
                }
                13 -> {
                    incomeCents = longAdapter.fromJson(reader)
                    if (incomeCents == null) {
                        throw Util.unexpectedNull("incomeCents", "real_result_price", reader)
                    }
                }
                14 -> {
                    payPriceCents = longAdapter.fromJson(reader)
                    if (payPriceCents == null) {
                        throw Util.unexpectedNull("payPriceCents", "pay_price", reader)
                    }
                }
                15 -> hasSellerExceededDeadline = nullableBooleanAdapter.fromJson(reader)
                16 -> hasBuyerExceededDeadline = nullableBooleanAdapter.fromJson(reader)
                17 -> cancelType = nullableStringAdapter.fromJson(reader)
                18 -> cancelReason = nullableStringAdapter.fromJson(reader)
                19 -> cancelTsSeconds = nullableLongAdapter.fromJson(reader)
                20 -> orderIntermediateStatus = orderIntermediateStatusAdapter.fromJson(reader)
                21 -> orderReviewStatus = orderReviewStatusAdapter.fromJson(reader)
                22 -> finishTimeSeconds = nullableLongAdapter.fromJson(reader)
                23 -> lastSubmitArtworkTimeSeconds = nullableLongAdapter.fromJson(reader)
                24 -> buyerRealNameAuthStatus = buyerRealNameAuthStatusAdapter.fromJson(reader)
                25 -> payStatusDescription = nullableStringAdapter.fromJson(reader)
                26 -> refundStatusDescription = nullableStringAdapter.fromJson(reader)
                27 -> payMethodDescription = nullableStringAdapter.fromJson(reader)
                28 -> remark = nullableStringAdapter.fromJson(reader)
                29 -> couponPriceCents = nullableLongAdapter.fromJson(reader)
                30 -> privilegeCouponName = nullableStringAdapter.fromJson(reader)
                31 -> countdownStatus = countdownStatusAdapter.fromJson(reader)
                32 -> countdownDesc = nullableStringAdapter.fromJson(reader)
                33 -> showCancelOrder = nullableBooleanAdapter.fromJson(reader)
                34 -> premiumService = premiumServiceAdapter.fromJson(reader)
                35 -> {
                    buyerFeeCents = nullableLongAdapter.fromJson(reader)
                    // Bit n of mask1 stands for parameter 32 + n, so buyerFeeCents at index 35
                    // clears bit 3: ANDing with 0xfffffff7 keeps every bit but bit 3. The bit is
                    // cleared even when the JSON value is null, so an explicit null is passed to
                    // the constructor instead of the declared default.
                    mask1 = mask1 and 0xfffffff7.toInt()
                }
                36 -> {
                    buyerFeePercent = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffef.toInt()
                }
                37 -> showFeeRate = nullableBooleanAdapter.fromJson(reader)
                38 -> {
                    // priceAdjusting has a default but is non-nullable. An absent key lets the
                    // default apply, while an explicit null throws, and bit 6 (parameter 38) is
                    // cleared only after the value is known to be non-null.
                    priceAdjusting = booleanAdapter.fromJson(reader)
                    if (priceAdjusting == null) {
                        throw Util.unexpectedNull("priceAdjusting", "price_adjusting", reader)
                    }
                    mask1 = mask1 and 0xffffffbf.toInt()
                }
                39 -> {
                    ovsRefundFeeBearer = ovsRefundFeeBearerAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffff7f.toInt()
                }
                40 -> {
                    ovsChannelFeeCents = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffeff.toInt()
                }
                41 -> {
                    channelFeeTipDM = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffdff.toInt()
                }
                42 -> {
                    ovsRefundFeeDescription = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffbff.toInt()
                }
                43 -> {
                    ovsRefundFeeCents = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffff7ff.toInt()
                }
                // Indexes 44 and 45 clear no mask bit, so reading goods_version_id or pay_method
                // never changes which constructor path is taken.
                44 -> goodsVersionIdDM = nullableStringAdapter.fromJson(reader)
                45 -> payMethodValue = nullableIntAdapter.fromJson(reader)
                // Parameters 46 to 54 have defaults and map to bits 14 to 22.
                46 -> {
                    isSettling = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffbfff.toInt()
                }
                47 -> {
                    isTimeout = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffff7fff.toInt()
                }
                48 -> {
                    timeoutInfo = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffeffff.toInt()
                }
                49 -> {
                    payTime = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffdffff.toInt()
                }
                50 -> {
                    closeTime = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffbffff.toInt()
                }
                51 -> {
                    refundTime = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfff7ffff.toInt()
                }
                52 -> {
                    refundNo = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffefffff.toInt()
                }
                53 -> {
                    deductionAmount = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffdfffff.toInt()
                }
                54 -> {
                    quoteRemark = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffbfffff.toInt()
                }
            }
        }
        // Presence of required properties can only be judged once the closing brace has been
        // consumed, since a key may appear anywhere in the object.
        reader.endObject()
        // All defaulted parameters were present: call the primary constructor directly
        if (mask1 == 0xfffff027.toInt()) {
            // isSettling through quoteRemark are left to the primary constructor's own defaults,
            // which matches the check above: none of those keys was in the JSON. Each required
            // property that is absent throws missingProperty, naming the Kotlin property and the
            // JSON key.
            return OrderDetail(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                productOriginalSnapshot = productOriginalSnapshot ?: throw Util.missingProperty("productOriginalSnapshot", "goods", reader),
                seller = seller ?: throw Util.missingProperty("seller", "artist", reader),
                buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
                orderFiles = orderFiles ?: throw Util.missingProperty("orderFiles", "store_work", reader),
                status = status,
                totalStage = totalStage ?: throw Util.missingProperty("totalStage", "total_step", reader),
                createTimeSeconds = createTimeSeconds ?: throw Util.missingProperty("createTimeSeconds", "add_time", reader),
                acceptedTimeSeconds = acceptedTimeSeconds,
                expectedFinishTimeSeconds = expectedFinishTimeSeconds,
                sellerFeeCents = sellerFeeCents ?: throw Util.missingProperty("sellerFeeCents", "artist_service_fee", reader),
                sellerFeePercent = sellerFeePercent ?: throw Util.missingProperty("sellerFeePercent", "artist_pay_rate", reader),
                productPriceCents = productPriceCents ?: throw Util.missingProperty("productPriceCents", "result_price", reader),
                incomeCents = incomeCents ?: throw Util.missingProperty("incomeCents", "real_result_price", reader),
                payPriceCents = payPriceCents ?: throw Util.missingProperty("payPriceCents", "pay_price", reader),
                hasSellerExceededDeadline = hasSellerExceededDeadline,
                hasBuyerExceededDeadline = hasBuyerExceededDeadline,
                cancelType = cancelType,
                cancelReason = cancelReason,
                cancelTsSeconds = cancelTsSeconds,
                orderIntermediateStatus = orderIntermediateStatus,
                orderReviewStatus = orderReviewStatus,
                finishTime = finishTimeSeconds,
                lastSubmitArtworkTimeSeconds = lastSubmitArtworkTimeSeconds,
                buyerRealNameAuthStatus = buyerRealNameAuthStatus,
                payStatusDescription = payStatusDescription,
                refundStatusDescription = refundStatusDescription,
                payMethodDescription = payMethodDescription,
                remark = remark,
                couponPriceCents = couponPriceCents,
                privilegeCouponName = privilegeCouponName,
                countdownStatus = countdownStatus,
                countdownDesc = countdownDesc,
                showCancelOrder = showCancelOrder,
                premiumService = premiumService,
                buyerFeeCents = buyerFeeCents,
                buyerFeePercent = buyerFeePercent,
                showFeeRate = showFeeRate,
                priceAdjusting = priceAdjusting!!,
                ovsRefundFeeBearer = ovsRefundFeeBearer,
                ovsChannelFeeCents = ovsChannelFeeCents,
                channelFeeTipDM = channelFeeTipDM,
                ovsRefundFeeDescription = ovsRefundFeeDescription,
                ovsRefundFeeCents = ovsRefundFeeCents,
                goodsVersionIdDM = goodsVersionIdDM,
                payMethodValue = payMethodValue
            )
        }

        // Kotlin's synthetic defaults constructor takes all 55 parameters in declaration order. It
        // then takes one Int mask per 32 parameters (two here), then a DefaultConstructorMarker.
        // The type list must match the OrderDetail primary constructor exactly, primitive versus
        // boxed included, or getDeclaredConstructor throws NoSuchMethodException.
        val constructor = cachedConstructor
            ?: run {
                // Reached only by the first call that takes the reflective path. The 55 class
                // entries follow the options indexes 0 to 54, then come the two mask ints and the
                // marker class. Int::class.javaPrimitiveType selects int, while javaObjectType
                // selects Integer.
                val newConstructor = OrderDetail::class.java.getDeclaredConstructor(
                    String::class.java,
                    ProductForOrder::class.java,
                    UserForOrder::class.java,
                    UserForOrder::class.java,
                    List::class.java,
                    OrderStatus2::class.java,
                    Int::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    OrderAction::class.java,
                    ReviewStatus::class.java,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    VerificationStatus::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    CountingMode::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    PremiumService::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    OrderRole::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                // Two threads racing here each look up the same constructor declaration, and the
                // later write to the volatile field is kept.
                cachedConstructor = newConstructor
                newConstructor
            }

        // Arguments follow the parameter types above in the same order. priceAdjusting and
        // isSettling are primitive boolean parameters, so reflection cannot take null for them,
        // and false is passed instead. When the key was absent, the still-set mask bit makes the
        // constructor use the declared default. Example: "is_settling": null clears bit 14, so the
        // passed false is kept. The first mask, covering parameters 0 to 31, is -1, mask1 covers
        // 32 to 63, and the trailing null fills the DefaultConstructorMarker slot. An exception
        // thrown inside the constructor arrives wrapped in InvocationTargetException.
        val instance = constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            productOriginalSnapshot ?: throw Util.missingProperty("productOriginalSnapshot", "goods", reader),
            seller ?: throw Util.missingProperty("seller", "artist", reader),
            buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
            orderFiles ?: throw Util.missingProperty("orderFiles", "store_work", reader),
            status,
            totalStage ?: throw Util.missingProperty("totalStage", "total_step", reader),
            createTimeSeconds ?: throw Util.missingProperty("createTimeSeconds", "add_time", reader),
            acceptedTimeSeconds,
            expectedFinishTimeSeconds,
            sellerFeeCents ?: throw Util.missingProperty("sellerFeeCents", "artist_service_fee", reader),
            sellerFeePercent ?: throw Util.missingProperty("sellerFeePercent", "artist_pay_rate", reader),
            productPriceCents ?: throw Util.missingProperty("productPriceCents", "result_price", reader),
            incomeCents ?: throw Util.missingProperty("incomeCents", "real_result_price", reader),
            payPriceCents ?: throw Util.missingProperty("payPriceCents", "pay_price", reader),
            hasSellerExceededDeadline,
            hasBuyerExceededDeadline,
            cancelType,
            cancelReason,
            cancelTsSeconds,
            orderIntermediateStatus,
            orderReviewStatus,
            finishTimeSeconds,
            lastSubmitArtworkTimeSeconds,
            buyerRealNameAuthStatus,
            payStatusDescription,
            refundStatusDescription,
            payMethodDescription,
            remark,
            couponPriceCents,
            privilegeCouponName,
            countdownStatus,
            countdownDesc,
            showCancelOrder,
            premiumService,
            buyerFeeCents,
            buyerFeePercent,
            showFeeRate,
            priceAdjusting ?: false,
            ovsRefundFeeBearer,
            ovsChannelFeeCents,
            channelFeeTipDM,
            ovsRefundFeeDescription,
            ovsRefundFeeCents,
            goodsVersionIdDM,
            payMethodValue,
            isSettling ?: false,
            isTimeout,
            timeoutInfo,
            payTime,
            closeTime,
            refundTime,
            refundNo,
            deductionAmount,
            quoteRemark,
            -1,
            mask1,
            null
        )

        return instance
    }

    /**
     * Writes all 55 properties under the same keys fromJson reads, following the order of the
     * options table. Null values are handed to their delegate adapters like any other value.
     */
    override fun toJson(writer: JsonWriter, value: OrderDetail?) {
        // A null OrderDetail is rejected here. Handling of a null whole object is left to a
        // nullSafe() wrapper around this adapter.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()

        writer.name("id")
        stringAdapter.toJson(writer, value.id)

        writer.name("goods")
        productOriginalSnapshotAdapter.toJson(writer, value.productOriginalSnapshot)

        writer.name("artist")
        userForOrderAdapter.toJson(writer, value.seller)

        writer.name("buyer")
        userForOrderAdapter.toJson(writer, value.buyer)

        writer.name("store_work")
        orderFilesAdapter.toJson(writer, value.orderFiles)

        writer.name("status")
        statusAdapter.toJson(writer, value.status)

        writer.name("total_step")
        intAdapter.toJson(writer, value.totalStage)

        writer.name("add_time")
        longAdapter.toJson(writer, value.createTimeSeconds)

        writer.name("accept_time")
        nullableLongAdapter.toJson(writer, value.acceptedTimeSeconds)

        writer.name("expected_finish_time")
        nullableLongAdapter.toJson(writer, value.expectedFinishTimeSeconds)

        writer.name("artist_service_fee")
        longAdapter.toJson(writer, value.sellerFeeCents)

        writer.name("artist_pay_rate")
        stringAdapter.toJson(writer, value.sellerFeePercent)

        writer.name("result_price")
        longAdapter.toJson(writer, value.productPriceCents)

        writer.name("real_result_price")
        longAdapter.toJson(writer, value.incomeCents)

        writer.name("pay_price")
        longAdapter.toJson(writer, value.payPriceCents)

        writer.name("ddl_exceeded")
        nullableBooleanAdapter.toJson(writer, value.hasSellerExceededDeadline)

        writer.name("finish_exceeded")
        nullableBooleanAdapter.toJson(writer, value.hasBuyerExceededDeadline)

        writer.name("cancel_type")
        nullableStringAdapter.toJson(writer, value.cancelType)

        writer.name("cancel_reason")
        nullableStringAdapter.toJson(writer, value.cancelReason)

        writer.name("cancel_time")
        nullableLongAdapter.toJson(writer, value.cancelTsSeconds)

        writer.name("finish_status")
        orderIntermediateStatusAdapter.toJson(writer, value.orderIntermediateStatus)

        writer.name("evaluate_status")
        orderReviewStatusAdapter.toJson(writer, value.orderReviewStatus)

        writer.name("finish_time")
        // The property is finishTime, while fromJson reads the same key into finishTimeSeconds.
        nullableLongAdapter.toJson(writer, value.finishTime)

        writer.name("last_submit_time")
        nullableLongAdapter.toJson(writer, value.lastSubmitArtworkTimeSeconds)

        writer.name("buyer_realname_auth_status")
        buyerRealNameAuthStatusAdapter.toJson(writer, value.buyerRealNameAuthStatus)

        writer.name("pay_order_status_desc")
        nullableStringAdapter.toJson(writer, value.payStatusDescription)

        writer.name("pay_refund_status_desc")
        nullableStringAdapter.toJson(writer, value.refundStatusDescription)

        writer.name("pay_method_desc")
        nullableStringAdapter.toJson(writer, value.payMethodDescription)

        writer.name("artist_remark")
        nullableStringAdapter.toJson(writer, value.remark)

        writer.name("coupon_money")
        nullableLongAdapter.toJson(writer, value.couponPriceCents)

        writer.name("privilege_name")
        nullableStringAdapter.toJson(writer, value.privilegeCouponName)

        writer.name("countdown_status")
        countdownStatusAdapter.toJson(writer, value.countdownStatus)

        writer.name("countdown_desc")
        nullableStringAdapter.toJson(writer, value.countdownDesc)

        writer.name("show_cancel_order")
        nullableBooleanAdapter.toJson(writer, value.showCancelOrder)

        writer.name("goods_added_service_data")
        premiumServiceAdapter.toJson(writer, value.premiumService)

        writer.name("service_fee")
        nullableLongAdapter.toJson(writer, value.buyerFeeCents)

        writer.name("pay_rate")
        nullableStringAdapter.toJson(writer, value.buyerFeePercent)

        writer.name("show_pay_rate")
        nullableBooleanAdapter.toJson(writer, value.showFeeRate)

        // Written with the primitive adapter because priceAdjusting is non-nullable.
        writer.name("price_adjusting")
        booleanAdapter.toJson(writer, value.priceAdjusting)

        writer.name("channel_fee_option")
        ovsRefundFeeBearerAdapter.toJson(writer, value.ovsRefundFeeBearer)

        writer.name("channel_fee")
        nullableLongAdapter.toJson(writer, value.ovsChannelFeeCents)

        writer.name("channel_fee_tips")
        nullableStringAdapter.toJson(writer, value.channelFeeTipDM)

        writer.name("refundable_channel_fee_desc")
        nullableStringAdapter.toJson(writer, value.ovsRefundFeeDescription)

        writer.name("refundable_channel_fee")
        nullableLongAdapter.toJson(writer, value.ovsRefundFeeCents)

        writer.name("goods_version_id")
        nullableStringAdapter.toJson(writer, value.goodsVersionIdDM)

        writer.name("pay_method")
        nullableIntAdapter.toJson(writer, value.payMethodValue)

        // isSettling is a primitive boolean in the constructor, so this key always gets a value.
        // Reading this output back therefore clears bit 14 and always takes the reflective
        // constructor path.
        writer.name("is_settling")
        nullableBooleanAdapter.toJson(writer, value.isSettling)

        writer.name("is_timeout")
        nullableBooleanAdapter.toJson(writer, value.isTimeout)

        writer.name("timeout_info")
        nullableStringAdapter.toJson(writer, value.timeoutInfo)

        writer.name("pay_time")
        nullableStringAdapter.toJson(writer, value.payTime)

        writer.name("close_time")
        nullableStringAdapter.toJson(writer, value.closeTime)

        writer.name("refund_time")
        nullableLongAdapter.toJson(writer, value.refundTime)

        writer.name("refund_no")
        nullableStringAdapter.toJson(writer, value.refundNo)

        writer.name("deduction_amount")
        nullableLongAdapter.toJson(writer, value.deductionAmount)

        writer.name("quote_remark")
        nullableStringAdapter.toJson(writer, value.quoteRemark)

        writer.endObject()
    }

    override fun toString(): String {
        // 33 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 11 for
        // "OrderDetail" and 1 for the closing parenthesis.
        val sb = StringBuilder(33)
        return sb.append("GeneratedJsonAdapter(").append("OrderDetail").append(')').toString()
    }
}
