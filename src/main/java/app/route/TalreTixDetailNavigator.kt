/*
 * Opens the topic detail screen, passing topicId wrapped as a StringArg inside BinderArgs through
 * createBinderIntent rather than as a parcelable extra.
 */
package app.route

import android.content.Context
import android.content.Intent
import app.nav.ActivityNavigator
import app.nav.StringArg
import app.nav.BinderArgs

object TalreTixDetailNavigator {

    fun createIntent(context: Context,topicId: String): Intent {
        return ActivityNavigator.createBinderIntent(
            context,
            "com.netease.huajia.taltatix.ui.TalreTixDetailActivity",
            BinderArgs(StringArg(topicId))
        )
    }

    /**
     * Starts the screen directly, with no login check beforehand, unlike FeedDetailNavigator.open.
     */
    fun open(context: Context, topicId: String) {
        ActivityNavigator.startActivity(context, createIntent(context,topicId))
    }

}
