/*
 * Renders a home-screen app widget that shows orders with upcoming deadlines and submission
 * progress, built with Glance composables. The data path runs from updatePayload into a
 * process-wide state holder, then through updateAll into provideGlance, where WidgetContent reads
 * that state. The left column stacks a title, an optional banner for orders past their deadline
 * and up to four order rows. The right column shows a progress ring with submitted/total and
 * today's count. Tapping each area runs a different routing callback, and a null payload leaves
 * only the title and images on screen.
 */
package app.widget.ui

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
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
import androidx.glance.color.ColorProvider as DayNightColorProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.layout.wrapContentHeight
import androidx.glance.layout.wrapContentWidth
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.netease.huajia.app_widget.action.RouteToBuyerScheduleAction
import com.netease.huajia.app_widget.action.RouteToHomeAction
import com.netease.huajia.app_widget.action.RouteToOrderDetailAction
import com.netease.huajia.app_widget.model.ReceiveCalendarOrder
import com.netease.huajia.app_widget.model.ReceiveCalendarWidgetPayload
import com.netease.huajia.utils.dpToPx
import widgetres.CommonColors
import theme.darkColors
import theme.lightColors
import ui.util.formatDate
import widgetres.WidgetDimens
import widgetres.WidgetDrawables
import widgetres.WidgetStrings
import app.image3.BitmapUtils2

class ReceiveCalendarAppWidget : GlanceAppWidget() {

    companion object {
        /**
         * Held in the companion object, so every instance of this widget class in the process
         * reads the same payload. It starts as null until updatePayload is first called, and
         * WidgetContent reads it during composition.
         */
        private val payloadState = mutableStateOf<ReceiveCalendarWidgetPayload?>(null)
    }

    /**
     * Wraps a card-like body in a Box that takes the caller's modifier, which carries the padding
     * and the click action. barHeight is a dp value (13 by default), or
     * ViewGroup.LayoutParams.MATCH_PARENT to make the accent bar as tall as the content.
     */
    @Composable
    private fun OrderDecorationLayout(
        modifier: GlanceModifier,
        backgroundRes: Int,
        barRes: Int,
        barHeight: Int = 13,
        content: @Composable () -> Unit
    ) {
        Box(
            modifier = modifier
        ) {
            OrderDecorationBody(backgroundRes, barRes, barHeight, content)
        }
    }

    @Composable
    private fun OrderDecorationBody(
        backgroundRes: Int,
        barRes: Int,
        barHeight: Int,
        content: @Composable () -> Unit
    ) {
        // Draws the background image with 4 dp padding, then places the accent bar next to the
        // content.
        Row(
            modifier = GlanceModifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(ImageProvider(backgroundRes))
                .padding(all = 4.dp),
            verticalAlignment = if (barHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                Alignment.Top
            } else {
                Alignment.CenterVertically
            },
            content = { OrderDecorationRow(barRes, barHeight, content) }
        )
    }

    @Composable
    private fun OrderDecorationRow(
        barRes: Int,
        barHeight: Int,
        content: @Composable () -> Unit
    ) {
        // The accent bar is always 2 dp wide. Only its height depends on barHeight.
        val barModifier = GlanceModifier.width(2.dp)
        Box(
            // MATCH_PARENT stretches the bar to the row height, otherwise barHeight is in dp
            modifier = (if (barHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                barModifier.fillMaxHeight()
            } else {
                barModifier.height(barHeight.dp)
            }).background(ImageProvider(barRes)),
        ) {}
        // The 4 dp start padding separates the content from the bar.
        Box(
            modifier = GlanceModifier.padding(start = 4.dp),
            content = { OrderDecorationContent(content) }
        )
    }

    /**
     * Calls the slot lambda with no extra layout, so the caller's content decides its own sizing.
     */
    @Composable
    private fun OrderDecorationContent(content: @Composable () -> Unit) {
        content()
    }

