/*
 * Opens order-related screens: the bought and sold order lists, an order search and the orders
 * tied to one product, each by passing a class name and a parcelable argument to
 * ActivityNavigator.navigate, while the help entry goes to FeedbackNavigator.openFaq instead.
 * OrderListArg and OrderSearchArg each carry only an OrderType, written as its enum name, and
 * ProductRelatedOrderArg carries a product id plus a flag written as an int. Every CREATOR reads
 * fields back in the order writeToParcel wrote them, so the two methods of each class must change
 * together.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.build.Identifiable2
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object OrderRoutes {
    /**
     * OrderType has no id, so its only parcel form is the constant name read back with valueOf.
     */
    enum class OrderType {
        BOUGHT,
        SOLD
    }

    /**
     * Ids differ from constant names, for example PRE_START has id "begin" and FINISH has
     * "finish_v2", so code that needs the id must read id and not name.
     */
    enum class OrderStatusFilter(override val id: String) : Identifiable2<String> {
        ALL("all"),
        PRE_START("begin"),
        PROCESSING("processing"),
        WAIT_TO_REVIEW("to_be_evaluated"),
        FINISH("finish_v2"),
        SHUTDOWN("cancel")
    }

    data class OrderListArg(
        val orderType: OrderType
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        /**
         * Writing the enum name means createFromParcel must use OrderType.valueOf, and a renamed
         * constant would no longer match.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderType.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OrderListArg> =
                object : Parcelable.Creator<OrderListArg> {
                    // A null string throws IllegalStateException from checkNotNull; a string
                    // naming neither BOUGHT nor SOLD throws IllegalArgumentException from valueOf.
                    override fun createFromParcel(parcel: Parcel): OrderListArg {
                        return OrderListArg(
                            orderType = OrderType.valueOf(checkNotNull(parcel.readString()))
                        )
                    }

                    override fun newArray(size: Int): Array<OrderListArg?> = arrayOfNulls(size)
                }
        }
    }

    /**
     * Same parcel layout as OrderListArg, one string holding the OrderType name, but a distinct
     * type handed to the search screen.
     */
    data class OrderSearchArg(
        val orderType: OrderType
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderType.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OrderSearchArg> =
                object : Parcelable.Creator<OrderSearchArg> {
                    override fun createFromParcel(parcel: Parcel): OrderSearchArg {
                        return OrderSearchArg(
                            orderType = OrderType.valueOf(checkNotNull(parcel.readString()))
                        )
                    }

                    override fun newArray(size: Int): Array<OrderSearchArg?> = arrayOfNulls(size)
                }
        }
    }

    data class ProductRelatedOrderArg(
        val productId: String,
        val ovs: Boolean
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(productId)
            // Parcel has no boolean field here, so the flag is stored as 1 or 0; the reader treats
            // any nonzero int as true, so 1 reads back as true and 0 as false.
            dest.writeInt(if (ovs) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductRelatedOrderArg> =
                object : Parcelable.Creator<ProductRelatedOrderArg> {
                    // Reads the product id string first and the flag int second, matching
                    // writeToParcel; a missing id throws IllegalStateException.
                    override fun createFromParcel(parcel: Parcel): ProductRelatedOrderArg {
                        return ProductRelatedOrderArg(
                            productId = checkNotNull(parcel.readString()),
                            ovs = parcel.readInt() != 0
                        )
                    }

                    override fun newArray(size: Int): Array<ProductRelatedOrderArg?> = arrayOfNulls(size)
                }
        }
    }

    /**
     * openBoughtOrders and openSoldOrders target the same screen class and differ only in the
     * OrderType placed in OrderListArg.
     */
    fun openBoughtOrders(context: Context) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.product_order_list.ui.OrderStationActivity",
            args = OrderListArg(orderType = OrderType.BOUGHT)
        )
    }

    fun openSoldOrders(context: Context) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.product_order_list.ui.OrderStationActivity",
            args = OrderListArg(orderType = OrderType.SOLD)
        )
    }

    /**
     * The order lists' help: the FAQ centre, for bought and sold orders alike.
     */
    fun openOrderTypeHelp(context: Context, orderType: OrderType) {
        // Passes the fixed ME_HELP referer and asks for the feedback button, with no value taken
        // from orderType.
        FeedbackNavigator.openFaq(context, FeedbackNavigator.FeedbackReferer.ME_HELP, showFeedbackButton = true)
    }

    fun openOrderSearch(
        context: Context,
        orderType: OrderType
    ) {
        // The caller's orderType is passed through unchanged, so search opens for whichever list
        // type the caller names.
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.product_order_list.ui.ProductOrderSearchActivity",
            args = OrderSearchArg(orderType = orderType)
        )
    }

    fun openProductRelatedOrders(
        context: Context,
        productId: String,
        ovs: Boolean
    ) {
        // Both the product id and the flag go into one ProductRelatedOrderArg, which the target
        // screen receives through the navigator.
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.product_order_list.ui.ProductRelatedOrderActivity",
            args = ProductRelatedOrderArg(
                productId = productId,
                ovs = ovs
            )
        )
    }
}
