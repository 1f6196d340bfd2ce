/*
 * Builds the intents and navigation calls that open order screens, and defines the parcelable
 * argument and result types that carry data to and from them. Each target screen is named by a
 * fully qualified class-name string handed to ActivityNavigator, so the compiler does not check
 * that the class exists. Every args or result class writes its fields in writeToParcel and reads
 * them back in the same order in its CREATOR, and its nullable numbers and enums are preceded by
 * an int presence flag. The abstract contract classes pair an args type, a result type and a
 * target class name with ActivityCallbacks for that result type.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.BinderArgs
import app.nav.ExtraArgContract
import app.order.file.OrderRole
import app.order.file.PayType
import app.callback.ActivityCallbacks
import com.netease.huajia.media_manager.model.Media

/**
 * Stateless singleton: each function builds a fresh args object per call, and nothing is kept
 * between calls.
 */
object OrderNavigator2 {

    /**
     * Passes null as the pay order id, so the detail screen opened this way receives no pay order
     * to check, and the intent is started at once.
     */
    fun openOrderDetail(context: Context, id: String) {
        val intent = createOrderDetailIntent(context, id, null)
        ActivityNavigator.startActivity(context, intent)
    }

    /**
     * Returns the intent without starting it, so the caller chooses how to launch it;
     * openOrderDetail is the caller here that passes null for payOrderIdToCheckPayStatusDM.
     */
    fun createOrderDetailIntent(
        context: Context,
        orderId: String,
        payOrderIdToCheckPayStatusDM: String?,
    ): Intent {
        val args = OrderDetailArgs(
            orderId = orderId,
            payOrderIdToCheckPayStatusDM = payOrderIdToCheckPayStatusDM,
        )
        // The args are wrapped in BinderArgs before being handed to createBinderIntent, unlike
        // openOrderSnapshot, which passes plain args to navigate.
        return ActivityNavigator.createBinderIntent(
            context = context,
            className = "com.netease.huajia.product_order_detail.OrderDetailActivity",
            args = BinderArgs(args),
        )
    }

    /**
     * payOrderIdToCheckPayStatusDM is private, so outside code cannot read it, yet it is still
     * parcelled and still takes part in equals, hashCode and toString.
     */
    class OrderDetailArgs(
        val orderId: String,
        private val payOrderIdToCheckPayStatusDM: String?,
    ) : ActivityArgs {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OrderDetailArgs> =
                object : Parcelable.Creator<OrderDetailArgs> {
                    override fun newArray(size: Int): Array<OrderDetailArgs?> {
                        return arrayOfNulls(size)
                    }

                    // Reads in write order: orderId, then the nullable pay order id; the cast to
                    // String fails if the parcel held null for orderId.
                    override fun createFromParcel(parcel: Parcel): OrderDetailArgs {
                        return OrderDetailArgs(
                            orderId = parcel.readString() as String,
                            payOrderIdToCheckPayStatusDM = parcel.readString(),
                        )
                    }
                }
        }

