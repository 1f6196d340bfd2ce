package data.api

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty

/**
 *
 * 自动翻译设置接口
 */
object AutoTranslationApi {

    /**
     * 设置自动翻译
     */
    suspend fun setAutoTranslate(
        toEnable: Boolean
    ): ApiResult<Empty> {
        // toEnable is a non-null Boolean, so "value" is always sent.
        return Requests.postJson(
            path = "/napp/translation/auto_trans_setting/update",
            body = mapOf(
                "value" to toEnable,
            ),
        )
    }
}
