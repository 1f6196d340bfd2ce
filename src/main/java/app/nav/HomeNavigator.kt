/*
 * Builds and starts the launch of the main home activity and describes which tab it opens.
 * HomeTabInfo names a primary tab plus optional secondary and tertiary tab keys. It can come from
 * a Uri's query parameters, or travel inside HomeLaunchArgs next to the login-popup flag. The
 * intent helpers wrap those args for the activity, found by class name. The chat list fragment
 * factory sets the argument entry that fragment reads.
 */
package app.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.build.Identifiable2
import com.netease.huajia.home.chat.ChatListFragment
import coreui.CoreFragment

object HomeNavigator {
    /**
     * The id defaults to the tag, and Uri parsing matches tabs by that id.
     */
    enum class HomeTab(
        val tag: String,
        override val id: String = tag
    ) : Identifiable2<String> {
        TRADES("trades"),
        DISCOVERY("discovery"),
        ARTISTS("artists"),
        IM("im"),
        MINE("mine")
    }

    data class HomeTabInfo(
        val primaryTabType: HomeTab, val secondaryTabType: String? = null,
        val tertiaryTabType: String? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes the enum constant's name, not its tag, because the reader rebuilds the tab
            // with valueOf.
            dest.writeString(primaryTabType.name)
            dest.writeString(secondaryTabType)
            dest.writeString(tertiaryTabType)
        }

        companion object CREATOR : Parcelable.Creator<HomeTabInfo> {
            override fun createFromParcel(parcel: Parcel): HomeTabInfo {
                // The writer always stores a non-null name here. valueOf below throws if the name
                // matches no constant.
                val primaryTabType = parcel.readString()!!
                val secondaryTabType = parcel.readString()
                val tertiaryTabType = parcel.readString()
                return HomeTabInfo(
                    HomeTab.valueOf(primaryTabType),
                    secondaryTabType,
                    tertiaryTabType
                )
            }

            override fun newArray(size: Int): Array<HomeTabInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads the "tab" query parameter and matches it to a tab id. For example,
     * "?tab=im&secondary_tab=x" gives IM, "x" and null. A missing or unknown tab returns null, and
     * the other parameters are then ignored.
     */
    fun Uri.parseTabInfo(): HomeTabInfo? {
        val primaryTabType =
            getQueryParameter("tab")?.let { tabName -> HomeTab.values().find { it.id == tabName } }
                ?: return null
        return HomeTabInfo(
            primaryTabType,
            getQueryParameter("secondary_tab"),
            getQueryParameter("tertiary_tab")
        )
    }

    data class HomeLaunchArgs(val showLoginPopups: Boolean, val tabInfo: HomeTabInfo?) :
        ActivityArgs {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (showLoginPopups) 1 else 0)
            // A leading 0 or 1 records whether tab info follows, so the reader can restore null.
            if (tabInfo == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                tabInfo.writeToParcel(dest, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<HomeLaunchArgs> {
            override fun createFromParcel(parcel: Parcel): HomeLaunchArgs {
                val showLoginPopups = parcel.readInt() != 0
                val tabInfo = if (parcel.readInt() == 0) {
                    null
                } else {
                    HomeTabInfo.createFromParcel(parcel)
                }
                return HomeLaunchArgs(showLoginPopups, tabInfo)
            }

            override fun newArray(size: Int): Array<HomeLaunchArgs?> = arrayOfNulls(size)
        }
    }

    /**
     * Builds the same intent as createHomeIntent and hands it to the navigator to start.
     */
    fun startHome(context: Context, showLoginPopups: Boolean = false, tabInfo: HomeTabInfo? = null) {
        ActivityNavigator.startActivity(context, createHomeIntent(context, showLoginPopups, tabInfo))
    }

    fun createHomeIntent(
        context: Context,
        showLoginPopups: Boolean = false,
        tabInfo: HomeTabInfo? = null
    ): Intent {
        return ActivityNavigator.createExtraIntent(
            context = context,
            className = "com.netease.huajia.home.ui.MainActivity",
            args = HomeLaunchArgs(showLoginPopups, tabInfo)
        )
    }

    fun createChatListFragment(): CoreFragment {
        // newInstance needs the fragment to have a public no-argument constructor.
        val fragment = ChatListFragment::class.java.newInstance() as CoreFragment
        // The fragment reads its arguments from the "_arg" entry
        fragment.arguments = Bundle(1).apply {
            putParcelable("_arg", UnitArg)
        }
        return fragment
    }
}