        /**
         * Compares field by field after an identity shortcut, so two separately unparcelled copies
         * with the same ids are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OrderDetailArgs) return false
            if (orderId != other.orderId) return false
            if (payOrderIdToCheckPayStatusDM != other.payOrderIdToCheckPayStatusDM) return false
            return true
        }

        override fun hashCode(): Int {
            var result = orderId.hashCode()
            // Null contributes 0, so for orderId "a" (hash 97) and a null pay id the result is 31
            // * 97 + 0 = 3007.
            result = 31 * result + (payOrderIdToCheckPayStatusDM?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "OrderDetailArgs(orderId=$orderId, payOrderIdToCheckPayStatusDM=$payOrderIdToCheckPayStatusDM)"
        }

        /**
         * Returns 0 because none of the fields is a file descriptor or another special object.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * writeString accepts null and readString returns it, so the nullable pay id needs no
         * separate presence flag, unlike the nullable Long fields further down.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
            dest.writeString(payOrderIdToCheckPayStatusDM)
        }
    }

    /**
     * Result returned from the file selector screen: the chosen media and whether the watermark
     * option was ticked.
     */
    class ProductOrderFilesSelectorLaunchResult(
        val selectedOrderFiles: List<Media>,
        val isWatermarkSelected: Boolean,
    ) : ActivityResult {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductOrderFilesSelectorLaunchResult> =
                object : Parcelable.Creator<ProductOrderFilesSelectorLaunchResult> {
                    override fun newArray(size: Int): Array<ProductOrderFilesSelectorLaunchResult?> {
                        return arrayOfNulls(size)
                    }

                    @Suppress("UNCHECKED_CAST")
                    override fun createFromParcel(parcel: Parcel): ProductOrderFilesSelectorLaunchResult {
                        return ProductOrderFilesSelectorLaunchResult(
                            selectedOrderFiles = run {
                                // The count written first sets both the list capacity and how many
                                // parcelables are read, so the following int is read as the
                                // watermark flag only if exactly that many items were consumed.
                                val size = parcel.readInt()
                                ArrayList<Media?>(size).apply {
                                    repeat(size) {
                                        // Uses this class's class loader so that readParcelable
                                        // can resolve the Media class whose name writeParcelable
                                        // stored.
                                        add(parcel.readParcelable(ProductOrderFilesSelectorLaunchResult::class.java.classLoader))
                                    }
                                } as List<Media>
                            },
                            isWatermarkSelected = parcel.readInt() != 0,
                        )
                    }
                }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProductOrderFilesSelectorLaunchResult) return false
            if (selectedOrderFiles != other.selectedOrderFiles) return false
            if (isWatermarkSelected != other.isWatermarkSelected) return false
            return true
        }

        override fun hashCode(): Int {
            var result = selectedOrderFiles.hashCode()
            result = 31 * result + isWatermarkSelected.hashCode()
            return result
        }

        override fun toString(): String {
            return "ProductOrderFilesSelectorLaunchResult(selectedOrderFiles=$selectedOrderFiles, isWatermarkSelected=$isWatermarkSelected)"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * For two files with the watermark ticked, the parcel holds the int 2, the two Media
         * entries, then the int 1; createFromParcel reads them back in this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(selectedOrderFiles.size)
            selectedOrderFiles.forEach {
                // writeParcelable stores each item's class name ahead of its data, which is why
                // the reader passes a class loader.
                dest.writeParcelable(it, flags)
            }
            // Booleans travel as ints, 1 for true and 0 for false; the reader treats any non-zero
            // value as true.
            dest.writeInt(if (isWatermarkSelected) 1 else 0)
        }
    }

    /**
     * Only orderId and maxSelectCount are required; the three flags default to false when the
     * caller omits them.
     */
    class ProductOrderFilesSelectorLaunchArgs(
        val orderId: String,
        val maxSelectCount: Int,
        val isFromReview: Boolean = false,
        val showWatermarkCheckbox: Boolean = false,
        val initialSelectedWatermark: Boolean = false,
    ) : ActivityArgs {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductOrderFilesSelectorLaunchArgs> =
                object : Parcelable.Creator<ProductOrderFilesSelectorLaunchArgs> {
                    override fun newArray(size: Int): Array<ProductOrderFilesSelectorLaunchArgs?> {
                        return arrayOfNulls(size)
                    }

                    // The five fields are read in the order writeToParcel writes them: the string,
                    // the count, then three boolean ints.
                    override fun createFromParcel(parcel: Parcel): ProductOrderFilesSelectorLaunchArgs {
                        return ProductOrderFilesSelectorLaunchArgs(
                            orderId = parcel.readString() as String,
                            maxSelectCount = parcel.readInt(),
                            isFromReview = parcel.readInt() != 0,
                            showWatermarkCheckbox = parcel.readInt() != 0,
                            initialSelectedWatermark = parcel.readInt() != 0,
                        )
                    }
                }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProductOrderFilesSelectorLaunchArgs) return false
            if (orderId != other.orderId) return false
            if (maxSelectCount != other.maxSelectCount) return false
            if (isFromReview != other.isFromReview) return false
            if (showWatermarkCheckbox != other.showWatermarkCheckbox) return false
            if (initialSelectedWatermark != other.initialSelectedWatermark) return false
            return true
        }

        override fun hashCode(): Int {
            var result = orderId.hashCode()
            // The Int count is folded in directly rather than through hashCode(), which for Int
            // gives the same value anyway.
            result = 31 * result + maxSelectCount
            result = 31 * result + isFromReview.hashCode()
            result = 31 * result + showWatermarkCheckbox.hashCode()
            result = 31 * result + initialSelectedWatermark.hashCode()
            return result
        }

        override fun toString(): String {
            return "ProductOrderFilesSelectorLaunchArgs(" +
                "orderId=$orderId, " +
                "maxSelectCount=$maxSelectCount, " +
                "isFromReview=$isFromReview, " +
                "showWatermarkCheckbox=$showWatermarkCheckbox, " +
                "initialSelectedWatermark=$initialSelectedWatermark)"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Adding or reordering a field here needs the same change in createFromParcel, otherwise
         * later ints are read into the wrong flags.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
            dest.writeInt(maxSelectCount)
            dest.writeInt(if (isFromReview) 1 else 0)
            dest.writeInt(if (showWatermarkCheckbox) 1 else 0)
            dest.writeInt(if (initialSelectedWatermark) 1 else 0)
        }
    }

    /**
     * Binds the selector args and result types to the selector activity's class name; it stays
     * abstract, so a caller must subclass it to supply the ActivityCallbacks members.
     */
    abstract class ProductOrderFilesSelectorActivityContract :
        ExtraArgContract<ProductOrderFilesSelectorLaunchArgs, ProductOrderFilesSelectorLaunchResult>(
            className = "com.netease.huajia.product_order_detail.ProductOrderFilesSelectorActivity",
        ),
        ActivityCallbacks<ProductOrderFilesSelectorLaunchResult>

    /**
     * Result that the order detail screen returns; it holds only whether payment succeeded.
     */
    class ProductOrderDetailLaunchResult(
        val isPaySuccess: Boolean,
    ) : ActivityResult {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductOrderDetailLaunchResult> =
                object : Parcelable.Creator<ProductOrderDetailLaunchResult> {
                    override fun newArray(size: Int): Array<ProductOrderDetailLaunchResult?> {
                        return arrayOfNulls(size)
                    }

                    override fun createFromParcel(parcel: Parcel): ProductOrderDetailLaunchResult {
                        return ProductOrderDetailLaunchResult(
                            isPaySuccess = parcel.readInt() != 0,
                        )
                    }
                }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProductOrderDetailLaunchResult) return false
            if (isPaySuccess != other.isPaySuccess) return false
            return true
        }

        override fun hashCode(): Int {
            // Boolean.hashCode gives 1231 for true and 1237 for false, so the two possible results
            // hash to those values.
            var result = isPaySuccess.hashCode()
            return result
        }

        override fun toString(): String {
            return "ProductOrderDetailLaunchResult(isPaySuccess=$isPaySuccess)"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (isPaySuccess) 1 else 0)
        }
    }

    /**
     * Pairs OrderDetailArgs with ProductOrderDetailLaunchResult for the same detail activity that
     * createOrderDetailIntent targets.
     */
    abstract class OrderDetailActivityContract :
        ExtraArgContract<OrderDetailArgs, ProductOrderDetailLaunchResult>("com.netease.huajia.product_order_detail.OrderDetailActivity"),
        ActivityCallbacks<ProductOrderDetailLaunchResult>

    /**
     * Hands the args straight to navigate instead of building an intent first, so there is no
     * intent for the caller to reuse.
     */
    fun openOrderSnapshot(context: Context, orderId: String) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.product_order_detail.OrderSnapshotActivity",
            args = OrderSnapshotArgs(orderId = orderId),
        )
    }

    /**
     * Single-field args; the snapshot screen receives only the order id, and the cast in
     * createFromParcel fails if that id was null.
     */
    class OrderSnapshotArgs(
        val orderId: String,
    ) : ActivityArgs {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OrderSnapshotArgs> =
                object : Parcelable.Creator<OrderSnapshotArgs> {
                    override fun newArray(size: Int): Array<OrderSnapshotArgs?> {
                        return arrayOfNulls(size)
                    }

                    override fun createFromParcel(parcel: Parcel): OrderSnapshotArgs {
                        return OrderSnapshotArgs(
                            orderId = parcel.readString() as String,
                        )
                    }
                }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OrderSnapshotArgs) return false
            if (orderId != other.orderId) return false
            return true
        }

        override fun hashCode(): Int {
            var result = orderId.hashCode()
            return result
        }

        override fun toString(): String {
            return "OrderSnapshotArgs(orderId=$orderId)"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
        }
    }

    /**
     * Args for the DalvoVia screen; orderProductImageUrl is a Media object despite its name, the
     * price fields are nullable Longs, and acceptedPayPercent is kept as a String.
     */
    class DalvoViaLaunchArgs(
        val orderId: String,
        val orderProductTitle: String,
        val orderProductImageUrl: Media,
        val orderProductPriceCents: Long?,
        val contactId: String?,
        val sellerIsMe: Boolean,
        val acceptedStageName: String?,
        val acceptedPayPercent: String?,
        val acceptedPriceCents: Long?,
        val unacceptedPriceCents: Long?,
        val serviceFeeType: PayType?,
        val refundFeeInfo: OvsRefundFeeInfo?,
    ) : ActivityArgs {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DalvoViaLaunchArgs> =
                object : Parcelable.Creator<DalvoViaLaunchArgs> {
                    override fun newArray(size: Int): Array<DalvoViaLaunchArgs?> {
                        return arrayOfNulls(size)
                    }

                    // The read sequence must mirror writeToParcel exactly: two strings, a Media, a
                    // flagged Long, a string, a boolean, two strings, two flagged Longs, a flagged
                    // enum name and a flagged nested object.
                    override fun createFromParcel(parcel: Parcel): DalvoViaLaunchArgs {
                        return DalvoViaLaunchArgs(
                            orderId = parcel.readString() as String,
                            orderProductTitle = parcel.readString() as String,
                            orderProductImageUrl = parcel.readParcelable(DalvoViaLaunchArgs::class.java.classLoader)!!,
                            orderProductPriceCents = run {
                                // A presence int of 0 means no Long follows; reading a Long
                                // regardless would consume the next field's bytes and shift every
                                // later read.
                                if (parcel.readInt() != 0) parcel.readLong() else null
                            },
                            contactId = parcel.readString(),
                            sellerIsMe = parcel.readInt() != 0,
                            acceptedStageName = parcel.readString(),
                            acceptedPayPercent = parcel.readString(),
                            acceptedPriceCents = run {
                                if (parcel.readInt() != 0) parcel.readLong() else null
                            },
                            unacceptedPriceCents = run {
                                if (parcel.readInt() != 0) parcel.readLong() else null
                            },
                            serviceFeeType = run {
                                // The enum comes back through valueOf on its stored name, which
                                // throws if the name no longer matches a PayType constant.
                                if (parcel.readInt() != 0) PayType.valueOf(parcel.readString() as String) else null
                            },
                            refundFeeInfo = run {
                                // The nested info is built by calling its CREATOR directly, with
                                // no class name in the parcel, so it must match the direct
                                // writeToParcel call on the write side.
                                if (parcel.readInt() != 0) OvsRefundFeeInfo.CREATOR.createFromParcel(
                                    parcel
                                ) else null
                            },
                        )
                    }
                }
        }

        override fun equals(other: Any?): Boolean {
            // Every one of the twelve fields takes part, so any change such as a different contact
            // id makes two args unequal.
            if (this === other) return true
            if (other !is DalvoViaLaunchArgs) return false
            if (orderId != other.orderId) return false
            if (orderProductTitle != other.orderProductTitle) return false
            if (orderProductImageUrl != other.orderProductImageUrl) return false
            if (orderProductPriceCents != other.orderProductPriceCents) return false
            if (contactId != other.contactId) return false
            if (sellerIsMe != other.sellerIsMe) return false
            if (acceptedStageName != other.acceptedStageName) return false
            if (acceptedPayPercent != other.acceptedPayPercent) return false
            if (acceptedPriceCents != other.acceptedPriceCents) return false
            if (unacceptedPriceCents != other.unacceptedPriceCents) return false
            if (serviceFeeType != other.serviceFeeType) return false
            if (refundFeeInfo != other.refundFeeInfo) return false
            return true
        }

        /**
         * Each nullable field adds 0 when null, keeping the fold defined for any mix of missing
         * values.
         */
        override fun hashCode(): Int {
            var result = orderId.hashCode()
            result = 31 * result + orderProductTitle.hashCode()
            result = 31 * result + orderProductImageUrl.hashCode()
            result = 31 * result + (orderProductPriceCents?.hashCode() ?: 0)
            result = 31 * result + (contactId?.hashCode() ?: 0)
            result = 31 * result + sellerIsMe.hashCode()
            result = 31 * result + (acceptedStageName?.hashCode() ?: 0)
            result = 31 * result + (acceptedPayPercent?.hashCode() ?: 0)
            result = 31 * result + (acceptedPriceCents?.hashCode() ?: 0)
            result = 31 * result + (unacceptedPriceCents?.hashCode() ?: 0)
            result = 31 * result + (serviceFeeType?.hashCode() ?: 0)
            result = 31 * result + (refundFeeInfo?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "DalvoViaLaunchArgs(orderId=$orderId, orderProductTitle=$orderProductTitle, orderProductImageUrl=$orderProductImageUrl, orderProductPriceCents=$orderProductPriceCents, contactId=$contactId, sellerIsMe=$sellerIsMe, acceptedStageName=$acceptedStageName, acceptedPayPercent=$acceptedPayPercent, acceptedPriceCents=$acceptedPriceCents, unacceptedPriceCents=$unacceptedPriceCents, serviceFeeType=$serviceFeeType, refundFeeInfo=$refundFeeInfo)"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * For a price of 500 the parcel gets the int 1 and then the Long 500, while a null price
         * writes only the int 0; the three Long fields follow this pattern.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
            dest.writeString(orderProductTitle)
            // orderProductImageUrl is written with its class name, and the reader asserts non-null
            // with !!, so the value read back must not be null.
            dest.writeParcelable(orderProductImageUrl, flags)
            dest.writeInt(if (orderProductPriceCents != null) 1 else 0)
            orderProductPriceCents?.let { dest.writeLong(it) }
            dest.writeString(contactId)
            dest.writeInt(if (sellerIsMe) 1 else 0)
            dest.writeString(acceptedStageName)
            dest.writeString(acceptedPayPercent)
            dest.writeInt(if (acceptedPriceCents != null) 1 else 0)
            acceptedPriceCents?.let { dest.writeLong(it) }
            dest.writeInt(if (unacceptedPriceCents != null) 1 else 0)
            unacceptedPriceCents?.let { dest.writeLong(it) }
            dest.writeInt(if (serviceFeeType != null) 1 else 0)
            // The enum is stored as its name, so renaming a PayType constant changes what the
            // reader has to match.
            serviceFeeType?.let { dest.writeString(it.name) }
            // The nested object is written inline after its flag rather than through
            // writeParcelable, so no class name precedes its fields.
            dest.writeInt(if (refundFeeInfo != null) 1 else 0)
            refundFeeInfo?.writeToParcel(dest, flags)
        }
    }

    /**
     * Links DalvoViaLaunchArgs and DalvoViaResult to the DalvoVia activity's class name; like the
     * other contracts, it is abstract.
     */
    abstract class DalvoViaActivityContract :
        ExtraArgContract<DalvoViaLaunchArgs, DalvoViaResult>(
            className = "com.netease.huajia.product_order_detail.ui.abort.DalvoViaActivity",
        ),
        ActivityCallbacks<DalvoViaResult>

    /**
     * Result of the DalvoVia screen, telling the caller whether it should refresh.
     */
    class DalvoViaResult(
        val needRefresh: Boolean,
    ) : ActivityResult {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DalvoViaResult> =
                object : Parcelable.Creator<DalvoViaResult> {
                    override fun newArray(size: Int): Array<DalvoViaResult?> {
                        return arrayOfNulls(size)
                    }

                    override fun createFromParcel(parcel: Parcel): DalvoViaResult {
                        return DalvoViaResult(
                            needRefresh = parcel.readInt() != 0,
                        )
                    }
                }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DalvoViaResult) return false
            if (needRefresh != other.needRefresh) return false
            return true
        }

        override fun hashCode(): Int {
            var result = needRefresh.hashCode()
            return result
        }

        override fun toString(): String {
            return "DalvoViaResult(needRefresh=$needRefresh)"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (needRefresh) 1 else 0)
        }
    }

    /**
     * Declared as ActivityArgs so it can be parcelled, but here it is only nested inside
     * DalvoViaLaunchArgs and serialised inline by that class.
     */
    class OvsRefundFeeInfo(
        private val bearer: OrderRole?,
        private val desc: String?,
        private val refundFeeCents: Long?,
        private val channelFeeCents: Long?,
    ) : ActivityArgs {
        /**
         * Because this object is parcelled inline by DalvoViaLaunchArgs, its CREATOR is reached
         * directly from there rather than through a class-name lookup.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OvsRefundFeeInfo> =
                object : Parcelable.Creator<OvsRefundFeeInfo> {
                    override fun newArray(size: Int): Array<OvsRefundFeeInfo?> {
                        return arrayOfNulls(size)
                    }

                    // Reads a flagged enum name, a nullable string, then two flagged Longs,
                    // mirroring writeToParcel below.
                    override fun createFromParcel(parcel: Parcel): OvsRefundFeeInfo {
                        return OvsRefundFeeInfo(
                            bearer = run {
                                if (parcel.readInt() != 0) OrderRole.valueOf(parcel.readString() as String) else null
                            },
                            desc = parcel.readString(),
                            refundFeeCents = run {
                                if (parcel.readInt() != 0) parcel.readLong() else null
                            },
                            channelFeeCents = run {
                                if (parcel.readInt() != 0) parcel.readLong() else null
                            },
                        )
                    }
                }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OvsRefundFeeInfo) return false
            if (bearer != other.bearer) return false
            if (desc != other.desc) return false
            if (refundFeeCents != other.refundFeeCents) return false
            if (channelFeeCents != other.channelFeeCents) return false
            return true
        }

        override fun hashCode(): Int {
            // Starts from 0 when bearer is null instead of from a field hash, which is where the
            // other classes start.
            var result = bearer?.hashCode() ?: 0
            result = 31 * result + (desc?.hashCode() ?: 0)
            result = 31 * result + (refundFeeCents?.hashCode() ?: 0)
            result = 31 * result + (channelFeeCents?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "OvsRefundFeeInfo(bearer=$bearer, desc=$desc, refundFeeCents=$refundFeeCents, channelFeeCents=$channelFeeCents)"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * bearer uses the same flag-then-name scheme as PayType in DalvoViaLaunchArgs, while desc
         * relies on writeString handling null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (bearer != null) 1 else 0)
            bearer?.let { dest.writeString(it.name) }
            dest.writeString(desc)
            dest.writeInt(if (refundFeeCents != null) 1 else 0)
            refundFeeCents?.let { dest.writeLong(it) }
            dest.writeInt(if (channelFeeCents != null) 1 else 0)
            channelFeeCents?.let { dest.writeLong(it) }
        }
    }

    /**
     *  来源
     */
    enum class SourcePage {
        ORDER_DETAIL_PAGE, // 订单详情页面
        CHAT_PAGE, // 聊天页面
    }

    /**
     * Both fields are required: a null abortId fails the cast on read, and sourcePage is stored by
     * name.
     */
    class OrderAbortDetailArgs(
        val abortId: String,
        val sourcePage: SourcePage,
    ) : ActivityArgs {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OrderAbortDetailArgs> =
                object : Parcelable.Creator<OrderAbortDetailArgs> {
                    override fun newArray(size: Int): Array<OrderAbortDetailArgs?> {
                        return arrayOfNulls(size)
                    }

                    // valueOf throws on a name that no SourcePage constant has, so the writer and
                    // reader need the same enum constants.
                    override fun createFromParcel(parcel: Parcel): OrderAbortDetailArgs {
                        return OrderAbortDetailArgs(
                            abortId = parcel.readString() as String,
                            sourcePage = SourcePage.valueOf(parcel.readString() as String),
                        )
                    }
                }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OrderAbortDetailArgs) return false
            if (abortId != other.abortId) return false
            if (sourcePage != other.sourcePage) return false
            return true
        }

        override fun hashCode(): Int {
            var result = abortId.hashCode()
            result = 31 * result + sourcePage.hashCode()
            return result
        }

        override fun toString(): String {
            return "OrderAbortDetailArgs(abortId=$abortId, sourcePage=$sourcePage)"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(abortId)
            // Writes the constant's name rather than its ordinal, so reordering the SourcePage
            // constants does not change what is read back.
            dest.writeString(sourcePage.name)
        }
    }

    /**
     * Despite sharing the DalvoVia name, this function builds OrderAbortDetailArgs and opens the
     * abort detail activity rather than the one DalvoViaActivityContract names.
     */
    fun openDalvoViaDetail(context: Context, abortId: String, sourcePage: SourcePage) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.product_order_detail.ui.abort.OrderAbortDetailActivity",
            args = OrderAbortDetailArgs(abortId = abortId, sourcePage = sourcePage),
        )
    }
}
