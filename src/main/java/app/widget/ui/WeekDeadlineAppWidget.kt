/*
 * Renders a Glance home-screen widget listing overdue orders, a count taken from
 * overseaOrderCount, the nearest orders by deadline, and a panel comparing submitted orders
 * against orders still within their deadline. Data arrives through updatePayload, which stores the
 * payload in shared companion state and calls updateAll. Each render then runs provideGlance,
 * provideContent and widgetContent, which reads that state and passes it down a chain of small
 * composables. Until updatePayload has run the payload is null, so only the frame, title and
 * header images appear. Order avatars load asynchronously per row through LoadOrderImage inside a
 * LaunchedEffect, and every tap target runs a callback action carrying the same source label.
 */
package app.widget.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.TypedValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.netease.huajia.R
import app.image3.BitmapUtils2
import com.netease.huajia.app_widget.action.RouteToHomeAction
import com.netease.huajia.app_widget.action.RouteToMyScheduleAction
import com.netease.huajia.app_widget.action.RouteToOrderDetailAction
import com.netease.huajia.app_widget.action.RouteToSoldListAction
import com.netease.huajia.app_widget.model.WeekDeadlineOrder
import com.netease.huajia.app_widget.model.WeekDeadlineWidgetPayload
import ui.util.formatDate
import com.netease.huajia.R as DesignR
import com.netease.huajia.utils.dpToPx
import app.imageloader.ImageLoader
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import java.io.File
import kotlin.math.roundToInt
import app.common.formatCurrency
import theme.darkPalette
import theme.lightPalette

/**
 * The payload lives in the companion object rather than per widget id, so every placed instance of
 * this widget renders the same data after one updatePayload call.
 */
class WeekDeadlineAppWidget : GlanceAppWidget() {

    companion object {
        /**
         * Null until updatePayload assigns it; widgetContent reads it on each composition, and
         * updatePayload follows every write with updateAll.
         */
        private val payloadState = mutableStateOf<WeekDeadlineWidgetPayload?>(null)
    }

    /**
     * Draws one coloured card. The caller's modifier (top padding, optional click) goes on the
     * outer Box, and the body adds the background drawable and a 2dp bar before the content.
     * decorationHeight defaults to a 13dp bar; the value -1 is a sentinel meaning the bar spans
     * the full row height.
     */
    @Composable
    private fun orderDecorationLayout(
        modifier: GlanceModifier,
        backgroundRes: Int,
        decoration: Int,
        decorationHeight: Int = 13,
        content: @Composable () -> Unit
    ) {
        Box(
            modifier = modifier
        ) {
            orderDecorationBody(backgroundRes, decorationHeight, decoration, content)
        }
    }

    @Composable
    private fun orderDecorationBody(
        backgroundRes: Int,
        decorationHeight: Int,
        decoration: Int,
        content: @Composable () -> Unit
    ) {
        // The -1 sentinel also switches alignment to Top, so multi-line content such as the order
        // list starts at the top beside a full-height bar. A fixed 13dp bar is instead centred
        // against a single text line.
        Row(
            modifier = GlanceModifier.fillMaxWidth().wrapContentHeight()
                .background(ImageProvider(backgroundRes)).padding(4.dp),
            verticalAlignment = if (decorationHeight == -1) Alignment.Top else Alignment.CenterVertically
        ) {
            orderDecorationRow(
                decoration = decoration,
                decorationHeight = decorationHeight,
                content = content
            )
        }
    }

    @Composable
    private fun orderDecorationRow(
        decoration: Int, decorationHeight: Int, content: @Composable () -> Unit
    ) {
        // The bar is an empty Box whose drawable background is all it shows; its width stays 2dp
        // in both height modes.
        val barModifier = GlanceModifier.width(2.dp)
        // A height of -1 stretches the bar over the whole row
        Box(
            modifier = (if (decorationHeight == -1) barModifier.fillMaxHeight() else barModifier.height(decorationHeight.dp))
                .background(ImageProvider(decoration))
        ) {}
        // This start padding plus the body's 4dp padding sets the gap between the bar and the
        // label.
        Box(
            modifier = GlanceModifier.padding(start = 4.dp)
        ) {
            orderDecorationLabel(content = content)
        }
    }

