package tt

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.watermark_api.model.WatermarkPayload

/**
 * Loads the watermark groups the user can pick from; home and login prime WatermarkCache with it.
 */
object WatermarkService {
    suspend fun fetchWatermark(): ApiResult<WatermarkPayload> =
        Requests.get("/napp/watermark/list", type = WatermarkPayload::class.java)
}
