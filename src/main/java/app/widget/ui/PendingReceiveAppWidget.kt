/*
 * Draws a Glance home-screen widget that summarises pending receive work from a payload held in
 * one companion-level Compose state. Callers push data through setPayloadAndRefresh. It stores the
 * payload and then calls updateAll, so every placed instance reruns provideGlance and
 * WidgetContent reads the new value. WidgetContent picks one of four layouts from the payload:
 * blank when none has arrived, an empty-state title when onDdlOrderCount is zero, the large count
 * alone when todaySubmitWorkOrderCount is zero, or the count plus an illustration and today's
 * badge. The whole widget is one click target that runs RouteToBuyerScheduleAction.
 */
package app.widget.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.updateAll
import androidx.glance.background
import androidx.glance.color.ColorProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.netease.huajia.app_widget.action.RouteToBuyerScheduleAction
import com.netease.huajia.app_widget.model.PendingReceiveWidgetPayload
import androidx.glance.layout.size
import androidx.glance.layout.wrapContentHeight
import com.netease.huajia.R
import com.netease.huajia.R as CommonR
import app.theme.ThemeColors

class PendingReceiveAppWidget : GlanceAppWidget() {

    /**
     * Ignores the id, so every instance of this widget shows the same content built from the
     * shared state.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            WidgetContent()
        }
    }

    /**
     * The state is set before updateAll because the refresh recomposes each instance, and the
     * widgets would otherwise show the previous payload. The function suspends until updateAll
     * returns.
     */
    suspend fun setPayloadAndRefresh(
        context: Context,
        payload: PendingReceiveWidgetPayload,
    ) {
        pendingPayloadState.value = payload
        updateAll(context)
    }

