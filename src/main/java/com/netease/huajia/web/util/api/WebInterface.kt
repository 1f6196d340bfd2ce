/*
 * Exposes a single JavaScript-callable entry point that lets a web page invoke app APIs only
 * through tokens registered beforehand. registerCaller stores a domain, an API name and a token.
 * call then finds and removes the matching token, checks that the request names the same API, and
 * routes it to the router for that domain. Routers are built lazily on first use, and the result
 * goes back to the page as JSON text.
 */
package com.netease.huajia.web.util.api

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import app.ext2.awaitIo
import app.json.JsonHelper
import com.netease.huajia.core.model.android_config.WebConfig
import com.netease.huajia.web.util.api.model.WebApiRequest
import kotlinx.coroutines.runBlocking
import okio.Buffer
import web.api.ApiContract
import web.api.ApiInvoker
import web.api.AppApiRouter
import web.api.ExtendedApiRouter
import web.api.PaymentApiRouter
import java.util.Collections

class WebInterface(private val contract: ApiContract) {

    /**
     * Pending registrations are shared between registerCaller and the JavaScript thread, and each
     * one is consumed by the first call that presents its token.
     */
    private val callers: MutableList<CallerInfo> = Collections.synchronizedList(ArrayList())

    private val huajiaHandler: ApiInvoker by lazy {
        PaymentApiRouter(contract)
    }

    private val epayHandler: ApiInvoker by lazy {
        ExtendedApiRouter(contract)
    }

    private val commonHandler: ApiInvoker by lazy {
        AppApiRouter(contract)
    }

    @JavascriptInterface
    @Keep
    fun call(token: String, data: String): String {
        return runBlocking {
            awaitIo {
                dispatch(token, data)
            }
        }
    }

    private fun dispatch(token: String, data: String): String {
        // An unknown token yields an empty string instead of an error.
        // Removing the caller before parsing makes the token single-use, even if the data then
        // fails to parse or names another API.
        val caller = synchronized(callers) {
            callers.firstOrNull { it.token == token }?.also { callers.remove(it) }
        } ?: return ""
        var res = ""
        // Data that fails to parse, or that names a different API than the one the token was
        // registered for, yields an empty string.
        JsonHelper.fromString(data, WebApiRequest::class.java)?.also { req ->
            if (caller.api == req.api) {
                val handler = when (caller.domain) {
                    WebConfig.WebDomain.HUAJIA -> huajiaHandler
                    WebConfig.WebDomain.EPAY -> epayHandler
                    WebConfig.WebDomain.COMMON -> commonHandler
                }
                // A request without params is passed an empty value instead of null.
                val result = handler.invoke(req.api, false, req.params.orEmpty())
                if (result.code != "Not Found") {
                    // The result is written as JSON into an okio buffer and read back as UTF-8
                    // text.
                    val buffer = Buffer()
                    JsonHelper.writeJsonTo(result, Any::class.java, buffer, JsonHelper.defaultMoshi, null, null)
                    res = buffer.readUtf8()
                } else {
                    // An unhandled API still answers with its serialized response
                    val buffer = Buffer()
                    JsonHelper.writeJsonTo(result, Any::class.java, buffer, JsonHelper.defaultMoshi, null, null)
                    res = buffer.readUtf8()
                }
            }
        }
        return res
    }

    fun registerCaller(domain: WebConfig.WebDomain, url: String, api: String, token: String): Boolean {
        // A blank api or token is refused. Duplicate tokens are kept, and dispatch takes the
        // earliest one.
        if (api.isBlank() || token.isBlank()) {
            return false
        }
        callers.add(CallerInfo(domain, url, token, api))
        return true
    }

    companion object

    data class CallerInfo(
        val domain: WebConfig.WebDomain,
        val url: String,
        val token: String,
        val api: String,
    )

}
