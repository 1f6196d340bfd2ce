/*
 * Forwards string resource IDs for the campaign page's tabs and notices, the order-file selector's
 * tabs and each widget kind's title and description. Each field holds one ID and names its own
 * screen's use, not the resource's.
 */
package resources

import com.netease.huajia.R

/** The campaign page's texts (`ui/common/activite/ActivitiesActivity`) and the order-file selector's tabs. */
object Strings {
    /**
     * The three campaign tabs, then the notices shown when the campaign is closed, the artist is
     * unverified or the upload limit is hit.
     */
    val activity_tab_detail: Int = R.string.activities_tab_detail
    val activity_tab_works: Int = R.string.activities_tab_works
    val activity_tab_awards: Int = R.string.activities_tab_awards
    val activity_not_in_progress: Int = R.string.activities_not_in_progress
    val artist_auth_required: Int = R.string.activities_artist_auth_required
    val activity_upload_limit_reached: Int = R.string.activities_upload_limit_reached
    val link_copied: Int = R.string.link_copied
    /**
     * This reuses the shared all string, so changing that text also changes every other screen
     * that uses it.
     */
    val orderTabAll: Int = R.string.all
    val orderTabFinal: Int = R.string.order_tab_final
    /**
     * One title and description pair per widget kind, matching the sample pictures in Drawables by
     * name.
     */
    val presaleTitle: Int = R.string.widget_presale_title
    val presaleDesc: Int = R.string.widget_presale_desc
    val pendingSubmitTitle: Int = R.string.widget_pending_submit_title
    val pendingSubmitDesc: Int = R.string.widget_pending_submit_desc
    val pendingReceiveTitle: Int = R.string.widget_pending_receive_title
    val pendingReceiveDesc: Int = R.string.widget_pending_receive_desc
    val weekDeadlineTitle: Int = R.string.widget_week_deadline_title
    val weekDeadlineDesc: Int = R.string.widget_week_deadline_desc
    val receiveCalendarTitle: Int = R.string.widget_receive_calendar_title
    val receiveCalendarDesc: Int = R.string.widget_receive_calendar_desc
}
