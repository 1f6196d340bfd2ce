package app.res

import com.netease.huajia.R

/** View ids that code outside the layouts' bindings looks up. */
object ViewIds {
    val fragmentContainer: Int = R.id.fragment_container
    /** The draw screen's colour picker sheet: the container of its preset and palette pages. */
    val CONTAINER: Int = R.id.color_picker_container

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

    // The employer's station page (project_station_detail/employer): its header, list rows and artist dialog.
    val choiceContainer: Int = R.id.choice_container
    @JvmField val settingTitle: Int = R.id.setting_title
    @JvmField val settingIcon: Int = R.id.setting_icon
    @JvmField val settingSubtitle: Int = R.id.setting_subtitle
    @JvmField val settingSummary: Int = R.id.setting_summary
    @JvmField val switchContainer: Int = R.id.switch_container
    @JvmField val toggle: Int = R.id.toggle
    @JvmField val buttonContainer: Int = R.id.button_container
    @JvmField val hollowButton: Int = R.id.hollow_button
    @JvmField val buttonRow: Int = R.id.button_row
    @JvmField val secondaryText: Int = R.id.secondary_text
    @JvmField val primaryText: Int = R.id.primary_text
    @JvmField val rowIcon: Int = R.id.row_icon
    @JvmField val rowLabel: Int = R.id.row_label
    @JvmField val avatar: Int = R.id.avatar
    @JvmField val buttonText: Int = R.id.button_text
    @JvmField val countLabel: Int = R.id.count_label
    @JvmField val dateText: Int = R.id.date_text
}
