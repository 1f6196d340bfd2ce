/*
 * Turns an upload token into an UploadPolicy and a server reply into an UploadResult, using
 * org.json. The token's second colon-separated part is Base64 JSON that is read with opt calls, so
 * absent fields become null or defaults rather than errors. Response parsing first rejects non-200
 * statuses, then decodes the body as UTF-8 JSON. The nested UploadException classes form a sealed
 * set of throwables without messages.
 */
package com.netease.filepicker

import android.util.Base64
import app.imageops.HttpResponse
import app.imageops.UploadPolicy
import app.imageops.UploadResult
import org.json.JSONException
import org.json.JSONObject

internal object FilePickerUtils {

    fun parseUploadPolicy(token: String): UploadPolicy {
        // Destructuring needs at least two parts: a token without a colon throws
        // IndexOutOfBoundsException, and any parts after the second are ignored, so "a:b:c" yields
        // "b".
        val (_, upTokenStr) = token.split(':')
        // second part is UploadPolicy
        val policyStr = Base64.decode(upTokenStr, Base64.NO_WRAP).decodeToString()
        val policyJson = JSONObject(policyStr)

        val fileSizeLimit = policyJson.optJSONArray("fsizeLimit")
        val method = policyJson.optString("method")
        val uploadUrl = policyJson.optString("url")
        val mimeLimit = policyJson.optJSONArray("mimeLimit")?.run {
            val x = ArrayList<String>()
            for (i in 0 until length()) {
                // Non-string entries are skipped, so ["image/png", 5] becomes ["image/png"].
                x += get(i) as? String ?: continue
            }
            x
        }
        // fsizeLimit is read as [min, max]; for example [0, 2048] gives min 0 and max 2048, and a
        // missing array or element gives null.
        val fsizeMin = (fileSizeLimit?.opt(0) as? Number)?.toLong()
        val fsizeMax = (fileSizeLimit?.opt(1) as? Number)?.toLong()
        val expireTimeSeconds = (policyJson.opt("timestamp") as? Number)?.toLong()
        val reviewState = policyJson.opt("review") as? Int

        return UploadPolicy(
            method,
            uploadUrl = uploadUrl,
            mimeTypes = mimeLimit,
            fileSizeMin = fsizeMin,
            fileSizeMax = fsizeMax,
            expireTimeSeconds = expireTimeSeconds,
            defaultReviewState = reviewState
        )
    }

    @Throws(JSONException::class)
    fun parseResponse(resp: HttpResponse): UploadResult {
        if (resp.statusCode != 200) {
            // A non-200 status is reported as a JSONException, so callers handle a single
            // exception type for bad replies.
            throw JSONException("response is not 200")
        }
        return parseUploadResponse(resp.data)
    }

    @Throws(JSONException::class)
    fun parseUploadResponse(resp: ByteArray): UploadResult {
        val dataStr = resp.toString(Charsets.UTF_8)
        val data = JSONObject(dataStr)
        val url = data.optString("url", "")
        val picSize = data.optJSONArray("picSize")
        val videoCover = data.optString("videoCover")
        val fileSize = data.optLong("fsize")
        val md5 = data.optString("md5")
        val mimeType = data.optString("mime")
        // A missing picSize array leaves width and height at 0.
        val width = picSize?.optInt(0) ?: 0
        val height = picSize?.optInt(1) ?: 0
        return UploadResult(
            url,
            fileSize,
            md5,
            mimeType,
            width,
            height,
            videoCover
        )
    }

    sealed class UploadException : Throwable()

    class UploadInputReadError : UploadException()

    class UploadNetworkFailure : UploadException()

    class UploadTimeoutError : UploadException()

    class UploadResponseError : UploadException()
}
