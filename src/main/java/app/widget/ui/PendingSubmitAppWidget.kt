/*
 * Renders a Glance home-screen widget that shows a count of pending orders and, when available,
 * expected income and the next deadline. The payload sits in one companion-level mutable state
 * that every instance shares. updatePayload writes that state and then calls updateAll, so each
 * placed widget recomposes through provideGlance into WidgetContent. WidgetContent picks one of
 * four states in a fixed priority order and hands the count block to Content, which builds its
 * label rows with BubbleContentItem and formatDeadline. Until a payload has been set, the panel
 * stays blank.
 */
package app.widget.ui

import android.annotation.SuppressLint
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
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.layout.wrapContentHeight
import app.common.formatCurrency
import ui.util.formatDate
import app.theme.getDarkScheme
import app.theme.getLightScheme
import com.netease.huajia.R
import com.netease.huajia.R as UiR
import com.netease.huajia.app_widget.action.RouteToMyScheduleAction
import com.netease.huajia.app_widget.model.PendingSubmitWidgetPayload

/**
 * 待交稿截稿提醒 widget。
 */
class PendingSubmitAppWidget : GlanceAppWidget() {
    /**
     * Glance calls this for each placed widget; the id is not used, so every instance renders the
     * same shared payload.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            WidgetContent()
        }
    }

    /**
     * Draws one label row with a bubble icon, a left-hand caption and a right-aligned bold value,
     * all in white so they read on the label drawable behind them.
     */
    @Composable
    private fun BubbleContentItem(text: String, subtext: String) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                provider = ImageProvider(R.drawable.widget_bubble_icon),
                contentDescription = "",
                modifier = GlanceModifier.padding(start = 4.dp)
            )
            Text(
                text = text,
                style = TextStyle(
                    color = ColorProvider(Color.White, Color.White),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                )
            )
            // This Box takes the width left after the icon and caption, and CenterEnd pushes the
            // value to the right edge of the row.
            Box(
                modifier = GlanceModifier.fillMaxWidth(),
                contentAlignment = Alignment.CenterEnd
            ) {
                Text(
                    text = subtext,
                    modifier = GlanceModifier.padding(end = 6.dp),
                    style = TextStyle(
                        color = ColorProvider(Color.White, Color.White),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }

    /**
     * Draws the large order count plus the image resource passed as bgColor, in one of two
     * layouts. A deadline or a non-zero remainingMillis adds a label block under the image.
     */
    @Composable
    @SuppressLint("DefaultLocale")
    fun Content(
        orderNumber: Int,
        orderCountColor: ColorProvider,
        bgColor: Int,
        remainingMillis: Long = 0L,
        deadlineTs: Long? = null
    ) {
        val context = LocalContext.current
        // The compact layout applies only when remainingMillis is exactly 0 and deadlineTs is
        // null. The overdue and on-deadline branches never pass remainingMillis, so they land here
        // whenever nextOrderDdlSecond is null.
        if (remainingMillis == 0L && deadlineTs == null) {
            Box(
                modifier = GlanceModifier.fillMaxSize().padding(horizontal = 12.dp)
            ) {
                Text(
                    text = orderNumber.toString(),
                    modifier = GlanceModifier.padding(top = 0.dp),
                    style = TextStyle(
                        color = orderCountColor,
                        fontSize = 44.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Box(
                    modifier = GlanceModifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        provider = ImageProvider(bgColor),
                        contentDescription = "",
                        modifier = GlanceModifier.width(102.dp).wrapContentHeight()
                    )
                }
            }
            // Returning early keeps the label layout below from also being composed.
            return
        }

        Box(
            modifier = GlanceModifier.fillMaxSize().padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
        ) {
            Text(
                text = orderNumber.toString(),
                style = TextStyle(
                    color = orderCountColor,
                    fontSize = 44.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Column(
                modifier = GlanceModifier.fillMaxSize(),
                verticalAlignment = Alignment.Bottom,
                horizontalAlignment = Alignment.End
            ) {
                Image(
                    provider = ImageProvider(bgColor),
                    contentDescription = "",
                    modifier = GlanceModifier.width(62.dp).wrapContentHeight(),
                    contentScale = ContentScale.Fit
                )
                // After the check above, this fails only when remainingMillis is negative and
                // deadlineTs is null; then just the count and image are drawn.
                if (remainingMillis > 0 || deadlineTs != null) {
                    Spacer(modifier = GlanceModifier.height(5.dp))

                    // deadlineTs is in seconds; within 4 hours counts as urgent
                    val deadlineMillis = if (deadlineTs != null) deadlineTs * 1000 else 0L
                    // Integer division truncates the hour count. For example, 3.5 h left gives
                    // 12,600,000 / 3,600,000 = 3, which is urgent; 4 h 59 min gives 4, still
                    // urgent; 5 h gives 5, which is not. A past deadline gives zero or a negative
                    // count, so it is urgent too.
                    val isDangerZone = deadlineTs != null && (deadlineMillis - System.currentTimeMillis()) / (1000 * 60 * 60) <= 4L
                    // Picks the double-height label when both rows will be shown and the single
                    // one otherwise, each in an urgent variant when isDangerZone is true.
                    val deadlineLabelColor = when {
                        remainingMillis > 0 && deadlineTs != null -> if (isDangerZone) R.drawable.widget_label_double_urgent else R.drawable.widget_label_double
                        else -> if (isDangerZone) R.drawable.widget_label_single_urgent else R.drawable.widget_label_single
                    }

                    // The height follows the same two-row test as the drawable choice: 44dp for
                    // two rows, 35dp for one.
                    Column(
                        modifier = GlanceModifier.fillMaxWidth()
                            .background(ImageProvider(deadlineLabelColor))
                            .padding(top = 8.dp)
                            .height(if (remainingMillis > 0 && deadlineTs != null) 44.dp else 35.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // In the submit-work branch, remainingMillis carries expectSaleMoneyCents,
                        // so this row shows that value formatted by formatCurrency.
                        if (remainingMillis > 0) {
                            BubbleContentItem(context.getString(R.string.widget_expect_income), remainingMillis.formatCurrency())
                        }
                        deadlineTs?.let {
                            BubbleContentItem(context.getString(R.string.widget_next_ddl), formatDeadline(context, it))
                        }
                    }
                }
            }
        }
    }

    /**
     * The header text uses a day/night color pair built from each scheme's primary text color, at
     * 0.7 alpha in light mode and 0.88 in dark mode.
     */
    @Composable
    private fun Title(text: String, showIcon: Boolean = false) {
        Row(
            modifier = GlanceModifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showIcon) {
                Image(
                    provider = ImageProvider(R.drawable.widget_title_icon),
                    contentDescription = ""
                )
            }
            Text(
                text = text,
                modifier = GlanceModifier.padding(start = 2.dp),
                style = TextStyle(
                    color = ColorProvider(
                        getLightScheme().textPrimary.copy(alpha = 0.7f),
                        getDarkScheme().textPrimary.copy(alpha = 0.88f)
                    ),
                    fontSize = 14.sp
                )
            )
        }
    }

    /**
     * The whole widget is one clickable root that runs RouteToMyScheduleAction with a fixed source
     * parameter, shown with a custom ripple.
     */
    @Composable
    private fun WidgetContent() {
        val context = LocalContext.current
        Box(
            modifier = GlanceModifier.size(R.dimen.widget_root_size)
                .appWidgetBackground()
                .background(UiR.color.widget_background)
                .cornerRadius(22.dp)
                .clickable(
                    onClick = actionRunCallback<RouteToMyScheduleAction>(
                        actionParametersOf(RouteToMyScheduleAction.SOURCE_KEY to "今日截稿提醒")
                    ),
                    rippleOverride = R.drawable.widget_ripple
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Box stacks its children in order, so this image is drawn first and the Column panel
            // sits on top of it.
            Image(
                provider = ImageProvider(R.drawable.widget_background),
                contentDescription = "",
                modifier = GlanceModifier.fillMaxWidth().wrapContentHeight()
            )
            Column(
                modifier = GlanceModifier.fillMaxSize().background(ImageProvider(R.drawable.widget_panel_background))
            ) {
                // Reading the state inside the composition ties the content to payloadState. Null
                // means no payload has arrived yet, and the panel stays empty with no title.
                val state = payloadState.value
                if (state == null) {
                    Box(
                        modifier = GlanceModifier.fillMaxSize().padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {}
                    return@Column
                }

                // Priority runs: any overdue orders first, then the on-deadline count, then the
                // submit-work count. Only the submit-work branch passes the expected amount.
                if (state.ddlExceededOrders.isNotEmpty()) {
                    Title(context.getString(R.string.widget_title_ddl_exceeded))
                    // The same overdue color is used for day and night.
                    val color = ColorProvider(
                        Color(context.getColor(UiR.color.overdue)),
                        Color(context.getColor(UiR.color.overdue))
                    )
                    // The overdue count is the size of the list, not a separate count field.
                    Content(state.ddlExceededOrders.size, color, R.drawable.widget_ddl_exceeded, deadlineTs = state.nextOrderDdlSecond)
                } else if (state.onDdlOrderCount > 0) {
                    Title(context.getString(R.string.widget_title_on_ddl), true)
                    Content(
                        state.onDdlOrderCount,
                        ColorProvider(getLightScheme().textPrimary, getDarkScheme().textPrimary),
                        R.drawable.widget_on_ddl,
                        deadlineTs = state.nextOrderDdlSecond
                    )
                } else if (state.submitWorkOrderCount > 0) {
                    Title(context.getString(R.string.widget_title_submit_work))
                    Content(
                        state.submitWorkOrderCount,
                        ColorProvider(getLightScheme().textPrimary, getDarkScheme().textPrimary),
                        R.drawable.widget_submit_work,
                        state.expectSaleMoneyCents,
                        state.nextOrderDdlSecond
                    )
                } else {
                    // With no orders in any group, only the title and an empty area are shown.
                    Title(context.getString(R.string.widget_title_empty))
                    Box(
                        modifier = GlanceModifier.fillMaxSize().padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {}
                }
            }
        }
    }

    /**
     * Converts the second-based deadline to milliseconds and measures it against the current time.
     * Anything under one hour away, including a deadline already passed (negative diff), gets the
     * within-hour string. Under 48 hours gets an hour count, and anything later shows the date as
     * MM-dd.
     */
    private fun formatDeadline(context: Context, nextOrderDdlSecond: Long): String {
        val deadlineMillis = nextOrderDdlSecond * 1000L
        val diffMillis = deadlineMillis - System.currentTimeMillis()
        val hourMillis = 1000L * 60 * 60
        val hoursRemaining = diffMillis / hourMillis
        return when {
            diffMillis < hourMillis -> context.getString(R.string.widget_ddl_within_hour)
            // Here diffMillis is at least one hour, so hoursRemaining is at least 1. For example,
            // 30 h 20 min left formats 30 into the resource string.
            hoursRemaining < 48 -> String.format(context.getString(R.string.widget_ddl_in_hours), hoursRemaining)
            else -> formatDate(deadlineMillis, "MM-dd")
        }
    }

    companion object {
        /**
         * Held in process memory and shared by all instances and widget ids, so a fresh process
         * starts at null until updatePayload runs.
         */
        private val payloadState = mutableStateOf<PendingSubmitWidgetPayload?>(null)
    }

    /**
     * The state must be set before updateAll; the recomposition it triggers reads payloadState, so
     * the reverse order could render the old payload.
     */
    suspend fun updatePayload(context: Context, payload: PendingSubmitWidgetPayload) {
        payloadState.value = payload
        updateAll(context)
    }
}
