/*
 * Builds and starts the feed detail screen, naming its activity by a class-name string and packing
 * feedId, comeFrom and modelType into the parcelable Arg. The open method builds the intent
 * through createIntent only after the login check returns false.
 */
package app.route

import android.content.Context
import android.content.Intent
import app.category.Category
import app.repository2.LoginManager
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object FeedDetailNavigator {
    @Parcelize
    data class Arg(val feedId: String,
                   val comeFrom: Category?,
                   val modelType: String?) : ActivityArgs


    fun createIntent(context: Context, feedId: String,
                     comeFrom: Category?,modelType: String?): Intent {
        return ActivityNavigator.createExtraIntent(
            context,
            "com.netease.huajia.feed_detail.ui.FeedDetailActivity",
            args = Arg(feedId,comeFrom,modelType)
        )
    }

    fun open(context: Context, feedId: String,comeFrom: Category?,modelType: String?) {
        // When this returns true, no activity is started and the call ends here.
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        ActivityNavigator.startActivity(context, createIntent(context, feedId,comeFrom,modelType))
    }
}
