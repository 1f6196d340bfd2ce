/*
 * Each method sends one JSON GET through Requests.getJson and parses the reply into the payload
 * class passed alongside it, returning an ApiResult. The calls share no state and can run in any
 * order. fetchWeekDeadlineWidget is internal, so only code in the same module can call it.
 */
package app.api

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.app_widget.model.PendingReceiveWidgetPayload
import com.netease.huajia.app_widget.model.PendingSubmitWidgetPayload
import com.netease.huajia.app_widget.model.PresaleWidgetPayload
import com.netease.huajia.app_widget.model.ReceiveCalendarWidgetPayload
import com.netease.huajia.app_widget.model.WeekDeadlineWidgetPayload

/**
 * The widgets' fetches (the com/netease/huajia/app_widget/ui receivers). Written from their
 * callers; no file names the paths, so they are ours.
 */
object WidgetApi {

    /**
     * The second argument holds the query pairs, and every fetch here passes an empty list.
     */
    suspend fun fetchPresaleWidget(): ApiResult<PresaleWidgetPayload> =
        Requests.getJson("/napp/app_widget/presale", emptyList(), PresaleWidgetPayload::class.java)

    suspend fun fetchPendingSubmitWidget(): ApiResult<PendingSubmitWidgetPayload> =
        Requests.getJson("/napp/app_widget/pending_submit", emptyList(), PendingSubmitWidgetPayload::class.java)

    suspend fun fetchPendingReceiveWidget(): ApiResult<PendingReceiveWidgetPayload> =
        Requests.getJson("/napp/app_widget/pending_receive", emptyList(), PendingReceiveWidgetPayload::class.java)

    internal suspend fun fetchWeekDeadlineWidget(): ApiResult<WeekDeadlineWidgetPayload> =
        Requests.getJson("/napp/app_widget/week_deadline", emptyList(), WeekDeadlineWidgetPayload::class.java)

    suspend fun fetchReceiveCalendarWidget(): ApiResult<ReceiveCalendarWidgetPayload> =
        Requests.getJson("/napp/app_widget/receive_calendar", emptyList(), ReceiveCalendarWidgetPayload::class.java)
}
