package app.res

import com.netease.huajia.R

/** View ids that code outside the layouts' bindings looks up. */
object ViewIds {
    val fragmentContainer: Int = R.id.fragment_container

    // The ids the older screens' bindings look up (app/ui/binding), as static fields for their Java.
    @JvmField val appBar: Int = R.id.app_bar
    @JvmField val composeView: Int = R.id.compose_view
    @JvmField val header: Int = R.id.header
    @JvmField val tabLayout: Int = R.id.tab_layout
    @JvmField val toolbar: Int = R.id.toolbar
    @JvmField val actionButton: Int = R.id.action_button
    @JvmField val viewPager: Int = R.id.view_pager
    @JvmField val frameImage: Int = R.id.frame_image
    @JvmField val rowTitle: Int = R.id.row_title
    @JvmField val leftAction: Int = R.id.left_action
    @JvmField val rightAction: Int = R.id.right_action
    @JvmField val secondary_action: Int = R.id.secondary_action
    @JvmField val confirm_button: Int = R.id.confirm_button
    @JvmField val dialog_title: Int = R.id.dialog_title
    @JvmField val dialog_message: Int = R.id.dialog_message
    @JvmField val action: Int = R.id.action
    @JvmField val messageText: Int = R.id.message_text
    @JvmField val avatarTextImage: Int = R.id.avatar_text_image
    @JvmField val avatarTextName: Int = R.id.avatar_text_name
}
