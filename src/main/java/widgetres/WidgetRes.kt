/*
 * Gives the receive-calendar widget's resource ids Kotlin names, grouped into four holders:
 * dimensions, drawables, strings and colors. Each property only returns an R id, never a loaded
 * value, so callers still resolve it through the app's resources. The objects keep no state and
 * need no setup or call order, and the names callers use are the property names, not the resource
 * names.
 */
package widgetres

import com.netease.huajia.R

// The receive-calendar widget's resources (app/widget/ui/ReceiveCalendarAppWidget) under the names it reads; no file
// held them. Its panels are drawn like the week-deadline widget's, so they share those drawables.
object WidgetDimens {
    /**
     * Both values are R.dimen ids, not pixel sizes, so they must be resolved through the resources
     * before they can be used as a size.
     */
    val widgetWidth: Int = R.dimen.widget_width
    val widgetHeight: Int = R.dimen.widget_height
}

object WidgetDrawables {
    val widgetIllustration: Int = R.drawable.widget_background_illustration
    val titleDecoration: Int = R.drawable.widget_title_decoration
    val clickRipple: Int = R.drawable.widget_click_ripple
    val exceededOrderBackground: Int = R.drawable.widget_exceeded_background
    val exceededOrderBar: Int = R.drawable.widget_exceeded_bar
    val orderListBackground: Int = R.drawable.widget_order_list_background
    val orderListBar: Int = R.drawable.widget_order_list_bar
    val progressHeaderImage: Int = R.drawable.widget_stats_header
    val progressBackground: Int = R.drawable.widget_stats_background
}

/**
 * Callers read these strings by their property names, which do not always match the resource
 * names; extraCountLabel, for instance, points at receive_calendar_today_label.
 */
object WidgetStrings {
    val widgetTitle: Int = R.string.widget_receive_calendar_title
    val exceededOrdersFormat: Int = R.string.widget_exceeded_order_count_format
    val noOrdersText: Int = R.string.receive_calendar_empty_text
    val completionLabel: Int = R.string.receive_calendar_completion_label
    val extraCountLabel: Int = R.string.receive_calendar_today_label
    val deadlineWithinHour: Int = R.string.widget_deadline_within_hour
    val deadlineHoursFormat: Int = R.string.widget_upcoming_hours_format
    val deadlineDateSuffix: Int = R.string.deadline_at_time
}

object CommonColors {
    val widgetBackground: Int = R.color.widget_background
    val highlight: Int = R.color.widget_highlight
    val exceededText: Int = R.color.widget_exceeded_text
}
