/*
 * Builds the launch arguments for a follow list screen and declares a route type for a
 * following-search screen. openFollowers and openFollowing differ only in the FollowTab they put
 * into FollowListArgs, which is handed to ActivityNavigator.navigate together with the target
 * screen's class name. FollowListArgs is written to a Parcel as the uid and then the tab's enum
 * name, and its CREATOR reads them back in that same order.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.build.Identifiable2
import app.callback.ActivityCallbacks
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ExtraArgContract
import app.nav.StringResult
import app.nav.UnitArg

object FollowListRoutes {
    /**
     * Parceling stores the constant's name rather than id, so renaming a constant changes what
     * FollowTab.valueOf accepts when reading, while changing an id has no effect on parceling.
     */
    enum class FollowTab(override val id: String) : Identifiable2<String> {
        FOLLOWING("following"),
        FOLLOWER("follower")
    }

    data class FollowListArgs(
        val uid: String,
        val tab: FollowTab
    ) : ActivityArgs {
        override fun describeContents(): Int = 0

        /**
         * The write order here, uid then tab name, must match the read order in createFromParcel,
         * because Parcel fields carry no keys.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(uid)
            dest.writeString(tab.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FollowListArgs> =
                object : Parcelable.Creator<FollowListArgs> {
                    // A missing string makes checkNotNull throw IllegalStateException, and a name
                    // other than FOLLOWING or FOLLOWER makes valueOf throw
                    // IllegalArgumentException.
                    override fun createFromParcel(parcel: Parcel): FollowListArgs {
                        return FollowListArgs(
                            uid = checkNotNull(parcel.readString()),
                            tab = FollowTab.valueOf(checkNotNull(parcel.readString()))
                        )
                    }

                    override fun newArray(size: Int): Array<FollowListArgs?> = arrayOfNulls(size)
                }
        }
    }

    /**
     * Pairs the search screen's class name with a UnitArg argument and a StringResult result, and
     * the callbacks use the same StringResult type.
     */
    abstract class FollowingSearchActivityRoute :
        ExtraArgContract<UnitArg, StringResult>("com.netease.huajia.follow_list.ui.FollowingSearchActivity"),
        ActivityCallbacks<StringResult>

    fun openFollowers(
        context: Context,
        uid: String
    ) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.follow_list.ui.FollowListActivity",
            args = FollowListArgs(
                uid = uid,
                tab = FollowTab.FOLLOWER
            )
        )
    }

    fun openFollowing(
        context: Context,
        uid: String
    ) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.follow_list.ui.FollowListActivity",
            args = FollowListArgs(
                uid = uid,
                tab = FollowTab.FOLLOWING
            )
        )
    }
}
