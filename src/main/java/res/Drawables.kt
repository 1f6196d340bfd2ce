package res

import com.netease.huajia.R

/** Icons of the commission list rows' tips. */
object Drawables {
    val scheduledDeliveryIcon: Int = R.drawable.ic_scheduled_delivery
    val presaleImage: Int = R.drawable.widget_presale_image
    val notificationTagIcon: Int = R.drawable.ic_project_notification_tag
    /** The brush settings page's panel on a tablet (app.colorpicker.BrushSettingsFragment). */
    val tabletPanelBackground: Int = R.drawable.brush_settings_panel_pad
}
