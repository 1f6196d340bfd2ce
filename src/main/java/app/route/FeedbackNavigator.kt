/*
 * Opens the feedback screens (list, pre-check, detail and a FAQ web page) and defines the
 * Parcelable arguments and results passed between them. Screens are addressed by fully qualified
 * activity class-name strings handed to ActivityNavigator. Every Parcelable writes its fields in a
 * fixed order, and its CREATOR must read them back in exactly that order. Nullable object fields
 * are preceded by an int flag, 0 for null and 1 for present. Enums travel as their constant name
 * and are rebuilt with valueOf. Nested types call each other's writeToParcel and CREATOR directly,
 * so changing one type's layout also changes the layout of every type that embeds it.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.build.Identifiable2
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.nav.StringArg
import app.network.PathProvider
import com.netease.huajia.R
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import app.callback.ActivityCallbacks as ResultCallback
import trade.order.OrderType

/**
 * 反馈模块导航。
 */
object FeedbackNavigator {
    /**
     * The tab may be null. FeedbackListArgs then writes flag 0 and the list screen gets no tab.
     */
    fun createListIntent(context: Context, initializedTab: FeedbackTab?): Intent =
        ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.feedback.ui.FeedbackListActivity",
            FeedbackListArgs(initializedTab)
        )

    /**
     * Unlike createListIntent, this always passes a non-null tab and falls back to QUESTION.
     */
    fun openList(context: Context, initializedTab: FeedbackTab = FeedbackTab.QUESTION) {
        ActivityNavigator.startActivity(context, createListIntent(context, initializedTab))
    }

    /**
     * The pre-check screen receives the full edit arguments plus optional query parameters. The
     * parameters are null unless the caller has a target id and order type to look up.
     */
    fun openPreCheck(
        context: Context,
        feedbackEditArgs: FeedbackEditArgs,
        relatedFeedbackQueryParams: RelatedFeedbackQueryParams? = null
    ) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.feedback.ui.FeedbackPreCheckActivity",
            FeedbackPreCheckArgs(relatedFeedbackQueryParams, feedbackEditArgs)
        )
    }

    fun openFaq(context: Context, referer: FeedbackReferer, showFeedbackButton: Boolean) {
        // PathProvider turns the relative H5 path into a full URL, which is then extended with
        // query parameters.
        val builder = Uri.parse(PathProvider.instance.resolveH5Url("/wv/faqcenter/faqcenterlist")).buildUpon()
        builder.appendQueryParameter("referer", referer.id)
        // The flag is sent as "1" or "0". For example, ME_HELP with true yields
        // ...?referer=me_help&feedback_button=1, and Uri.Builder encodes the values.
        builder.appendQueryParameter("feedback_button", if (showFeedbackButton) "1" else "0")
        WebNavigator.openImmersive(context, builder.build().toString())
    }

    /**
     * The feedback id is the only argument, wrapped in StringArg. FeedbackDetailRoute names the
     * same activity string for callers that need the FeedbackDetailResult.
     */
    fun openDetail(context: Context, feedbackId: String) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.feedback.ui.FeedbackDetailActivity",
            StringArg(feedbackId)
        )
    }

    /**
     * tabId is exposed through Identifiable2.id, while parcels carry the enum name instead.
     * Renaming a constant therefore breaks valueOf on any parcel written with the old name, but
     * changing tabId does not.
     */
    enum class FeedbackTab(private val tabId: String, val tabNameResId: Int) :
        Identifiable2<String> {
        QUESTION("1", R.string.feedback_tab_question),
        SUGGESTION("2", R.string.feedback_tab_suggestion);

        /**
         * The id getter returns the backing tabId, so "1" for QUESTION and "2" for SUGGESTION.
         */
        override val id: String get() = tabId
    }

    /**
     * Parcel layout: int flag, then the tab name only when the flag is 1.
     */
    data class FeedbackListArgs(val tab: FeedbackTab?) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A flag is needed because the reader has to know whether a name string follows.
            if (tab == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeString(tab.name)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FeedbackListArgs> {
                // Reads the flag first, and reads the name only when the flag is non-zero. valueOf
                // throws IllegalArgumentException if the name matches no constant.
                override fun createFromParcel(parcel: Parcel): FeedbackListArgs =
                    FeedbackListArgs(
                        if (parcel.readInt() == 0) null else FeedbackTab.valueOf(parcel.readString()!!)
                    )

                override fun newArray(size: Int): Array<FeedbackListArgs?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Every field is optional except the tab. Three separate nullable order fields carry product
     * orders, project orders and the newer commission-style project orders.
     */
    data class FeedbackEditArgs(
        val feedbackId: String? = null,
        val feedbackTargetType: OrderType? = null,
        val feedbackCategory: String? = null,
        val feedbackCategoryName: String? = null,
        val feedbackDefaultDescription: String? = null,
        val productOrder: FeedbackProductOrder? = null,
        val projectOrder: FeedbackProjectOrder? = null,
        val newProjectOrder: NewFeedbackProjectOrder? = null,
        val feedBackTab: FeedbackTab
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        /**
         * Layout: id, target-type flag and name, three plain strings, three flagged nested orders,
         * then the tab name. The order must match createFromParcel field for field.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeString accepts null and readString returns it, so nullable strings need no
            // presence flag, unlike the enum and nested objects.
            dest.writeString(feedbackId)
            if (feedbackTargetType == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeString(feedbackTargetType.name)
            }
            dest.writeString(feedbackCategory)
            dest.writeString(feedbackCategoryName)
            dest.writeString(feedbackDefaultDescription)
            if (productOrder == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                // Nested orders are written inline rather than through writeParcelable, so no
                // class name goes into the parcel. The reader must call the matching CREATOR
                // directly.
                productOrder.writeToParcel(dest, flags)
            }
            if (projectOrder == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                projectOrder.writeToParcel(dest, flags)
            }
            if (newProjectOrder == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                newProjectOrder.writeToParcel(dest, flags)
            }
            // The tab comes last and is never null, so the reader applies !! to it.
            dest.writeString(feedBackTab.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FeedbackEditArgs> {
                // Argument evaluation runs left to right, which makes the reads happen in write
                // order. Each nested CREATOR consumes exactly the fields its own writeToParcel
                // produced from the shared parcel.
                override fun createFromParcel(parcel: Parcel): FeedbackEditArgs =
                    FeedbackEditArgs(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else OrderType.valueOf(parcel.readString()!!),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else FeedbackProductOrder.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else FeedbackProjectOrder.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else NewFeedbackProjectOrder.CREATOR.createFromParcel(parcel),
                        FeedbackTab.valueOf(parcel.readString()!!)
                    )

                override fun newArray(size: Int): Array<FeedbackEditArgs?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcel layout: flagged query parameters followed by the edit arguments, both written inline.
     */
    data class FeedbackPreCheckArgs(
        val relatedFeedbackQueryParams: RelatedFeedbackQueryParams?,
        val feedbackEditArgs: FeedbackEditArgs
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (relatedFeedbackQueryParams == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                relatedFeedbackQueryParams.writeToParcel(dest, flags)
            }
            // The edit arguments carry no presence flag because this field is non-null.
            feedbackEditArgs.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FeedbackPreCheckArgs> {
                // Reads the optional query parameters first, then hands the same parcel position
                // on to FeedbackEditArgs.CREATOR.
                override fun createFromParcel(parcel: Parcel): FeedbackPreCheckArgs =
                    FeedbackPreCheckArgs(
                        if (parcel.readInt() == 0) null else RelatedFeedbackQueryParams.CREATOR.createFromParcel(parcel),
                        FeedbackEditArgs.CREATOR.createFromParcel(parcel)
                    )

                override fun newArray(size: Int): Array<FeedbackPreCheckArgs?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Result layout: tab flag, optional tab name, then shouldUpdate as an int.
     */
    data class FeedbackDetailResult(val tab: FeedbackTab?, val shouldUpdate: Boolean) : ActivityResult {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (tab == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeString(tab.name)
            }
            // The boolean travels as 1 or 0, and the reader treats any non-zero value as true.
            dest.writeInt(if (shouldUpdate) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FeedbackDetailResult> {
                override fun createFromParcel(parcel: Parcel): FeedbackDetailResult =
                    FeedbackDetailResult(
                        if (parcel.readInt() == 0) null else FeedbackTab.valueOf(parcel.readString()!!),
                        parcel.readInt() != 0
                    )

                override fun newArray(size: Int): Array<FeedbackDetailResult?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the same layout as FeedbackDetailResult but is a distinct type, paired with the edit
     * contracts.
     */
    data class FeedbackEditResult(val tab: FeedbackTab?, val shouldUpdate: Boolean) : ActivityResult {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (tab == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeString(tab.name)
            }
            dest.writeInt(if (shouldUpdate) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FeedbackEditResult> {
                override fun createFromParcel(parcel: Parcel): FeedbackEditResult =
                    FeedbackEditResult(
                        if (parcel.readInt() == 0) null else FeedbackTab.valueOf(parcel.readString()!!),
                        parcel.readInt() != 0
                    )

                override fun newArray(size: Int): Array<FeedbackEditResult?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Both fields are non-null, so no flags are written. The reader asserts each string with !!.
     */
    data class RelatedFeedbackQueryParams(
        val targetId: String,
        val targetType: OrderType
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(targetId)
            dest.writeString(targetType.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<RelatedFeedbackQueryParams> {
                // The target id is read before the type name, matching the write order.
                override fun createFromParcel(parcel: Parcel): RelatedFeedbackQueryParams =
                    RelatedFeedbackQueryParams(parcel.readString()!!, OrderType.valueOf(parcel.readString()!!))

                override fun newArray(size: Int): Array<RelatedFeedbackQueryParams?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Implements Parcelable directly rather than ActivityArgs, and is only embedded inside
     * FeedbackEditArgs.
     */
    data class FeedbackProductOrder(
        val orderId: String,
        val counterparty: BasicUser,
        val productName: String,
        val productPrice: Long,
        val productCover: Media,
        val productCategoryDesc: String
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
            // writeParcelable records the runtime class name ahead of the object's own data, so
            // the reader can find its creator.
            dest.writeParcelable(counterparty, flags)
            dest.writeString(productName)
            // The price is a raw Long and is written and read with no conversion.
            dest.writeLong(productPrice)
            dest.writeParcelable(productCover, flags)
            dest.writeString(productCategoryDesc)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FeedbackProductOrder> {
                override fun createFromParcel(parcel: Parcel): FeedbackProductOrder =
                    FeedbackProductOrder(
                        parcel.readString()!!,
                        parcel.readParcelable(FeedbackProductOrder::class.java.classLoader)!!,
                        parcel.readString()!!,
                        parcel.readLong(),
                        parcel.readParcelable(FeedbackProductOrder::class.java.classLoader)!!,
                        parcel.readString()!!
                    )

                override fun newArray(size: Int): Array<FeedbackProductOrder?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Five string fields written in declaration order. The reader asserts each one is non-null.
     */
    data class FeedbackProjectOrder(
        val orderId: String,
        val projectId: String,
        val artistId: String,
        val projectName: String,
        val deadlineDate: String
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
            dest.writeString(projectId)
            dest.writeString(artistId)
            dest.writeString(projectName)
            dest.writeString(deadlineDate)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FeedbackProjectOrder> {
                override fun createFromParcel(parcel: Parcel): FeedbackProjectOrder =
                    FeedbackProjectOrder(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    )

                override fun newArray(size: Int): Array<FeedbackProjectOrder?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Four string fields written in declaration order and read back in the same order with !!.
     */
    data class NewFeedbackProjectOrder(
        val orderId: String,
        val commissionId: String,
        val commissionName: String,
        val commissionDeadlineDate: String
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
            dest.writeString(commissionId)
            dest.writeString(commissionName)
            dest.writeString(commissionDeadlineDate)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<NewFeedbackProjectOrder> {
                override fun createFromParcel(parcel: Parcel): NewFeedbackProjectOrder =
                    NewFeedbackProjectOrder(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    )

                override fun newArray(size: Int): Array<NewFeedbackProjectOrder?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The id becomes the referer query parameter in openFaq. For example, IM sends referer=im.
     */
    enum class FeedbackReferer(private val refererId: String) : Identifiable2<String> {
        IM("im"),
        ME_HELP("me_help");

        /**
         * Returns the raw refererId string unchanged.
         */
        override val id: String get() = refererId
    }

    /**
     * 反馈详情路由契约。
     */
    abstract class FeedbackDetailRoute :
        ExtraArgContract<StringArg, FeedbackDetailResult>("com.netease.huajia.feedback.ui.FeedbackDetailActivity"),
        ResultCallback<FeedbackDetailResult>

    /**
     * 反馈编辑路由契约。
     */
    abstract class FeedbackEditRoute :
        ExtraArgContract<FeedbackEditArgs, FeedbackEditResult>("com.netease.huajia.feedback.ui.FeedbackEditActivity"),
        ResultCallback<FeedbackEditResult>

    /**
     * 反馈编辑路由契约。
     */
    abstract class FeedbackEditContract :
        ExtraArgContract<FeedbackEditArgs, FeedbackEditResult>("com.netease.huajia.feedback.ui.FeedbackEditActivity"),
        ResultCallback<FeedbackEditResult>
}