    @Composable
    private fun orderDecorationLabel(content: @Composable () -> Unit) {
        content()
    }

    @SuppressLint("DefaultLocale")
    @Composable
    private fun widgetContent() {
        // Strings and colours below are resolved through this composition-local context, which is
        // passed down explicitly to the helper composables.
        val context = LocalContext.current
        val payload = payloadState.value

        // The root has a fixed size from dimension resources, a white background and 22dp corners.
        // A tap anywhere not covered by an inner clickable routes home with the shared source
        // label. TopEnd alignment pins the illustration to the right edge.
        Box(
            modifier = GlanceModifier.size(R.dimen.widget_width, R.dimen.widget_height).appWidgetBackground()
                .background(DesignR.color.white_ffffff_ffffff).cornerRadius(22.dp)
                .clickable(
                    actionRunCallback<RouteToHomeAction>(
                        parameters = actionParametersOf(
                            RouteToHomeAction.SOURCE_KEY to "近期截稿提醒组件"
                        )
                    )
                ),
            contentAlignment = Alignment.TopEnd
        ) {
            widgetContentBody(context, payload)
        }
    }

    @Composable
    private fun widgetContentBody(
        context: Context, payload: WeekDeadlineWidgetPayload?
    ) {
        // Drawn first, so the content Row added after it in the same Box paints on top of this
        // 122dp-wide illustration.
        Image(
            provider = ImageProvider(R.drawable.widget_background_illustration),
            contentDescription = "",
            modifier = GlanceModifier.fillMaxHeight().width(122.dp),
            contentScale = ContentScale.Fit
        )
        Row(
            modifier = GlanceModifier.fillMaxSize().padding(start = 12.dp, top = 12.dp, end = 12.dp)
        ) {
            widgetContentRow(context, payload)
        }
    }

