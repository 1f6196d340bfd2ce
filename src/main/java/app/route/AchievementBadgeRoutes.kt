package app.route

import android.content.Context
import android.content.Intent
import app.nav.ActivityNavigator
import app.nav.StringArg
import app.nav.BinderArgs

object AchievementBadgeRoutes {

    private const val USER_ACHIEVEMENT_BADGES_ACTIVITY =
        "com.netease.huajia.achievement_badge.ui.UserAchievementBadgesActivity"

    /**
     * Creates an Intent to launch the achievement badges Activity for the specified user.
     *
     * @param context Android context
     * @param uid Target user ID (String)
     * @return Intent ready to start the Activity
     */
    fun buildBadgesIntent(context: Context, uid: String): Intent {
        // The user id goes in a StringArg as the intent's parcelable "_arg", which the target reads as that argument type.
        return ActivityNavigator.createExtraIntent(
            context,
            USER_ACHIEVEMENT_BADGES_ACTIVITY,
            // Pass uid wrapped in StringArg.
            StringArg(uid)
        )
    }
}