    @Composable
    private fun WidgetContent() {
        // The context is captured here and passed down, so child composables can resolve strings
        // and colors from resources.
        val context = LocalContext.current
        val payload = payloadState.value
        Box(
            modifier = GlanceModifier
                .size(WidgetDimens.widgetWidth, WidgetDimens.widgetHeight)
                .appWidgetBackground()
                .background(CommonColors.widgetBackground)
                .cornerRadius(22.dp)
                .clickable(
                    actionRunCallback<RouteToHomeAction>(
                        actionParametersOf(
                            RouteToHomeAction.SOURCE_KEY to "本月收稿组件",
                        )
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // A null payload is passed on as is, and each child decides what to hide when no data
            // has arrived yet.
            WidgetTitleBar(context, payload)
        }
    }

    @Composable
    private fun WidgetTitleBar(
        context: Context,
        payload: ReceiveCalendarWidgetPayload?
    ) {
        // The illustration fills the height at a fixed 122 dp width. The Row below it is a later
        // child of the same Box, so the text and progress are drawn on top of the image.
        Image(
            provider = ImageProvider(WidgetDrawables.widgetIllustration),
            contentDescription = "",
            modifier = GlanceModifier.fillMaxHeight().width(122.dp),
            contentScale = ContentScale.FillBounds
        )
        Row(
            modifier = GlanceModifier.fillMaxSize().padding(start = 12.dp, top = 12.dp, end = 12.dp)
        ) {
            WidgetTitleRow(context, payload)
        }
    }

    @Composable
    private fun RowScope.WidgetTitleRow(
        context: Context,
        payload: ReceiveCalendarWidgetPayload?
    ) {
        // defaultWeight gives this column all the width left after the fixed 116 dp progress
        // column on the right.
        Column(
            modifier = GlanceModifier.defaultWeight().padding(bottom = 12.dp).fillMaxHeight()
        ) {
            WidgetTitleColumn(context, payload)
        }
        Column(
            modifier = GlanceModifier.width(116.dp).padding(start = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            WidgetFooter(payload, context)
        }
    }

    @Composable
    private fun WidgetTitleColumn(
        context: Context,
        payload: ReceiveCalendarWidgetPayload?
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            WidgetTitleText(context)
        }
        Column(
        ) {
            WidgetOrderSection(payload, context)
        }
    }

    @Composable
    private fun WidgetTitleText(context: Context) {
        Image(
            provider = ImageProvider(WidgetDrawables.titleDecoration),
            contentDescription = ""
        )
        // The title text sits between two copies of the same decoration image.
        Text(
            text = context.getString(WidgetStrings.widgetTitle),
            modifier = GlanceModifier.padding(horizontal = 4.dp),
            style = TextStyle(
                color = ColorProvider(Color(context.getColor(CommonColors.highlight))),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            ),
        )
        Image(
            provider = ImageProvider(WidgetDrawables.titleDecoration),
            contentDescription = ""
        )
    }

    @Composable
    private fun WidgetOrderSection(
        payload: ReceiveCalendarWidgetPayload?,
        context: Context
    ) {
        // Without a payload, nothing is shown below the title.
        val progressPayload = payload ?: return
        if (progressPayload.ddlExceededOrders.isNotEmpty()) {
            val orderTopModifier = GlanceModifier.fillMaxWidth().wrapContentHeight().padding(top = 8.dp)
            // With exactly one overdue order, the banner opens that order's detail page. With two
            // or more, it opens the buyer schedule instead.
            val orderSectionAction = if (progressPayload.ddlExceededOrders.size == 1) {
                val exceededOrder = progressPayload.ddlExceededOrders[0]
                actionRunCallback<RouteToOrderDetailAction>(
                    actionParametersOf(
                        RouteToOrderDetailAction.ORDER_ID_KEY to exceededOrder.orderId,
                        RouteToOrderDetailAction.ORDER_TYPE_KEY to exceededOrder.orderType,
                        RouteToOrderDetailAction.SOURCE_KEY to "本月收稿组件",
                    )
                )
            } else {
                actionRunCallback<RouteToBuyerScheduleAction>(
                    actionParametersOf(
                        RouteToBuyerScheduleAction.SOURCE_KEY to "本月收稿组件"
                    )
                )
            }

            // The banner uses the default 13 dp bar, so the bar is centered beside the one-line
            // count label.
            OrderDecorationLayout(
                orderTopModifier.clickable(orderSectionAction, WidgetDrawables.clickRipple),
                WidgetDrawables.exceededOrderBackground,
                WidgetDrawables.exceededOrderBar,
                content = {
                    OrderCountLabel(progressPayload, context)
                }
            )
        }
        // The list card is skipped only when overdue orders exist and no regular orders do. With
        // no overdue orders and no regular orders, the card is still drawn and shows the
        // empty-state text.
        if (progressPayload.ddlExceededOrders.isNotEmpty() && progressPayload.orders.isEmpty()) {
            return
        }
        // The list card passes MATCH_PARENT, so its bar stretches along however many rows are
        // shown.
        OrderDecorationLayout(
            GlanceModifier.fillMaxWidth().wrapContentHeight().padding(top = 8.dp),
            WidgetDrawables.orderListBackground,
            WidgetDrawables.orderListBar,
            ViewGroup.LayoutParams.MATCH_PARENT,
            content = {
                WidgetOrderList(progressPayload, context)
            }
        )
    }

    @Composable
    private fun OrderCountLabel(
        progressPayload: ReceiveCalendarWidgetPayload,
        context: Context
    ) {
        Text(
            text = context.getString(WidgetStrings.exceededOrdersFormat).format(progressPayload.ddlExceededOrders.size),
            style = TextStyle(
                color = ColorProvider(Color(context.getColor(CommonColors.exceededText))),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            ),
        )
    }

    @Composable
    private fun WidgetOrderList(
        progressPayload: ReceiveCalendarWidgetPayload,
        context: Context
    ) {
        // The empty state is centered in a Box that fills the card.
        if (progressPayload.orders.isEmpty()) {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
                content = {
                    EmptyOrdersText(context)
                }
            )
            return
        }

        // When the overdue banner is shown it takes vertical space, so the list drops from 4 rows
        // to 3. For example, 6 orders plus a banner show the first 3 orders.
        val maxVisibleOrders = if (progressPayload.ddlExceededOrders.isEmpty()) 4 else 3
        Column(
        ) {
            OrderRows(progressPayload, maxVisibleOrders, context)
        }
    }

    @Composable
    private fun EmptyOrdersText(context: Context) {
        Text(
            text = context.getString(WidgetStrings.noOrdersText),
            style = TextStyle(
                color = ColorProvider(Color(context.getColor(CommonColors.highlight))),
                fontSize = 10.sp
            ),
        )
    }

    @Composable
    private fun OrderRows(
        progressPayload: ReceiveCalendarWidgetPayload,
        maxVisibleOrders: Int,
        context: Context
    ) {
        // take() keeps the payload's order and never fails on short lists. With 2 orders and a
        // limit of 4, both rows are drawn.
        progressPayload.orders.take(maxVisibleOrders).forEachIndexed { index, orderState ->

            val modifier = GlanceModifier.fillMaxWidth().padding(top = if (index == 0) 2.dp else 10.5.dp)
            // Each row opens its own order detail page, using that order's id and type.
            Row(
                modifier = modifier.clickable(
                    actionRunCallback<RouteToOrderDetailAction>(
                        actionParametersOf(
                            RouteToOrderDetailAction.ORDER_ID_KEY to orderState.orderId,
                            RouteToOrderDetailAction.ORDER_TYPE_KEY to orderState.orderType,
                            RouteToOrderDetailAction.SOURCE_KEY to "本月收稿组件",
                        )
                    ),
                    WidgetDrawables.clickRipple
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                OrderRow(orderState, context)
            }
        }
    }

    @Composable
    private fun RowScope.OrderRow(orderState: ReceiveCalendarOrder, context: Context) {
        // The name takes the weighted width and is clipped to one line, so the deadline text on
        // the right keeps its natural width.
        Text(
            text = orderState.name,
            modifier = GlanceModifier.padding(end = 2.dp).defaultWeight(),
            style = TextStyle(
                color = DayNightColorProvider(day = lightColors().textPrimary, night = darkColors().textPrimary),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            ),
            maxLines = 1
        )
        // The seconds value is turned into milliseconds, and the remaining time is divided by
        // 3,600,000 using truncating Long division. With 4 h 59 min left the result is 4, so the
        // deadline is urgent. With exactly 5 h left it is not urgent. Past deadlines give zero or
        // a negative number, so they are urgent too.
        val isUrgent = (orderState.expectedFinishTimeSecond * 1000 - System.currentTimeMillis()) / (1000 * 3600) <= 4

        Text(
            text = formatDeadline(context, orderState.expectedFinishTimeSecond),
            modifier = GlanceModifier.wrapContentWidth(),
            style = TextStyle(
                color = if (isUrgent) ColorProvider(Color(context.getColor(CommonColors.highlight))) else DayNightColorProvider(
                    day = lightColors().textPrimary,
                    night = darkColors().textPrimary
                ),
                fontSize = 9.sp
            )
        )
    }

    @Composable
    private fun WidgetFooter(
        payload: ReceiveCalendarWidgetPayload?,
        context: Context
    ) {
        // The header image is drawn even when the payload is null, before the null check returns.
        Image(
            provider = ImageProvider(WidgetDrawables.progressHeaderImage),
            contentDescription = "")
        val progressPayload = payload ?: return
        // With no orders due, an empty centered Box takes the space, and no progress or click
        // target is shown.
        if (progressPayload.onDdlOrderCount == 0) {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
                content = {}
            )
            return
        }
        // Tapping the progress area opens the buyer schedule.
        Box(
            modifier = GlanceModifier.padding(top = 8.dp, bottom = 12.dp)
                .fillMaxHeight()
                .clickable(
                    actionRunCallback<RouteToBuyerScheduleAction>(
                        actionParametersOf(
                            RouteToBuyerScheduleAction.SOURCE_KEY to "本月收稿组件",
                        )
                    ),
                    WidgetDrawables.clickRipple
                ),
            content = {
                ProgressRow(context, progressPayload)
            }
        )
    }

    @Composable
    private fun ProgressRow(context: Context, progressPayload: ReceiveCalendarWidgetPayload) {
        // The background image fills the box behind the progress column.
        val modifier = GlanceModifier.fillMaxSize().background(ImageProvider(WidgetDrawables.progressBackground))
        Column(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ProgressColumn(context, progressPayload)
        }
    }

    @Composable
    private fun ProgressColumn(
        context: Context,
        progressPayload: ReceiveCalendarWidgetPayload
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            ProgressLabelRow(context, progressPayload)
        }

        // The submitted/total counts are drawn into a bitmap at 18 sp, converted to pixels for the
        // current display, and tinted with the day or night text color. For example, 3 submitted
        // of 5 shows as 3/5.
        Image(
            provider = ImageProvider(
                BitmapUtils2.renderText(
                    context,
                    "${progressPayload.submitWorkOrderCount}/${progressPayload.onDdlOrderCount}",
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        18f,
                        context.resources.displayMetrics
                    )
                )
            ),
            contentDescription = "",
            modifier = GlanceModifier.padding(top = 4.dp),
            colorFilter = ColorFilter.tint(
                DayNightColorProvider(day = lightColors().textPrimary, night = darkColors().textPrimary)
            )
        )

