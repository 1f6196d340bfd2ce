package app.api

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.app_widget.model.PresaleWidgetPayload

/**
 * The presale widget's fetch (com/netease/huajia/app_widget/ui/PresaleAppWidgetReceiver). Written from its
 * caller; no file names the path, so it is ours.
 */
object WidgetApi {

    suspend fun fetchPresaleWidget(): ApiResult<PresaleWidgetPayload> =
        Requests.getJson("/napp/app_widget/presale", emptyList(), PresaleWidgetPayload::class.java)
}
