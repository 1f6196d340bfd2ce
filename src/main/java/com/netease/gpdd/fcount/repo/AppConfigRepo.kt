/*
 * Loads each appKey's configuration from a remote endpoint and caches it for the life of the
 * process. getAppConfig answers from the cache or calls getFromNetwork, which picks a base URL,
 * posts the key as an auth header on the IO dispatcher and hands the body to parseConfigJson. Both
 * maps are concurrent and shared by all callers. A base URL override only takes effect for keys
 * not yet cached, so setBaseUrl should run before the first getAppConfig for that key.
 */
package com.netease.gpdd.fcount.repo

import android.util.Base64
import analytics.AppConfig
import http.HttpClient2
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

object AppConfigRepo {
    private val configCache = ConcurrentHashMap<String, AppConfig>()
    private val baseUrlOverrides = ConcurrentHashMap<String, String>()

    class AppKeyExpiredException : Exception()

    private suspend fun getFromNetwork(appKey: String): AppConfig {
        // Malformed Base64 throws here even when an override exists. An empty decoded key only
        // fails on the byte lookup, and that lookup is skipped when an override is set.
        val appKeyInfo = Base64.decode(appKey, 0)
        // Unless overridden, the first byte of the decoded appKey selects the server
        val domain = baseUrlOverrides[appKey] ?: when (appKeyInfo[0].toInt()) {
            0x00 -> "https://api-cn.example"
            0x01 -> "https://api-global.example"
            0x10 -> "https://api-regtest.example"
            else -> throw IllegalArgumentException("You've got the wrong appKey. Check again.")
        }
        val url = "$domain/sdk/project_config"
        val input = ByteArrayInputStream(ByteArray(0))
        val response = withContext(Dispatchers.IO) {
            HttpClient2.post(url, mapOf("X-Auth-Token" to appKey), input, 12000, 12000)
        }
        // Only 200 is accepted. Any other status, including other 2xx codes, becomes an
        // IOException.
        val result = if (response.statusCode == 200) {
            response.data.decodeToString()
        } else {
            throw IOException("Server error: ${response.statusCode} ${response.statusMessage}")
        }
        Logger.debug { "config received (${result.length} chars)" }
        // A null parse result, meaning an unknown status or bad JSON, is reported with the raw
        // body in the message.
        return parseConfigJson(result)
            ?: throw IOException("unable to handle: $result")
    }

    /**
     * Missing fields make getString throw JSONException, which maps to null.
     * AppKeyExpiredException is not caught here and reaches the caller.
     */
    private fun parseConfigJson(json: String): AppConfig? {
        return try {
            val jsonObject = JSONObject(json)
            val status = jsonObject.getString("status")
            when (status) {
                "unauthorized" -> throw AppKeyExpiredException()
                "ok" -> {
                    val data = jsonObject.getJSONObject("data")
                    AppConfig(
                        proximaUrl = data.getString("proxima_url"),
                        proximaUser = data.getString("proxima_auth_user"),
                        proximaToken = data.getString("proxima_auth_token"),
                        projectName = data.getString("project_name"),
                        projectSecret = data.getString("project_secret"),
                    )
                }
                else -> {
                    Logger.debug { "unknown status $status for $jsonObject" }
                    null
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The check and the store are not atomic, so concurrent first calls for one key may each
     * fetch, and the last write wins. Failures are never cached.
     */
    suspend fun getAppConfig(appKey: String): AppConfig =
        configCache[appKey] ?: getFromNetwork(appKey).also {
            configCache[appKey] = it
        }

    /**
     * Set custom base URL for a specific appKey.
     * A null or blank value removes the override.
     */
    fun setBaseUrl(appKey: String, api: String?) {
        // The cached config for this key is left untouched.
        if (api.isNullOrBlank()) {
            baseUrlOverrides.remove(appKey)
        } else {
            baseUrlOverrides[appKey] = api
        }
    }
}
