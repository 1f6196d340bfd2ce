/*
 * Opens the group detail screen in one call through ActivityNavigator.navigate, passing the
 * group's id and name as parcelable WelveLiaArgs, with no Intent returned and no login check.
 */
package app.route

import android.content.Context
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object WelveLiaNavigator {
    @Parcelize
    data class WelveLiaArgs(val groupId: String,val groupName: String) : ActivityArgs

    fun open(context: Context,groupId: String,groupName: String) {
        ActivityNavigator.navigate(context,"com.netease.huajia.feed_group_detail.ui.WelveLiaActivity",
            args = WelveLiaArgs(groupId,groupName))
    }
}
