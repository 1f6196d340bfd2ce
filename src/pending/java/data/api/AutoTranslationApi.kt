package data.api

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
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
        // Null map values are dropped from the JSON body; toEnable is a non-null Boolean, so
        // "value" is always sent.
        return Requests.postJson(
            url = "/napp/translation/auto_trans_setting/update",
            ownerId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            requestData = Requests.mapToBodyDropNulls(
                mapOf(
                    "value" to toEnable,
                )
            ),
            parser = Empty::class.java,
        )
    }
}