    @Composable
    private fun WidgetContent() {
        val context = LocalContext.current
        // The root container has a fixed size from a dimension resource and rounded 22dp corners.
        // Its click handler passes a fixed string under SOURCE_KEY to RouteToBuyerScheduleAction,
        // so a tap anywhere on the widget takes the same route.
        Box(
            modifier = GlanceModifier.size(R.dimen.widget_size)
                .appWidgetBackground()
                .background(CommonR.color.widget_background)
                .cornerRadius(22.dp)
                .clickable(
                    actionRunCallback<RouteToBuyerScheduleAction>(
                        actionParametersOf(
                            RouteToBuyerScheduleAction.SOURCE_KEY to "\u8fd1\u671f\u6536\u7a3f\u7ec4\u4ef6"
                        )
                    ),
                    rippleOverride = R.drawable.widget_ripple,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Box stacks its children, so the Column below is laid over this header image rather
            // than placed beneath it.
            Image(
                provider = ImageProvider(R.drawable.pending_receive_header_image),
                contentDescription = "",
                modifier = GlanceModifier.fillMaxWidth().wrapContentHeight(),
            )
            Column(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .background(ImageProvider(R.drawable.pending_panel_background))
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp),
            ) {
        // The state is read inside composition, so a later setPayloadAndRefresh call recomposes
        // this branch. Null means no payload has been pushed yet, and the panel stays blank.
        val payload = pendingPayloadState.value
        if (payload == null) {
            Box(modifier = GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {}
            return@Column
        }
        // With no deadline orders, only the empty-state title is shown, and the today count is
        // ignored even if it is non-zero.
        if (payload.onDdlOrderCount == 0) {
            TitleText(text = context.getString(R.string.pending_receive_empty_title))
            Box(modifier = GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {}
            return@Column
        }
        // Deadline orders exist but none were submitted today: for example, onDdlOrderCount = 3
        // and todaySubmitWorkOrderCount = 0 show the title and a 44sp "3" with no badge.
        if (payload.todaySubmitWorkOrderCount == 0) {
            TitleText(
                text = context.getString(R.string.pending_receive_title),
            )
            Box(modifier = GlanceModifier.fillMaxSize()) {
                Text(
                    text = payload.onDdlOrderCount.toString(),
                    style = TextStyle(
                        color = ColorProvider(ThemeColors.primaryDay().color(), ThemeColors.primaryNight().color()),
                        fontSize = 44.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
                Box(modifier = GlanceModifier.fillMaxSize(), contentAlignment = Alignment.Center) {}
            }
            return@Column
        }
        // Both counts are non-zero: for example, 3 and 2 give the large "3" plus a badge that
        // shows the today label, then "2" and the unit string.
        TitleText(text = context.getString(R.string.pending_receive_title))
        Box(modifier = GlanceModifier.fillMaxSize()) {
            Text(
                text = payload.onDdlOrderCount.toString(),
                style = TextStyle(
                    color = ColorProvider(ThemeColors.primaryDay().color(), ThemeColors.primaryNight().color()),
                    fontSize = 44.sp,
                    fontWeight = FontWeight.Bold,
                ),
            )
            // This column sits in the same Box as the count, so it overlays the count and pins the
            // illustration and badge to the bottom-right corner, 12dp above the edge.
            Column(
                modifier = GlanceModifier.fillMaxSize().padding(bottom = 12.dp),
                verticalAlignment = Alignment.Bottom,
                horizontalAlignment = Alignment.End,
            ) {
                Image(
                    provider = ImageProvider(R.drawable.pending_illustration),
                    contentDescription = "",
                    modifier = GlanceModifier.width(58.dp).padding(top = 10.dp).wrapContentHeight(),
                    contentScale = ContentScale.Fit,
                )
                Spacer(modifier = GlanceModifier.height(5.dp))
                Box(
                    modifier = GlanceModifier
                        .fillMaxWidth()
                        .background(ImageProvider(R.drawable.pending_badge_background))
                        .padding(top = 8.dp)
                        .height(35.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    Row(
                        modifier = GlanceModifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            provider = ImageProvider(R.drawable.pending_badge_icon),
                            contentDescription = "",
                            modifier = GlanceModifier.padding(start = 4.dp),
                        )
                        // defaultWeight makes the label take the leftover width, which pushes the
                        // count and unit to the end of the row.
                        Text(
                            text = context.getString(R.string.pending_receive_today_label),
                            modifier = GlanceModifier.defaultWeight(),
                            style = TextStyle(
                                color = ColorProvider(Color.White, Color.White),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium,
                            ),
                        )
                        // Bottom alignment lines up the 13sp number and the smaller 10sp unit
                        // along their lower edge.
                        Row(verticalAlignment = Alignment.Bottom) {
                            Text(
                                text = payload.todaySubmitWorkOrderCount.toString(),
                                style = TextStyle(
                                    color = ColorProvider(Color.White, Color.White),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold,
                                ),
                            )
                            Text(
                                text = context.getString(R.string.pending_receive_count_unit),
                                modifier = GlanceModifier.padding(start = 1.dp, end = 6.dp),
                                style = TextStyle(
                                    color = ColorProvider(Color.White, Color.White),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Bold,
                                ),
                            )
                        }
                    }
                }
            }
        }
            }
        }
    }

    /**
     * The shared title style uses the theme's primary colour, faded to 70% opacity in day mode and
     * 88% at night.
     */
    @Composable
    private fun TitleText(text: String) {
        Text(
            text = text,
            style = TextStyle(
                color = ColorProvider(
                    ThemeColors.primaryDay().color().copy(alpha = 0.7f),
                    ThemeColors.primaryNight().color().copy(alpha = 0.88f),
                ),
                fontSize = 14.sp,
            ),
        )
    }

    /**
     * The state lives in the companion, so one value serves every instance and widget id. It is
     * held only in memory and starts as null again in a new process.
     */
    companion object {
        // Latest payload pushed through setPayloadAndRefresh; null until the first update.
        private val pendingPayloadState = mutableStateOf<PendingReceiveWidgetPayload?>(null)
    }
}
