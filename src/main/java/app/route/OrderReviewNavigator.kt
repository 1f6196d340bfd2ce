/*
 * Opens order review screens by class name through ActivityNavigator and defines the Parcelable
 * argument types they receive. The three detail openers send OrderReviewDetailArgs to the same
 * detail activity and differ only in the ProductType2 they pick and whether a payload is passed.
 * openReviewEditing passes a caller-built ReviewEditingArgs, and ReviewEditingActivityBase binds
 * those arguments and a BooleanResult to the editing activity. Each Args class writes its fields
 * to a Parcel in one fixed order that its CREATOR reads back in the same order.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.orders.review.ProductType2
import app.orders.review.ReviewUserType
import app.callback.ActivityCallbacks
import com.netease.huajia.orders_base.model.OrderReviewDetailPayload
import com.netease.huajia.orders_base.model.credibility.OrderReview
import ordertype.TargetType

object OrderReviewNavigator {
    /**
     * Shared by all three detail openers, so each of them lands on the same activity.
     */
    private const val ORDER_REVIEW_DETAIL_ACTIVITY = "com.netease.huajia.order_review.ui.OrderReviewDetailActivity"
    /**
     * Contract for the editing screen: it takes ReviewEditingArgs and returns a BooleanResult, for
     * subclasses that also need ActivityCallbacks.
     */
    abstract class ReviewEditingActivityBase :
        ExtraArgContract<ReviewEditingArgs, BooleanResult>(
            "com.netease.huajia.order_review.ui.ReviewEditingActivity"
        ), ActivityCallbacks<BooleanResult>

    /**
     * Always tags the order as NEW_PROJECT; the payload is optional and goes through as null when
     * omitted.
     */
    fun openOrderReviewDetail(
        context: Context,
        orderId: String,
        reviewDetailPayload: OrderReviewDetailPayload? = null,
    ) {
        ActivityNavigator.navigate(
            context = context,
            className = ORDER_REVIEW_DETAIL_ACTIVITY,
            args = OrderReviewDetailArgs(
                orderId = orderId,
                orderType = ProductType2.NEW_PROJECT,
                reviewDetailPayload,
            ),
        )
    }

    /**
     * The ovs flag picks the product type: true gives OVS_PRODUCT, false gives PRODUCT.
     */
    fun openOrderReviewDetailForOvs(
        context: Context,
        ovs: Boolean,
        orderId: String,
        reviewDetailPayload: OrderReviewDetailPayload? = null,
    ) {
        ActivityNavigator.navigate(
            context = context,
            className = ORDER_REVIEW_DETAIL_ACTIVITY,
            args = OrderReviewDetailArgs(
                orderId = orderId,
                orderType = if (ovs) ProductType2.OVS_PRODUCT else ProductType2.PRODUCT,
                reviewDetailPayload,
            ),
        )
    }

    /**
     * Sends no payload and always uses the PROJECT type.
     */
    fun openOrderReviewDetailAsProject(context: Context, orderId: String) {
        ActivityNavigator.navigate(
            context = context,
            className = ORDER_REVIEW_DETAIL_ACTIVITY,
            args = OrderReviewDetailArgs(
                orderId = orderId,
                orderType = ProductType2.PROJECT,
                null
            ),
        )
    }

    class OrderReviewDetailArgs(
        val orderId: String,
        val orderType: ProductType2,
        val reviewDetailPayload: OrderReviewDetailPayload?,
    ): ActivityArgs {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<OrderReviewDetailArgs> {
                // orderType travels as its enum name, so valueOf throws if the name does not match
                // a ProductType2 constant. The payload is read with this class's class loader so
                // its Parcelable class can be resolved.
                override fun createFromParcel(parcel: Parcel): OrderReviewDetailArgs {
                    return OrderReviewDetailArgs(
                        orderId = parcel.readString()!!,
                        orderType = ProductType2.valueOf(parcel.readString()!!),
                        reviewDetailPayload = parcel.readParcelable<OrderReviewDetailPayload>(
                            OrderReviewDetailArgs::class.java.classLoader
                        ),
                    )
                }

                override fun newArray(size: Int): Array<OrderReviewDetailArgs?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OrderReviewDetailArgs) return false

            if (orderId != other.orderId) return false
            if (orderType != other.orderType) return false
            if (reviewDetailPayload != other.reviewDetailPayload) return false

            return true
        }

        /**
         * Combines the order id, type and payload with the 31 multiplier; a missing payload
         * contributes 0.
         */
        override fun hashCode(): Int {
            var result = orderId.hashCode()
            result = 31 * result + orderType.hashCode()
            result = 31 * result + (reviewDetailPayload?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "OrderDetailArgs(orderId=$orderId, orderType=$orderType, reviewDetailPayload=$reviewDetailPayload)"
        }

        /**
         * Writes in the order createFromParcel reads: id, type name, then the payload, which may
         * be null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(orderId)
            parcel.writeString(orderType.name)
            parcel.writeParcelable(reviewDetailPayload, flags)
        }
    }

    /**
     * Uses the same class name literal that ReviewEditingActivityBase is built with, so both reach
     * the same editing activity.
     */
    fun openReviewEditing(context: Context, args: app.route.OrderReviewNavigator.ReviewEditingArgs) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.order_review.ui.ReviewEditingActivity",
            args = args,
        )
    }

    /**
     * Arguments for the editing screen. initRateToCreateReview is nullable and travels with a
     * presence flag, and the last two fields default to routing to the detail screen after a
     * successful submit and to having no review.
     */
    class ReviewEditingArgs(
        val ovs: Boolean,
        val orderId: String,
        val reviewUserType: ReviewUserType,
        val orderType: TargetType,
        val initRateToCreateReview: Int?,
        val routeToReviewDetailAfterSubmittingSuccessfully: Boolean = true,
        val review: OrderReview? = null,
    ): ActivityArgs {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ReviewEditingArgs> {
                // Reads in writeToParcel order. For the rate, a leading 0 yields null with nothing
                // more read, while any other value is followed by the rate itself. For example a
                // rate of 4 arrives as 1 then 4, giving 4, and null arrives as a single 0.
                override fun createFromParcel(parcel: Parcel): ReviewEditingArgs {
                    return ReviewEditingArgs(
                        ovs = parcel.readInt() != 0,
                        orderId = parcel.readString()!!,
                        reviewUserType = ReviewUserType.valueOf(parcel.readString()!!),
                        orderType = TargetType.valueOf(parcel.readString()!!),
                        initRateToCreateReview = if (parcel.readInt() == 0) null else parcel.readInt(),
                        routeToReviewDetailAfterSubmittingSuccessfully = parcel.readInt() != 0,
                        review = parcel.readParcelable<OrderReview>(ReviewEditingArgs::class.java.classLoader),
                    )
                }

                override fun newArray(size: Int): Array<ReviewEditingArgs?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReviewEditingArgs) return false

            if (ovs != other.ovs) return false
            if (orderId != other.orderId) return false
            if (reviewUserType != other.reviewUserType) return false
            if (orderType != other.orderType) return false
            if (initRateToCreateReview != other.initRateToCreateReview) return false
            if (routeToReviewDetailAfterSubmittingSuccessfully != other.routeToReviewDetailAfterSubmittingSuccessfully) return false

            if (review != other.review) return false

            return true
        }

        /**
         * A null rate contributes 0, the same as a rate of 0, which only matters for hashing since
         * equals still tells them apart.
         */
        override fun hashCode(): Int {
            var result = ovs.hashCode()
            result = 31 * result + orderId.hashCode()
            result = 31 * result + reviewUserType.hashCode()
            result = 31 * result + orderType.hashCode()
            result = 31 * result + (initRateToCreateReview ?: 0)
            result = 31 * result + routeToReviewDetailAfterSubmittingSuccessfully.hashCode()
            result = 31 * result + (review?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ReviewEditingArgs(ovs=$ovs," +
                    " orderId=$orderId," +
                    " reviewUserType=$reviewUserType," +
                    " orderType=$orderType," +
                    " initRateToCreateReview=$initRateToCreateReview," +
                    " routeToReviewDetailAfterSubmittingSuccessfully=$routeToReviewDetailAfterSubmittingSuccessfully," +
                    " review=$review)"
        }

        /**
         * Field order here is the contract createFromParcel depends on; both enums go out as their
         * names.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (ovs) 1 else 0)
            parcel.writeString(orderId)
            parcel.writeString(reviewUserType.name)
            parcel.writeString(orderType.name)
            // A present rate is written as 1 followed by the value; an absent one as a single 0
            parcel.writeInt(if (initRateToCreateReview != null) {
                // Runs while the outer writeInt argument is being evaluated, so this 1 is written
                // before the outer call writes the rate.
                parcel.writeInt(1)
                initRateToCreateReview
            } else 0)
            parcel.writeInt(if (routeToReviewDetailAfterSubmittingSuccessfully) 1 else 0)
            parcel.writeParcelable(review, flags)
        }
    }
}
