package app.widget.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.updateAll
import androidx.glance.background
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.netease.huajia.R
import com.netease.huajia.app_widget.action.RouteToArtistAction
import com.netease.huajia.app_widget.action.RouteToHomeAction
import com.netease.huajia.app_widget.action.RouteToProductAction
import com.netease.huajia.app_widget.model.PresaleWidgetPayload
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The presale widget (drawn by PresaleAppWidgetReceiver, offered by AppWidgetGuideActivity). No file held it;
 * written from its callers: updateContent(context, payload) redraws with the payload, null when logged out.
 */
class PresaleAppWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent { WidgetContent() }
    }

    suspend fun updateContent(context: Context, payload: PresaleWidgetPayload?) {
        payloadState.value = payload
        updateAll(context)
    }

    @Composable
    private fun WidgetContent() {
        val context = LocalContext.current
        val payload = payloadState.value
        Column(
            modifier = GlanceModifier.fillMaxSize().background(R.color.widget_background).padding(12.dp)
                .clickable(actionRunCallback<RouteToHomeAction>(actionParametersOf(RouteToArtistAction.SOURCE_KEY to SOURCE)))
        ) {
            Text(context.getString(R.string.presale_widget_title), style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold))
            if (payload == null || (payload.recentScheduledSaleGoods.isEmpty() && payload.recentOpenInviteArtists.isEmpty())) {
                PresaleAppWidgetSingletons.lambda110()
                Text(context.getString(R.string.presale_widget_empty))
                return@Column
            }
            val format = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
            payload.recentScheduledSaleGoods.forEach {
                Text(
                    "${format.format(Date(it.scheduledSaleTimeSecond * 1000))} ${it.name}",
                    modifier = GlanceModifier.clickable(actionRunCallback<RouteToProductAction>(
                        actionParametersOf(RouteToProductAction.PRODUCT_ID_KEY to it.id, RouteToArtistAction.SOURCE_KEY to SOURCE)
                    ))
                )
            }
            payload.recentOpenInviteArtists.forEach {
                Text(
                    "${format.format(Date(it.commissionOpenInviteTimeSecond * 1000))} ${it.name}",
                    modifier = GlanceModifier.clickable(actionRunCallback<RouteToArtistAction>(
                        actionParametersOf(RouteToArtistAction.USER_ID_KEY to it.id, RouteToArtistAction.SOURCE_KEY to SOURCE)
                    ))
                )
            }
        }
    }

    companion object {
        private const val SOURCE = "presale_widget"

        // Shared by every instance, so a payload set through one reaches the next composition.
        private val payloadState = mutableStateOf<PresaleWidgetPayload?>(null)
    }
}
