/*
 * Maps one order's JSON into an immutable record through a Moshi-generated adapter, and derives
 * views from it: file lists by media type or by age, checks that depend on whether the logged-in
 * user is the seller, fee percentages gated by a display flag, and a summary for feedback
 * navigation. It also implements Parcelable by hand. writeToParcel and ParcelCreator form one
 * contract: both walk the fields in the same fixed order. Each nullable number, boolean or enum is
 * preceded by a 0/1 presence int, and enums travel as their names.
 */
package com.netease.huajia.product_order_detail.model

import app.repository2.LoginManager
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.orders_base.model.UserForOrder
import com.netease.huajia.product_orders.ProductForOrder
import com.netease.huajia.products.model.PremiumService
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ui.countingmode.CountingMode
import app.route.FeedbackNavigator
import app.order.detail.OrderAction
import app.order.file.MediaType
import app.order.file.OrderRole
import app.order.file.PayType
import app.order3.ReviewStatus
import productorders.OrderStatus2
import app.status2.VerificationStatus

/**
 * Moshi generates the adapter for this constructor. A parameter with a default value may be absent
 * from the JSON. A non-nullable parameter without a default, such as id or totalStage, must be
 * present and non-null, or parsing fails.
 */
@JsonClass(generateAdapter = true)
data class OrderDetail(
    @Json(name = "id") val id: String,
    @Json(name = "goods") val productOriginalSnapshot: ProductForOrder,
    @Json(name = "artist") val seller: UserForOrder,
    @Json(name = "buyer") val buyer: UserForOrder,
    @Json(name = "store_work") val orderFiles: List<OrderFile>,
    @Json(name = "status") val status: OrderStatus2?,
    @Json(name = "total_step") val totalStage: Int,
    @Json(name = "add_time") val createTimeSeconds: Long,
    @Json(name = "accept_time") val acceptedTimeSeconds: Long?,
    @Json(name = "expected_finish_time") val expectedFinishTimeSeconds: Long?,
    @Json(name = "artist_service_fee") val sellerFeeCents: Long,
    @Json(name = "artist_pay_rate") val sellerFeePercent: String,
    @Json(name = "result_price") val productPriceCents: Long,
    @Json(name = "real_result_price") val incomeCents: Long,
    @Json(name = "pay_price") val payPriceCents: Long,
    @Json(name = "ddl_exceeded") val hasSellerExceededDeadline: Boolean?,
    @Json(name = "finish_exceeded") val hasBuyerExceededDeadline: Boolean?,
    @Json(name = "cancel_type") val cancelType: String?,
    @Json(name = "cancel_reason") val cancelReason: String?,
    @Json(name = "cancel_time") val cancelTsSeconds: Long?,
    @Json(name = "finish_status") val orderIntermediateStatus: OrderAction?,
    @Json(name = "evaluate_status") val orderReviewStatus: ReviewStatus?,
    @Json(name = "finish_time") val finishTime: Long?,
    @Json(name = "last_submit_time") val lastSubmitArtworkTimeSeconds: Long?,
    @Json(name = "buyer_realname_auth_status") val buyerRealNameAuthStatus: VerificationStatus?,
    @Json(name = "pay_order_status_desc") val payStatusDescription: String?,
    @Json(name = "pay_refund_status_desc") val refundStatusDescription: String?,
    @Json(name = "pay_method_desc") val payMethodDescription: String?,
    @Json(name = "artist_remark") val remark: String?,
    @Json(name = "coupon_money") val couponPriceCents: Long?,
    @Json(name = "privilege_name") val privilegeCouponName: String?,
    @Json(name = "countdown_status") val countdownStatus: CountingMode?,
    @Json(name = "countdown_desc") val countdownDesc: String?,
    @Json(name = "show_cancel_order") val showCancelOrder: Boolean?,
    @Json(name = "goods_added_service_data") val premiumService: PremiumService?,
    @Json(name = "service_fee") val buyerFeeCents: Long? = null,
    @Json(name = "pay_rate") val buyerFeePercent: String? = null,
    @Json(name = "show_pay_rate") val showFeeRate: Boolean?,
    @Json(name = "price_adjusting") val priceAdjusting: Boolean = false,
    @Json(name = "channel_fee_option") val ovsRefundFeeBearer: OrderRole? = null,
    @Json(name = "channel_fee") val ovsChannelFeeCents: Long? = null,
    @Json(name = "channel_fee_tips") val channelFeeTipDM: String? = null,
    @Json(name = "refundable_channel_fee_desc") val ovsRefundFeeDescription: String? = null,
    @Json(name = "refundable_channel_fee") val ovsRefundFeeCents: Long? = null,
    @Json(name = "goods_version_id") val goodsVersionIdDM: String?,
    @Json(name = "pay_method") val payMethodValue: Int?,
    @Json(name = "is_settling") val isSettling: Boolean = false,
    @Json(name = "is_timeout") val isTimeout: Boolean? = null,
    @Json(name = "timeout_info") val timeoutInfo: String? = null,
    @Json(name = "pay_time") val payTime: String? = null,
    @Json(name = "close_time") val closeTime: String? = null,
    @Json(name = "refund_time") val refundTime: Long? = null,
    @Json(name = "refund_no") val refundNo: String? = null,
    @Json(name = "deduction_amount") val deductionAmount: Long? = null,
    @Json(name = "quote_remark") val quoteRemark: String? = null,
) : Parcelable {

    // Files without a category count as image or file too
    val imageOrFileOrders: List<OrderFile>
        get() = orderFiles.filter {
            // 3D files are grouped with images and files. Example: files with categories AUDIO,
            // null and IMAGE_OR_FILE yield the last two. The filter runs again on every read, so
            // callers holding the result get a snapshot.
            it.category == MediaType.IMAGE_OR_FILE
                    || it.category == MediaType.THREE_DIMENSIONAL
                    || it.category == null
        }

    // The categories tested here and in imageOrFileOrders do not overlap, so no file lands in both
    // lists. A file with any other category appears in neither.
    val audioOrders: List<OrderFile>
        get() {
            return orderFiles.filter { it.category == MediaType.AUDIO }
        }

    // Builds a new sorted list on every access and leaves orderFiles in server order. Example:
    // creation times 100, 300 and 200 come out as 300, 200, 100. The sort is stable, so files with
    // equal times keep their relative order.
    val sortedOrderFiles: List<OrderFile>
        get() {
            return orderFiles.sortedWith(OrderFileComparator())
        }

    // All three conditions must hold. The status must be PAID or NEW, the viewer must be the
    // seller, and the product snapshot must say the seller pays the service fee. A null status is
    // not in the array, so it yields false.
    fun canSellerPayNow(): Boolean {
        return arrayOf(OrderStatus2.PAID, OrderStatus2.NEW)
            .contains(this.status)
                && isCurrentUserSeller
                && productOriginalSnapshot.serviceFeeType == PayType.SELLER_PAY
    }

    // Compares the seller's uid with LoginManager.userAccount on every read. The result follows
    // whoever is logged in at the moment of the call, not when the order was loaded.
    val isCurrentUserSeller: Boolean
        get() = seller.uid == LoginManager.userAccount

    // The intermediate action only counts under the matching status. CANCELING or REJECTING counts
    // only while PAID, and TERMINATING or RECEIVING_ARTWORK only while ONGOING. Any other pairing,
    // including a null status or a null intermediate action, gives false.
    val isCancelOrTerminateInProgress: Boolean
        get() {
            return when (status) {
                OrderStatus2.PAID -> with(orderIntermediateStatus) {
                    this == OrderAction.CANCELING || this == OrderAction.REJECTING
                }

                OrderStatus2.ONGOING -> with(orderIntermediateStatus) {
                    this == OrderAction.TERMINATING || this == OrderAction.RECEIVING_ARTWORK
                }

                else -> false
            }
        }

    // A null showFeeRate is treated like false. Example: showFeeRate null with buyerFeePercent "5"
    // yields null, so the percentage stays hidden.
    val shownBuyerFeePercent: String?
        get() = when (showFeeRate == true) {
            true -> buyerFeePercent
            else -> null
        }

    // The same showFeeRate flag gates the seller's percentage, so both percentages are either
    // shown together or hidden together.
    val shownSellerFeePercent: String?
        get() = when (showFeeRate == true) {
            true -> sellerFeePercent
            else -> null
        }

    // The other party of the order and the price as seen by the current user
    fun toSummary(): FeedbackNavigator.FeedbackProductOrder {
        // The counterparty depends on the viewer. A seller sees the buyer, and anyone else, not
        // only the buyer, sees the seller.
        val user = if (isCurrentUserSeller) buyer.toBasicUser()
        else seller.toBasicUser()
        val media = productOriginalSnapshot.coverImage
        // A seller is shown productPriceCents, while every other viewer is shown payPriceCents,
        // the amount actually paid.
        val productPrice = if (isCurrentUserSeller) productPriceCents
        else payPriceCents
        return FeedbackNavigator.FeedbackProductOrder(
            orderId = id,
            counterparty = user,
            productName = productOriginalSnapshot.getLocalizedName(),
            productPrice = productPrice,
            productCover = media,
            productCategoryDesc = productOriginalSnapshot.typeDescription
        )
    }

    // Newest files first
    class OrderFileComparator : Comparator<OrderFile> {
        /**
         * The arguments are swapped inside compareValues, which reverses natural order and gives
         * descending creation time.
         */
        override fun compare(orderFile1: OrderFile, orderFile2: OrderFile): Int {
            return compareValues(orderFile2.createTimeSeconds, orderFile1.createTimeSeconds)
        }
    }

    // 0 means the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Every write here must be matched by a read at the same position in
    // ParcelCreator.createFromParcel. Inserting, removing or reordering a write without changing
    // the reader shifts all later fields and corrupts them.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeParcelable(productOriginalSnapshot, flags)
        dest.writeParcelable(seller, flags)
        dest.writeParcelable(buyer, flags)
        // The count comes first so the reader knows how many parcelables to read before the status
        // flag.
        dest.writeInt(orderFiles.size)
        for (parcelable in orderFiles) {
            dest.writeParcelable(parcelable, flags)
        }
        // Presence-flag pattern: write 0 for null, or write 1 followed by the value. The enum is
        // stored by name, so the reader rebuilds it with valueOf.
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(status.name)
        }
        dest.writeInt(totalStage)
        dest.writeLong(createTimeSeconds)
        if (acceptedTimeSeconds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(acceptedTimeSeconds)
        }
        if (expectedFinishTimeSeconds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(expectedFinishTimeSeconds)
        }
        dest.writeLong(sellerFeeCents)
        // sellerFeePercent is non-nullable, so it is written without a flag, and the reader
        // asserts it is non-null.
        dest.writeString(sellerFeePercent)
        dest.writeLong(productPriceCents)
        dest.writeLong(incomeCents)
        dest.writeLong(payPriceCents)
        if (hasSellerExceededDeadline == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // A present boolean takes two ints, 1 for the flag and then 1 or 0 for the value. A
            // null takes a single 0.
            dest.writeInt(if (hasSellerExceededDeadline == true) 1 else 0)
        }
        if (hasBuyerExceededDeadline == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (hasBuyerExceededDeadline == true) 1 else 0)
        }
        // Strings need no presence flag, because Parcel.writeString accepts null and readString
        // gives it back as null.
        dest.writeString(cancelType)
        dest.writeString(cancelReason)
        if (cancelTsSeconds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(cancelTsSeconds)
        }
        if (orderIntermediateStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(orderIntermediateStatus.name)
        }
        if (orderReviewStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(orderReviewStatus.name)
        }
        if (finishTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(finishTime)
        }
        if (lastSubmitArtworkTimeSeconds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(lastSubmitArtworkTimeSeconds)
        }
        if (buyerRealNameAuthStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(buyerRealNameAuthStatus.name)
        }
        dest.writeString(payStatusDescription)
        dest.writeString(refundStatusDescription)
        dest.writeString(payMethodDescription)
        dest.writeString(remark)
        if (couponPriceCents == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(couponPriceCents)
        }
        dest.writeString(privilegeCouponName)
        if (countdownStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(countdownStatus.name)
        }
        dest.writeString(countdownDesc)
        if (showCancelOrder == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (showCancelOrder == true) 1 else 0)
        }
        // writeParcelable accepts a null value, so premiumService needs no separate flag.
        dest.writeParcelable(premiumService, flags)
        if (buyerFeeCents == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(buyerFeeCents)
        }
        dest.writeString(buyerFeePercent)
        if (showFeeRate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (showFeeRate == true) 1 else 0)
        }
        // priceAdjusting is non-nullable with a default, so it is a single int with no flag. The
        // reader must read it without a flag as well.
        dest.writeInt(if (priceAdjusting == true) 1 else 0)
        if (ovsRefundFeeBearer == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(ovsRefundFeeBearer.name)
        }
        if (ovsChannelFeeCents == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(ovsChannelFeeCents)
        }
        dest.writeString(channelFeeTipDM)
        dest.writeString(ovsRefundFeeDescription)
        if (ovsRefundFeeCents == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(ovsRefundFeeCents)
        }
        dest.writeString(goodsVersionIdDM)
        if (payMethodValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(payMethodValue)
        }
        // isSettling is non-nullable, so it is written as one plain int.
        dest.writeInt(if (isSettling) 1 else 0)
        if (isTimeout == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isTimeout == true) 1 else 0)
        }
        dest.writeString(timeoutInfo)
        dest.writeString(payTime)
        dest.writeString(closeTime)
        if (refundTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(refundTime)
        }
        dest.writeString(refundNo)
        if (deductionAmount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(deductionAmount)
        }
        // This is the last field. The reader must also stop after quoteRemark, so any new field
        // goes after it on both sides.
        dest.writeString(quoteRemark)
    }

    // Reads the fields in the order written by writeToParcel; nullable values carry a 0/1 presence flag
    class ParcelCreator : Parcelable.Creator<OrderDetail> {
        /**
         * The suppression covers the cast of the ArrayList of nullable OrderFile to
         * List<OrderFile> in the constructor call.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): OrderDetail {
            // Nested parcelables are loaded with OrderDetail's class loader, so their classes must
            // be visible to it.
            val classLoader = OrderDetail::class.java.classLoader
            // The !! asserts that required values are present. A parcel that yields null here
            // throws NullPointerException and creates no object.
            val id = parcel.readString()!!
            val productOriginalSnapshot = parcel.readParcelable<ProductForOrder>(classLoader)!!
            val seller = parcel.readParcelable<UserForOrder>(classLoader)!!
            val buyer = parcel.readParcelable<UserForOrder>(classLoader)!!
            // The reader takes the count first and then reads exactly that many parcelables, which
            // keeps it aligned for the fields that follow.
            val orderFileCount = parcel.readInt()
            val orderFiles = ArrayList<OrderFile?>(orderFileCount)
            for (index in 0 until orderFileCount) {
                orderFiles.add(parcel.readParcelable(classLoader))
            }
            // Reads the flag first. On 0 it returns null and reads no name. On 1 it reads the
            // name, and valueOf throws IllegalArgumentException if the name matches no constant.
            val status = if (parcel.readInt() == 0) null else OrderStatus2.valueOf(parcel.readString()!!)
            val totalStage = parcel.readInt()
            val createTimeSeconds = parcel.readLong()
            val acceptedTimeSeconds = if (parcel.readInt() == 0) null else parcel.readLong()
            val expectedFinishTimeSeconds = if (parcel.readInt() == 0) null else parcel.readLong()
            val sellerFeeCents = parcel.readLong()
            val sellerFeePercent = parcel.readString()!!
            val productPriceCents = parcel.readLong()
            val incomeCents = parcel.readLong()
            val payPriceCents = parcel.readLong()
            // Example: the ints 1, 0 give false, and a single 0 gives null without consuming a
            // second int.
            val hasSellerExceededDeadline = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val hasBuyerExceededDeadline = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val cancelType = parcel.readString()
            val cancelReason = parcel.readString()
            val cancelTsSeconds = if (parcel.readInt() == 0) null else parcel.readLong()
            val orderIntermediateStatus =
                if (parcel.readInt() == 0) null else OrderAction.valueOf(parcel.readString()!!)
            val orderReviewStatus = if (parcel.readInt() == 0) null else ReviewStatus.valueOf(parcel.readString()!!)
            val finishTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val lastSubmitArtworkTimeSeconds = if (parcel.readInt() == 0) null else parcel.readLong()
            val buyerRealNameAuthStatus =
                if (parcel.readInt() == 0) null else VerificationStatus.valueOf(parcel.readString()!!)
            val payStatusDescription = parcel.readString()
            val refundStatusDescription = parcel.readString()
            val payMethodDescription = parcel.readString()
            val remark = parcel.readString()
            val couponPriceCents = if (parcel.readInt() == 0) null else parcel.readLong()
            val privilegeCouponName = parcel.readString()
            val countdownStatus = if (parcel.readInt() == 0) null else CountingMode.valueOf(parcel.readString()!!)
            val countdownDesc = parcel.readString()
            val showCancelOrder = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // readParcelable may return null here, which matches the nullable premiumService.
            val premiumService = parcel.readParcelable<PremiumService>(classLoader)
            val buyerFeeCents = if (parcel.readInt() == 0) null else parcel.readLong()
            val buyerFeePercent = parcel.readString()
            val showFeeRate = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // Mirrors the flagless single int written for priceAdjusting.
            val priceAdjusting = parcel.readInt() != 0
            val ovsRefundFeeBearer = if (parcel.readInt() == 0) null else OrderRole.valueOf(parcel.readString()!!)
            val ovsChannelFeeCents = if (parcel.readInt() == 0) null else parcel.readLong()
            val channelFeeTipDM = parcel.readString()
            val ovsRefundFeeDescription = parcel.readString()
            val ovsRefundFeeCents = if (parcel.readInt() == 0) null else parcel.readLong()
            val goodsVersionIdDM = parcel.readString()
            val payMethodValue = if (parcel.readInt() == 0) null else parcel.readInt()
            // Mirrors the plain int written for isSettling.
            val isSettling = parcel.readInt() != 0
            val isTimeout = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val timeoutInfo = parcel.readString()
            val payTime = parcel.readString()
            val closeTime = parcel.readString()
            val refundTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val refundNo = parcel.readString()
            val deductionAmount = if (parcel.readInt() == 0) null else parcel.readLong()
            val quoteRemark = parcel.readString()
            // The arguments are positional, so their order must match the constructor parameter
            // order exactly. A swap between two values of the same type compiles but assigns the
            // wrong field.
            return OrderDetail(
                id, productOriginalSnapshot, seller, buyer, orderFiles as List<OrderFile>, status, totalStage,
                createTimeSeconds, acceptedTimeSeconds, expectedFinishTimeSeconds, sellerFeeCents, sellerFeePercent,
                productPriceCents, incomeCents, payPriceCents, hasSellerExceededDeadline, hasBuyerExceededDeadline,
                cancelType, cancelReason, cancelTsSeconds, orderIntermediateStatus, orderReviewStatus, finishTime,
                lastSubmitArtworkTimeSeconds, buyerRealNameAuthStatus, payStatusDescription, refundStatusDescription,
                payMethodDescription, remark, couponPriceCents, privilegeCouponName, countdownStatus, countdownDesc,
                showCancelOrder, premiumService, buyerFeeCents, buyerFeePercent, showFeeRate, priceAdjusting,
                ovsRefundFeeBearer, ovsChannelFeeCents, channelFeeTipDM, ovsRefundFeeDescription, ovsRefundFeeCents,
                goodsVersionIdDM, payMethodValue, isSettling, isTimeout, timeoutInfo, payTime, closeTime, refundTime, refundNo, deductionAmount, quoteRemark
            )
        }

        /**
         * Returns an array of nulls of the requested size for Parcel's array reading.
         */
        override fun newArray(size: Int): Array<OrderDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field named CREATOR, which is where Android's
         * Parcel looks for a Parcelable creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OrderDetail> = ParcelCreator()
    }
}
