/*
 * Opens two screens by class-name string: one takes no arguments and gets UnitArg, and the other
 * gets a MessageArg that chooses a message category.
 */
package app.route

import android.content.Context
import app.build.Identifiable2
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.UnitArg
import kotlinx.parcelize.Parcelize

object ImNavigator {

    @Parcelize
    data class MessageArg(
        val messageType: MessageType
    ) : ActivityArgs

    /**
     * The id string, not the constant name, is what Identifiable2 exposes, so INVITED gives
     * "invite" rather than "invited".
     */
    enum class MessageType(
        override val id: String
    ) : Identifiable2<String> {
        IN_MAIL("inmail"),
        PROJECT("project"), // 项目
        INVITED("invite")
    }

    fun openInteractiveNotification(context: Context) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.im_sys.ui.InteractiveNotificationActivity",
            UnitArg
        )
    }

    fun openMessage(context: Context, msgArg: MessageArg) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.im_sys.ui.MessageActivity",
            msgArg
        )
    }

}
