/*
 * Rewrites each outgoing URL with the first enabled rule from the remote config whose pattern
 * matches it. With no config, no rules or no match, the request passes on unchanged.
 */
package app.imageloader

import com.netease.huajia.core.model.android_config.rewriteUrls
import app.repository2.ConfigRepository
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 按远端配置中的 replace 规则改写请求 URL。
 */
class ConfigRewriteInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val raw = chain.request()
        val urlStr = raw.url.toString()
        val rules = ConfigRepository.androidConfig?.request?.rewriteUrls()
        val rule = rules?.firstOrNull {
            it.isLifeSpanEnabled && it.compiledPattern?.containsMatchIn(urlStr) == true
        }
        val re = rule?.compiledPattern
        if (rule == null || re == null) return chain.proceed(raw)
        // Every match in the URL is replaced, not only the first.
        val out = re.replace(urlStr, rule.replacement)
        return chain.proceed(raw.newBuilder().url(out).build())
    }
}
