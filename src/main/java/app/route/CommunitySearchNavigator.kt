/*
 * Opens community search, optionally starting on a chosen tab, but only after the login check lets
 * it proceed.
 */
package app.route

import android.content.Context
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.repository2.LoginManager
import kotlinx.parcelize.Parcelize

object CommunitySearchNavigator {
    fun openCommunitySearch(context: Context, firstShowTab: SearchTab?) {
        // A true result returns here, so no search screen is started.
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }

        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.search_topic.ui.CommunitySearchActivity",
            SearchArgs(firstShowTab),
        )
    }

    enum class SearchTab {
        ARTWORK,
        POST,
        TOPIC,
        USER,
    }

    /**
     * A null firstShowTab is passed through unchanged.
     */
    @Parcelize
    data class SearchArgs(val firstShowTab: SearchTab?) : ActivityArgs
}