    @Composable
    private fun RowScope.widgetContentRow(context: Context, payload: WeekDeadlineWidgetPayload?) {
        // The left column takes whatever width remains via defaultWeight, while the right column
        // is fixed at 116dp, of which 24dp is start padding, leaving 92dp for the stats panel.
        Column(
            modifier = GlanceModifier.defaultWeight().padding(bottom = 12.dp).fillMaxHeight()
        ) {
            widgetContentColumn(context, payload)
        }

        Column(
            modifier = GlanceModifier.width(116.dp).padding(start = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            soldCountSection(payload, context)
        }
    }

    @Composable
    private fun widgetContentColumn(context: Context, payload: WeekDeadlineWidgetPayload?) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title text sits between two copies of the same decoration image.
            widgetContentTitle(context)
        }
        Column {
            widgetContentSections(payload, context)
        }
    }

    @Composable
    private fun widgetContentTitle(
        context: Context
    ) {
        Image(
            provider = ImageProvider(R.drawable.widget_title_decoration),
            contentDescription = ""
        )
        Text(
            text = context.getString(R.string.widget_title),
            modifier = GlanceModifier.padding(horizontal = 4.dp),
            style = TextStyle(
                color = ColorProvider(Color(context.getColor(DesignR.color.black_1f1f1f_1f1f1f))),
                fontSize = 12f.sp,
                fontWeight = FontWeight.Bold
            )
        )
        Image(
            provider = ImageProvider(R.drawable.widget_title_decoration),
            contentDescription = ""
        )
    }

    @Composable
    private fun widgetContentSections(
        payload: WeekDeadlineWidgetPayload?,
        context: Context
    ) {
        // With no payload yet, the left column shows only the title.
        if (payload == null) {
            return
        }

        if (payload.ddlExceededOrders.isNotEmpty()) {
            val modifier = GlanceModifier.fillMaxWidth().wrapContentHeight().padding(top = 8.dp)
            // Exactly one overdue order opens that order's detail directly, using index 0 which
            // the isNotEmpty check guarantees exists; two or more overdue orders open the schedule
            // list instead.
            val action = if (payload.ddlExceededOrders.size == 1) {
                actionRunCallback<RouteToOrderDetailAction>(
                    parameters = actionParametersOf(
                        RouteToOrderDetailAction.ORDER_ID_KEY to payload.ddlExceededOrders[0].orderId,
                        RouteToOrderDetailAction.ORDER_TYPE_KEY to payload.ddlExceededOrders[0].orderType,
                        RouteToOrderDetailAction.SOURCE_KEY to "近期截稿提醒组件"
                    )
                )
            } else {
                actionRunCallback<RouteToMyScheduleAction>(
                    parameters = actionParametersOf(
                        RouteToMyScheduleAction.SOURCE_KEY to "近期截稿提醒组件"
                    )
                )
            }

            orderDecorationLayout(
                modifier = modifier.clickable(action, R.drawable.widget_click_ripple),
                backgroundRes = R.drawable.widget_exceeded_background,
                decoration = R.drawable.widget_exceeded_bar,
                content = {
                    exceededOrderCountText(context, payload)
                }
            )
        }

        // Shown only for a positive count; tapping it opens the sold list.
        if (payload.overseaOrderCount > 0) {
            orderDecorationLayout(
                modifier = GlanceModifier.fillMaxWidth().wrapContentHeight().padding(top = 8.dp)
                    .clickable(
                        actionRunCallback<RouteToSoldListAction>(
                            parameters = actionParametersOf(
                                RouteToSoldListAction.SOURCE_KEY to "近期截稿提醒组件"
                            )
                        ),
                        R.drawable.widget_click_ripple
                    ),
                backgroundRes = R.drawable.widget_sold_background,
                decoration = R.drawable.widget_sold_bar,
                content = {
                    soldCountText(context, payload)
                }
            )
        }

        // If either card above is shown and there are no orders, the list card is skipped
        // entirely. With neither card and no orders the list card still renders, so
        // orderListSection shows the empty message only when the widget has nothing else to
        // display.
        if ((payload.ddlExceededOrders.isNotEmpty() || payload.overseaOrderCount > 0) && payload.orders.isEmpty()) {
            return
        }

        // decorationHeight -1 makes the bar stretch beside however many order rows are drawn.
        orderDecorationLayout(
            modifier = GlanceModifier.fillMaxWidth().wrapContentHeight().padding(top = 8.dp),
            backgroundRes = R.drawable.widget_order_list_background,
            decoration = R.drawable.widget_order_list_bar,
            decorationHeight = -1,
            content = {
                orderListSection(payload, context)
            }
        )
    }

    @Composable
    private fun exceededOrderCountText(
        context: Context,
        payload: WeekDeadlineWidgetPayload
    ) {
        // The argument is the overdue list's size, the same list whose length chose the tap action
        // above.
        Text(
            text = String.format(context.getString(R.string.widget_exceeded_order_count_format), payload.ddlExceededOrders.size),
            style = TextStyle(
                color = ColorProvider(Color(context.getColor(DesignR.color.red_e63130_e63130))),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

    @Composable
    private fun soldCountText(
        context: Context,
        payload: WeekDeadlineWidgetPayload
    ) {
        Text(
            text = String.format(context.getString(R.string.widget_sold_count_format), payload.overseaOrderCount),
            style = TextStyle(
                color = ColorProvider(Color(context.getColor(DesignR.color.gray_cccccc_cccccc))),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

    @Composable
    private fun orderListSection(
        payload: WeekDeadlineWidgetPayload,
        context: Context
    ) {
        // Reachable only when neither card is shown, given the early return in
        // widgetContentSections.
        if (payload.orders.isEmpty()) {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                emptyOrderText(context)
            }
            return
        }

        // Fewer order rows fit when the overdue or sold sections are shown above
        val maxOrders = if (payload.ddlExceededOrders.isNotEmpty() && payload.overseaOrderCount > 0) {
            2
        } else if (payload.ddlExceededOrders.isEmpty() && payload.overseaOrderCount <= 0) {
            // The <= 0 test mirrors the > 0 test that shows the sold card, so the branch taken
            // matches the cards actually drawn. For example, one overdue order and a zero count
            // give 3 rows.
            4
        } else {
            3
        }

        Column {
            orderList(payload, maxOrders, context)
        }
    }

    @Composable
    private fun emptyOrderText(
        context: Context
    ) {
        Text(
            text = context.getString(R.string.widget_empty_text),
            style = TextStyle(
                color = ColorProvider(Color(context.getColor(DesignR.color.black_1f1f1f_1f1f1f))),
                fontSize = 10.sp
            )
        )
    }

    @Composable
    private fun orderList(
        payload: WeekDeadlineWidgetPayload,
        count: Int,
        context: Context
    ) {
        // take caps the rows, and shorter lists render all their entries. The first row gets 2dp
        // top padding and later rows 5dp. Each row has its own click to that order's detail, which
        // the list card does not override since it has no click of its own.
        payload.orders.take(count).forEachIndexed { index, order ->
            Row(
                modifier = GlanceModifier.fillMaxWidth().padding(top = (if (index == 0) 2f else 5f).dp)
                    .clickable(
                        actionRunCallback<RouteToOrderDetailAction>(
                            parameters = actionParametersOf(
                                RouteToOrderDetailAction.ORDER_ID_KEY to order.orderId,
                                RouteToOrderDetailAction.ORDER_TYPE_KEY to order.orderType,
                                RouteToOrderDetailAction.SOURCE_KEY to "近期截稿提醒组件"
                            )
                        ),
                        R.drawable.widget_click_ripple
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                orderListItem(order, context)
            }
        }
    }

    @Composable
    private fun RowScope.orderListItem(
        order: WeekDeadlineOrder,
        context: Context
    ) {
        // Keyed on the avatar URL, so a changed avatar resets the bitmap to null and the effect
        // below reloads it. An unchanged URL keeps the loaded bitmap across recompositions.
        val bitmap = remember(order.buyer.avatar) { mutableStateOf<Bitmap?>(null) }
        LaunchedEffect(order.buyer.avatar) {
            // A fresh loader is built and invoked at once; the effect suspends until the image
            // loader's callback has run or the effect is cancelled.
            LoadOrderImage(context, order, bitmap)()
        }

        // The 12dp background circle holds an 11.2dp avatar, so a thin edge of the background
        // shows around a loaded image and the whole circle shows before loading finishes.
        Box(
            modifier = GlanceModifier.size(12.dp).background(ImageProvider(R.drawable.widget_avatar_background)),
            contentAlignment = Alignment.Center
        ) {
            orderAvatar(bitmap)
        }

        // Deadlines within four hours are highlighted
        val hasTimeoutColor = (order.expectedFinishTimeSecond * 1000 - System.currentTimeMillis()) / 3600000L <= 4L

        // The buyer name takes the leftover width between avatar and deadline and is clipped to
        // one line.
        Text(
            text = order.buyer.name,
            modifier = GlanceModifier.padding(horizontal = 2.dp).defaultWeight(),
            style = TextStyle(
                color = DayNightColorProvider(lightPalette.primaryText, darkPalette.primaryText),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            ),
            maxLines = 1
        )

        // Red when hasTimeoutColor holds. Because of integer division, 4h59m left truncates to 4
        // and is red, while exactly 5h gives 5 and uses the palette colour. A deadline already
        // past yields a negative value and is also red.
        Text(
            text = formatDeadline(context, order.expectedFinishTimeSecond),
            modifier = GlanceModifier.wrapContentWidth(),
            style = TextStyle(
                color = if (hasTimeoutColor) {
                    ColorProvider(Color(context.getColor(DesignR.color.red_e63130_e63130)))
                } else {
                    DayNightColorProvider(lightPalette.primaryText, darkPalette.primaryText)
                },
                fontSize = 9.sp
            )
        )
    }

    @Composable
    private fun orderAvatar(bitmap: MutableState<Bitmap?>) {
        // No image is drawn while the bitmap is null, which covers both not-yet-loaded and
        // undecodable files, leaving only the background circle. circleCrop runs on every
        // composition that has a bitmap.
        val value = bitmap.value
        if (value != null) {
            Image(
                provider = ImageProvider(BitmapUtils2.circleCrop(value)),
                contentDescription = "",
                modifier = GlanceModifier.size(11.2.dp),
                contentScale = ContentScale.Crop
            )
        }
    }

    @Composable
    private fun soldCountSection(payload: WeekDeadlineWidgetPayload?, context: Context) {
        // The header image is drawn even when the payload is null.
        Image(
            provider = ImageProvider(R.drawable.widget_stats_header),
            contentDescription = ""
        )

        if (payload == null) {
            return
        }

        // With no orders within deadline, an empty Box fills the rest, so there is no stats text
        // and no tap target.
        if (payload.onDdlOrderCount == 0) {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.TopCenter
            ) {}
            return
        }

        // The whole stats area opens the schedule list when tapped.
        Box(
            modifier = GlanceModifier.padding(top = 8.dp, bottom = 12.dp).fillMaxHeight()
                .clickable(
                    actionRunCallback<RouteToMyScheduleAction>(
                        parameters = actionParametersOf(
                            RouteToMyScheduleAction.SOURCE_KEY to "近期截稿提醒组件"
                        )
                    ),
                    R.drawable.widget_click_ripple
                )
        ) {
            scheduleButton(context, payload)
        }
    }

    @Composable
    private fun scheduleButton(context: Context, payload: WeekDeadlineWidgetPayload) {
        Column(
            modifier = GlanceModifier.fillMaxSize().background(ImageProvider(R.drawable.widget_stats_background)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            statsColumn(context, payload)
        }
    }

    @Composable
    private fun statsColumn(context: Context, payload: WeekDeadlineWidgetPayload) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            statsRow(context, payload)
        }
        // Shows submitted/total as text rendered to a bitmap at 18sp converted to pixels, tinted
        // with the day/night primary colour. A total below 100000 prints as digits, for example 3
        // and 7 give 3/7. Exactly 100000 and anything above use the two 10W labels.
        Image(
            provider = ImageProvider(
                BitmapUtils2.renderText(
                    context,
                    "${payload.submitWorkOrderCount}/${
                        if (payload.onDdlOrderCount < 100000) payload.onDdlOrderCount
                        else if (payload.onDdlOrderCount == 100000) "10W" else "10W+"
                    }",
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, context.resources.displayMetrics)
                )
            ),
            contentDescription = "",
            modifier = GlanceModifier.padding(top = 4.dp),
            colorFilter = ColorFilter.tint(DayNightColorProvider(lightPalette.primaryText, darkPalette.primaryText))
        )
        Text(
            text = context.getString(R.string.widget_amount_label),
            modifier = GlanceModifier.padding(top = 8.dp),
            style = TextStyle(
                color = DayNightColorProvider(
                    lightPalette.primaryText.copy(alpha = 0.7f),
                    darkPalette.primaryText.copy(alpha = 0.88f)
                ),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
        )
        // The amount is in cents. Values below 10000000 go through formatCurrency, while exactly
        // 10000000 and anything larger are replaced by fixed capped strings.
        Image(
            provider = ImageProvider(
                BitmapUtils2.renderText(
                    context,
                    if (payload.expectSaleMoneyCents < 10000000L) payload.expectSaleMoneyCents.formatCurrency()
                    else if (payload.expectSaleMoneyCents == 10000000L) "\uffe5\u202f10W" else "\uffe5\u202f10W+",
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, context.resources.displayMetrics)
                )
            ),
            contentDescription = "",
            modifier = GlanceModifier.padding(top = 4.dp),
            colorFilter = ColorFilter.tint(DayNightColorProvider(lightPalette.primaryText, darkPalette.primaryText))
        )
    }

    @Composable
    private fun statsRow(context: Context, payload: WeekDeadlineWidgetPayload) {
        Text(
            text = context.getString(R.string.widget_stats_label),
            modifier = GlanceModifier.padding(end = 4.dp),
            style = TextStyle(
                color = DayNightColorProvider(
                    lightPalette.primaryText.copy(alpha = 0.7f),
                    darkPalette.primaryText.copy(alpha = 0.88f)
                ),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium
            )
        )
        // The ratio of submitted to in-deadline orders, for example 3 of 4 gives 0.75. The zero
        // branch keeps the division from yielding NaN if this is called with a zero total.
        val progress = if (payload.onDdlOrderCount == 0) {
            0f
        } else {
            payload.submitWorkOrderCount.toFloat() / payload.onDdlOrderCount
        }
        // No ring is drawn when nothing has been submitted.
        if (progress > 0f) {
            Box {
                progressBar(context, progress)
            }
        }
    }

    @Composable
    private fun progressBar(context: Context, progress: Float) {
        // The ring background and the progress arc are both 10dp bitmaps sized through dpToPx and
        // stacked in the caller's Box, with the arc on top. Only the background is tinted.
        Image(
            provider = ImageProvider(BitmapUtils2.createRingBackground(context, dpToPx(10, context))),
            contentDescription = "",
            modifier = GlanceModifier.size(10.dp),
            colorFilter = ColorFilter.tint(DayNightColorProvider(lightPalette.fill, darkPalette.fill))
        )
        Image(
            provider = ImageProvider(BitmapUtils2.createProgressArc(context, progress, dpToPx(10, context))),
            contentDescription = "",
            modifier = GlanceModifier.size(10.dp)
        )
    }

    /**
     * Compares the deadline in epoch seconds against the current time. Anything under one hour,
     * including deadlines already past, gets the within-hour string. Under 48 hours the whole
     * hours are shown truncated, so 30h40m shows 30. Otherwise the month-day date is followed by a
     * fixed suffix string.
     */
    private fun formatDeadline(context: Context, nextOrderDdlSecond: Long): String {
        val deadlineMillis = nextOrderDdlSecond * 1000
        val remainingMillis = deadlineMillis - System.currentTimeMillis()
        val remainingHours = remainingMillis / 3600000L

        if (remainingMillis < 3600000L) {
            return context.getString(R.string.widget_deadline_within_hour)
        }

        if (remainingHours < 48L) {
            return String.format(
                context.getString(R.string.widget_upcoming_hours_format),
                remainingHours
            )
        }

        return "${formatDate(deadlineMillis, "MM-dd")} ${context.getString(R.string.deadline_at_time)}"
    }

    @Composable
    private fun provideGlanceContent() {
        widgetContent()
    }

    /**
     * Does no loading itself; the content reads whatever payload the shared companion state holds
     * when each composition runs.
     */
    override suspend fun provideGlance(
        context: Context,
        id: GlanceId
    ) {
        provideContent {
            provideGlanceContent()
        }
    }

    /**
     * The state is written before updateAll so that every widget re-render triggered here reads
     * the new payload.
     */
    internal suspend fun updatePayload(
        context: Context,
        payload: WeekDeadlineWidgetPayload
    ) {
        payloadState.value = payload
        updateAll(context)
    }

    /**
     * Loads one buyer avatar and writes the decoded bitmap into the remembered state owned by
     * orderListItem's composition.
     */
    private class LoadOrderImage(
        private val context: Context,
        private val order: WeekDeadlineOrder,
        private val bitmap: MutableState<Bitmap?>
    ) {
        private fun storeDecodedBitmap(
            bitmap: MutableState<Bitmap?>,
            file: File
        ) {
            // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
            // avatar hidden.
            bitmap.value = BitmapFactory.decodeFile(file.absolutePath)
        }

        suspend operator fun invoke() {
            // Requests the avatar at a fixed 48 pixels square (12dp value 12 times 4, rounded)
            // regardless of screen density. The callback's write to the state is what lets
            // orderAvatar draw the image.
            ImageLoader.loadFile(
                context,
                ImageUrlBuilder.buildUrl(
                    order.buyer.avatar,
                    (12.dp.value * 4).roundToInt(),
                    (12.dp.value * 4).roundToInt(),
                    LoadingScene.APP_WIDGET
                )
            ) { file ->
                storeDecodedBitmap(bitmap, file)
            }
        }
    }
}
