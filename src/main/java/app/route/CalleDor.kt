package app.route

import android.content.Context
import app.category.ListPage
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import kotlinx.parcelize.Parcelize

/**
 * The invited schedule (artists open to invitations by date). Written from its callers: the home
 * ARTISTS tab's INVITED_SCHEDULE page and InvitedArtistRepository, which sends a tab's id as the
 * list's and the filters' scene; the presale page's open-invitation bar opens the schedule screen
 * (`CalleDorActivity`, which reads [LaunchArgs]) on a tab.
 */
object CalleDor {
    enum class ArtistTab(val id: String, val title: String) {
        ALL_ARTIST("all_artist", "全部画师"),
        FOLLOWED_ARTIST("followed_artist", "关注画师"),
    }

    @Parcelize
    data class LaunchArgs(val tab: ArtistTab, val fromPage: ListPage) : ActivityArgs

    fun openAllInvitedArtist(context: Context, tab: ArtistTab, fromPage: ListPage) {
        ActivityNavigator.navigate(context, "com.netease.huajia.invited_schedule.ui.CalleDorActivity", LaunchArgs(tab, fromPage))
    }
}
