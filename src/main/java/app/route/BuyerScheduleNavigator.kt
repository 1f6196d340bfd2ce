/*
 * Opens three schedule activities through ActivityNavigator by their fully qualified class names.
 * Buyer and own schedule pass UnitArg, while the user schedule passes a Parcelable
 * UserScheduleArgs that carries one user id.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.UnitArg

object BuyerScheduleNavigator {
    data class UserScheduleArgs(
        val userId: String
    ) : ActivityArgs,
        Parcelable {

        companion object {
            @JvmField
            val CREATOR = UserScheduleArgsCreator()
        }


        override fun describeContents(): Int = 0

        /**
         * Writes only userId, and createFromParcel reads it back in the same position, so the two
         * methods must change together.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(userId)
        }

        class UserScheduleArgsCreator : Parcelable.Creator<UserScheduleArgs> {
            override fun createFromParcel(source: Parcel): UserScheduleArgs {
                // The !! throws if the parcel holds a null string, which writeToParcel never
                // writes because userId is a non-null String.
                return UserScheduleArgs(source.readString()!!)
            }

            override fun newArray(size: Int): Array<out UserScheduleArgs?> = arrayOfNulls(size)
        }
    }

    fun openBuyerSchedule(context: Context) {
        ActivityNavigator.navigate(context, "com.netease.huajia.schedule.ui.BuyerScheduleActivity", UnitArg)
    }

    fun openMySchedule(context: Context) {
        ActivityNavigator.navigate(context, "com.netease.huajia.schedule.ui.MyScheduleActivity", UnitArg)
    }

    fun openUserSchedule(context: Context, userScheduleArgs: UserScheduleArgs) {
        ActivityNavigator.navigate(context, "com.netease.huajia.schedule.ui.UserScheduleActivity", userScheduleArgs)
    }
}
