/*
 * Builds an Intent for the activities screen, addressed by a class-name string, that carries the
 * campaign id as parcelable launch arguments.
 */
package app.route

import android.content.Context
import android.content.Intent
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import kotlinx.parcelize.Parcelize

object ActivitiesNavigator {
    @Parcelize
    data class ActivityLaunchArgs(
        val campaignId: String
    ): ActivityArgs

    /**
     * Only builds the Intent; the caller must start it.
     */
    fun intentFor(context: Context, campaignId: String): Intent {
        return ActivityNavigator.createExtraIntent(
            context = context,
            className = "com.netease.huajia.ui.common.activite.ActivitiesActivity",
            args = ActivityLaunchArgs(campaignId = campaignId)
        )
    }
}
