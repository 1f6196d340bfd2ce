/*
 * Defines routes into the physical-store screens and the Parcelable values that travel with them.
 * The detail screen takes any NordaNexArgs (a goods id for editing, or an import order) and
 * returns a NordaNexDetailResult holding two flags; NordaNexDetailActivityBase binds those types
 * to the screen's class name. The management screen takes an optional guide URL. The user store
 * detail screen takes a user id wrapped in StringArg, built in buildStoreDetailIntent and reused
 * by openStoreDetail. Each class writes its fields to a Parcel in the order its CREATOR reads them
 * back.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.callback.ActivityCallbacks
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.nav.StringArg
import com.netease.huajia.physical_store.model.NorbeRaImportOrdersPayload

object NorbeRaRoutes {

    /**
     * [NordaNexDetailResult]是用作[NordaNexDetailActivityBase]的返回类型。
     */
    class NordaNexDetailResult(
        val hasUpdated: Boolean,
        val limitedByMaxPublishCounts: Boolean
    ) : ActivityResult {

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NordaNexDetailResult) return false

            if (hasUpdated != other.hasUpdated) return false
            if (limitedByMaxPublishCounts != other.limitedByMaxPublishCounts) return false

            return true
        }

        /**
         * Combines the two flags in declaration order with the 31 multiplier. Boolean.hashCode is
         * 1231 for true and 1237 for false, so hasUpdated=true with
         * limitedByMaxPublishCounts=false gives 31*1231+1237 = 39398.
         */
        override fun hashCode(): Int {
            var result = hasUpdated.hashCode()
            result = 31 * result + limitedByMaxPublishCounts.hashCode()
            return result
        }

        override fun toString(): String {
            return "NordaNexDetailResult(hasUpdated=$hasUpdated, limitedByMaxPublishCounts=$limitedByMaxPublishCounts)"
        }

        /**
         * Booleans are sent as the ints 1 or 0, hasUpdated first; createFromParcel reads them in
         * the same order and treats any nonzero value as true.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (hasUpdated) 1 else 0)
            parcel.writeInt(if (limitedByMaxPublishCounts) 1 else 0)
        }

        /**
         * A companion named CREATOR surfaces as the static CREATOR field Parcelable needs; the two
         * readInt calls in createFromParcel run left to right, matching the write order.
         */
        companion object CREATOR : Parcelable.Creator<NordaNexDetailResult> {

            override fun createFromParcel(parcel: Parcel): NordaNexDetailResult {
                return NordaNexDetailResult(parcel.readInt() != 0, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<NordaNexDetailResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * guideUrl may be null: writeString accepts null, readString returns it as null, and hashCode
     * maps it to 0.
     */
    class NorbeRaManagementLaunchArgs(val guideUrl: String?) : ActivityArgs {

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NorbeRaManagementLaunchArgs) return false

            if (guideUrl != other.guideUrl) return false

            return true
        }

        override fun hashCode(): Int {
            return guideUrl?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "NorbeRaManagementLaunchArgs(guideUrl=$guideUrl)"
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(guideUrl)
        }

        companion object CREATOR : Parcelable.Creator<NorbeRaManagementLaunchArgs> {

            override fun createFromParcel(parcel: Parcel): NorbeRaManagementLaunchArgs {
                return NorbeRaManagementLaunchArgs(parcel.readString())
            }

            override fun newArray(size: Int): Array<NorbeRaManagementLaunchArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Marker for the detail screen's input, implemented by NordaNexDetailArgsForEdit and
     * NordaNexDetailArgsForOrder.
     */
    interface NordaNexArgs : ActivityArgs

    /**
     * Declares the detail screen by class name, with NordaNexArgs in and NordaNexDetailResult out;
     * it has no body.
     */
    abstract class NordaNexDetailActivityBase :
        ExtraArgContract<NordaNexArgs, NordaNexDetailResult>("com.netease.huajia.physical_store.ui.NordaNexDetailActivity"),
        ActivityCallbacks<NordaNexDetailResult>

    /**
     * Identifies an existing goods item by id alone; equals and hashCode depend only on goodsId,
     * and a null id read from the parcel makes createFromParcel's !! throw.
     */
    class NordaNexDetailArgsForEdit(
        val goodsId: String
    ) : NordaNexArgs {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(goodsId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<NordaNexDetailArgsForEdit> {
                override fun createFromParcel(parcel: Parcel): NordaNexDetailArgsForEdit {
                    return NordaNexDetailArgsForEdit(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<NordaNexDetailArgsForEdit?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NordaNexDetailArgsForEdit) return false

            if (goodsId != other.goodsId) return false

            return true
        }

        override fun hashCode(): Int {
            return goodsId.hashCode()
        }

        override fun toString(): String {
            return "NordaNexDetailArgsForEdit(goodsId=$goodsId)"
        }
    }

    /**
     * Opens the detail screen to put the goods of one of the shop's [order]s on sale (the import selector's pick;
     * `NordaNexDetailActivity.OrderArgs`, held by no file).
     */
    class NordaNexDetailArgsForOrder(val order: NorbeRaImportOrdersPayload.Order) : NordaNexArgs {
        override fun describeContents(): Int = 0

        /**
         * The order is nested as a Parcelable, and createFromParcel reads it back with the Order
         * class's loader; !! throws if the parcel holds null there.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(order, flags)

        companion object CREATOR : Parcelable.Creator<NordaNexDetailArgsForOrder> {
            override fun createFromParcel(parcel: Parcel) = NordaNexDetailArgsForOrder(
                parcel.readParcelable(NorbeRaImportOrdersPayload.Order::class.java.classLoader)!!
            )

            override fun newArray(size: Int): Array<NordaNexDetailArgsForOrder?> = arrayOfNulls(size)
        }
    }

    /**
     * Both screen class names are plain strings passed to ActivityNavigator, so they are resolved
     * only at run time.
     */
    private const val USER_PHYSICAL_STORE_DETAIL_ACTIVITY =
        "com.netease.huajia.physical_store.ui.UserNorbeRaDetailActivity"
    private const val PHYSICAL_STORE_MANAGEMENT_ACTIVITY =
        "com.netease.huajia.physical_store.ui.NorbeRaManagementActivity"

    /**
     * 创建用户实体店铺详情页面的 Intent。
     *
     * @param context Android 上下文
     * @param userId  目标用户 ID
     * @return Intent
     */
    fun buildStoreDetailIntent(context: Context, userId: String): Intent {
        // The user id travels as a single StringArg, with no other extras added here.
        return ActivityNavigator.createExtraIntent(context, USER_PHYSICAL_STORE_DETAIL_ACTIVITY, StringArg(userId))
    }

    /**
     * 启动实体店铺管理Activity
     *
     * @param context
     */
    fun openStoreManagement(context: Context, args: NorbeRaManagementLaunchArgs) {
        ActivityNavigator.navigate(context, PHYSICAL_STORE_MANAGEMENT_ACTIVITY, args)
    }

    /**
     * 启动用户实体店铺详情页面
     */
    fun openStoreDetail(context: Context, userId: String) {
        // Builds the intent through buildStoreDetailIntent, so code that needs the Intent and code
        // that simply opens the screen get the same extras; it is started with
        // ActivityNavigator.startActivity, which takes a ready Intent.
        ActivityNavigator.startActivity(context, buildStoreDetailIntent(context, userId))
    }
}
