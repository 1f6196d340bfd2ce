/*
 * Sends a translation request as a JSON POST and returns the parsed TranslationResult wrapped in
 * an ApiResult. translate builds the body from its arguments. It reads the user id, session id,
 * theme mode and a timeout from the login and config singletons. It makes sure a JSON content-type
 * header is present, then passes everything to Requests.request together with the default Moshi
 * instance and the IO dispatcher.
 */
package translation

import com.netease.huajia.core.model.android_config.AndroidConfig
import com.netease.huajia.translation.model.TranslationResult
import app.config.ext.singleRequestTimeoutMillis
import app.http.HttpMethod as HttpMethod2
import app.json.JsonHelper
import kotlinx.coroutines.Dispatchers
import i18n.language.LanguageOption
import i18n.language.TranslateMode
import i18n.language.TranslationKey
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import java.util.Locale

/**
 * 翻译数据仓库层。
 */
object TranslationRepository {
    
    /**
     * 执行翻译请求。
     *
     * @param scene 翻译场景
     * @param originalText 待翻译的原始文本
     * @param targetId 目标 ID
     * @param targetLanguage 目标语言选项
     * @param callMethod 调用方式
     * @param imMsgType IM 消息类型
     * @return API 结果，其中 data 为翻译结果
     */
    suspend fun translate(
        scene: TranslationKey,
        originalText: String,
        targetId: String,
        targetLanguage: LanguageOption,
        callMethod: TranslateMode,
        imMsgType: String? = null
    ): ApiResult<TranslationResult> {
        // scene and targetLanguage are sent by their ids, while callMethod is passed as the
        // TranslateMode value itself.
        val body = Requests.mapToBodyDropNulls(
            mapOf(
                "target_type" to scene.id,
                "source_text" to originalText,
                "target_id" to targetId,
                "target_lang" to targetLanguage.id,
                "call_method" to callMethod,
                "im_msg_type" to imMsgType
            )
        )
        val config: AndroidConfig? = ConfigRepository.androidConfig
        // The extension is called on a nullable receiver, so a missing Android config still
        // reaches it rather than skipping the timeout lookup.
        val timeoutMillis = config?.themeSkin.singleRequestTimeoutMillis()
        val userId = LoginManager.userId
        val cookie = LoginManager.sessionId
        val themeMode = ConfigRepository.themeMode
        // The build's Requests keeps no default headers.
        var headers: List<Pair<String, String>>? = null
        val moshi = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO

        // JSON 请求只允许 application/json 的 content-type，缺失时补上
        if (headers != null) {
            // The header name is compared in lower case using the root locale, so Content-Type and
            // content-type count as the same header.
            val contentType = headers.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                if (contentType.second != "application/json") {
                    // An existing content type other than exactly application/json is rejected
                    // rather than overwritten; for example, application/json; charset=utf-8 also
                    // fails this check.
                    throw IllegalArgumentException("postJson should call with json content-type only")
                }
            } else {
                headers = headers.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            // With no headers yet, the request carries only the JSON content type.
            headers = listOf("content-type" to "application/json")
        }

        // headers is non-null here because every branch above either assigns it or throws.
        return Requests.request(
            HttpMethod2.POST,
            "/napp/translation/translate",
            emptyList(),
            userId,
            cookie,
            themeMode,
            body,
            headers!!,
            TranslationResult::class.java,
            timeoutMillis,
            moshi,
            dispatcher,
            true,
            true,
            null,
            false,
            null
        )
    }
}