        // The label uses 70% opacity in day mode and 88% in night mode.
        Text(
            text = context.getString(WidgetStrings.extraCountLabel),
            modifier = GlanceModifier.padding(top = 8.dp),
            style = TextStyle(
                color = DayNightColorProvider(
                    day = lightColors().textPrimary.copy(alpha = 0.7f),
                    night = darkColors().textPrimary.copy(alpha = 0.88f)
                ),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            ),
        )

        // Today's submission count is drawn the same way as the ratio above: a bitmap of the
        // number at 18 sp, tinted.
        Image(
            provider = ImageProvider(
                BitmapUtils2.renderText(
                    context,
                    "${progressPayload.todaySubmitWorkOrderCount}",
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        18f,
                        context.resources.displayMetrics
                    )
                )
            ),
            contentDescription = "",
            modifier = GlanceModifier.padding(top = 4.dp),
            colorFilter = ColorFilter.tint(
                DayNightColorProvider(day = lightColors().textPrimary, night = darkColors().textPrimary)
            )
        )
    }

    @Composable
    private fun ProgressLabelRow(
        context: Context,
        progressPayload: ReceiveCalendarWidgetPayload
    ) {
        // The label is always drawn, even when the ring is hidden.
        Text(
            text = context.getString(WidgetStrings.completionLabel),
            modifier = GlanceModifier.padding(end = 4.dp),
            style = TextStyle(
                color = DayNightColorProvider(
                    day = lightColors().textPrimary.copy(alpha = 0.7f),
                    night = darkColors().textPrimary.copy(alpha = 0.88f)
                ),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            ),
        )
        // The zero check protects the division. For example, 3 submitted of 4 gives 0.75. The
        // footer already returns early when the total is 0, so that branch only guards direct
        // calls.
        val progressRatio = if (progressPayload.onDdlOrderCount == 0) {
            0f
        } else {
            progressPayload.submitWorkOrderCount.toFloat() / progressPayload.onDdlOrderCount
        }
        // A ratio of zero or less draws no ring, leaving just the label.
        if (progressRatio <= 0f) {
            return
        }
        Box {
            ProgressBarContent(context, progressRatio)
        }
    }

    @Composable
    private fun ProgressBarContent(context: Context, progressRatio: Float) {
        // Both bitmaps are created at 10 dp converted to pixels and shown at 10 dp. The Box stacks
        // them, so the colored arc from createProgressArc is drawn over the tinted track ring.
        Image(
            provider = ImageProvider(BitmapUtils2.createRingBackground(context, dpToPx(10, context))),
            contentDescription = "",
            modifier = GlanceModifier.size(10.dp),
            colorFilter = ColorFilter.tint(
                DayNightColorProvider(day = lightColors().trackBackground, night = darkColors().trackBackground)
            ))
        Image(
            provider = ImageProvider(
                BitmapUtils2.createProgressArc(
                    context,
                    progressRatio,
                    dpToPx(10, context)
                )
            ),
            contentDescription = "",
            modifier = GlanceModifier.size(10.dp)
        )
    }

    /**
     * The checks run in order, so the one-hour case wins first. Any time under one hour, including
     * a deadline already passed, gives the within-hour string. Under 48 hours, the hours are
     * truncated: 30 h 20 min shows as 30. From 48 hours on, the deadline date is formatted as
     * MM-dd and followed by a suffix.
     */
    private fun formatDeadline(context: Context, nextOrderDdlSecond: Long): String {
        val now = System.currentTimeMillis()
        val ddlMillis = nextOrderDdlSecond * 1000
        val remainMillis = ddlMillis - now
        val remainHours = remainMillis / (1000 * 3600)

        if (remainMillis < 3600 * 1000) {
            return context.getString(WidgetStrings.deadlineWithinHour)
        }

        if (remainHours < 48) {
            return context.getString(WidgetStrings.deadlineHoursFormat).format(remainHours)
        }

        return "${formatDate(ddlMillis, "MM-dd")} ${context.getString(WidgetStrings.deadlineDateSuffix)}"
    }

    /**
     * The content reads payloadState on every composition. A later updatePayload therefore changes
     * what this session renders, without any per-id storage.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            WidgetContent()
        }
    }

    /**
     * The state must be set before updateAll. Every placed instance of this widget then recomposes
     * with the new payload, and all instances share that one payload.
     */
    suspend fun updatePayload(context: Context, payload: ReceiveCalendarWidgetPayload) {
        payloadState.value = payload
        updateAll(context)
    }
}
