/*
 * Names the sample picture each widget kind shows in its preview, one drawable ID per kind, in the
 * same order as the widget texts in Strings.
 */
package resources

import com.netease.huajia.R

/** The widgets' sample pictures (project/ProjectStatus). */
object Drawables {
    val presaleSample: Int = R.drawable.widget_presale_sample
    val pendingSubmitSample: Int = R.drawable.widget_pending_submit_sample
    val pendingReceiveSample: Int = R.drawable.widget_pending_receive_sample
    val weekDeadlineSample: Int = R.drawable.widget_week_deadline_sample
    val receiveCalendarSample: Int = R.drawable.widget_receive_calendar_sample
}
