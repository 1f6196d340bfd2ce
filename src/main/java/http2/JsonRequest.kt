/*
 * Runs one HTTP call through the given executor, reads the body as text, parses it with Moshi as
 * an ArtistResponse of the requested data type and maps its JSON status code to an ApiResult
 * subtype. Each stage returns early when it fails: an IOException from the call or the body read
 * gives NetworkError, and a parse failure gives HttpResponseError. Flags in
 * ConfigRepository.androidConfig decide whether each failure is logged, and the two
 * network-failure paths are also randomly sampled. appendQuery rebuilds the full URL only for
 * these log entries.
 */
package http2

import android.net.Uri
import app.ext2.substringClamped
import app.http.HttpMethod
import app.network.ApiResult
import app.network.HttpResponseError
import app.network.InfoResponse
import app.network.LoginRequiredError
import app.network.MiscError
import app.network.NetworkError
import app.network.OkResponse
import app.network.Requests
import app.network.StatusCode2 as StatusCode
import app.network.env.ThemeMode
import app.repository2.ConfigRepository
import com.netease.huajia.core.model.android_config.isNetworkErrorReporting
import com.netease.huajia.core.model.android_config.isRequestErrorEnabled
import com.netease.huajia.core.model.android_config.isRequestErrorEnabledForParsedNon200
import com.netease.huajia.core.model.android_config.isRequestErrorWithQueryEnabled
import com.netease.huajia.core.model.android_config.networkErrorReportingSample
import com.netease.huajia.core.network.ArtistResponse
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import java.lang.reflect.Type
import kotlin.random.Random
import okhttp3.Request
import okhttp3.RequestBody

object JsonRequest {
  private fun appendQuery(url: String, query: Collection<Pair<String, String?>>?): String {
    if (query.isNullOrEmpty()) {
      return url
    }
    val androidConfig = ConfigRepository.androidConfig
    if (!androidConfig?.request.isRequestErrorWithQueryEnabled) {
      return url
    }
    val uri = Uri.parse(url)
    val builder = uri.buildUpon()
    query.forEach { (key, value) ->
      builder.appendQueryParameter(key, value)
    }
    return builder.build().toString()
  }

  suspend fun <T> request(
    client: HttpExecutor,
    method: HttpMethod,
    url: String,
    query: Collection<Pair<String, String>>,
    sid: String?,
    csrfToken: String?,
    uiMode: ThemeMode?,
    body: RequestBody?,
    headers: Collection<Pair<String, String>>?,
    callTimeoutMillis: Long,
    parser: Moshi,
    outputDataType: Type,
    transform: (Request.Builder.() -> Request.Builder)?
  ): ApiResult<T> {
    // Both values serve only the two IOException branches. The sample is compared with
    // Random.nextFloat(), which lies in [0, 1), so 0.1 logs about one failure in ten and 0 logs
    // none.
    val reportSample = ConfigRepository.androidConfig?.request.networkErrorReportingSample
    val reportEnabled = ConfigRepository.androidConfig?.request.isNetworkErrorReporting

    val response = try {
      client.execute(method, url, query, sid, csrfToken, uiMode, body, headers, callTimeoutMillis, transform)
    } catch (e: IOException) {
      // Only a sampled share of network failures is reported
      if (reportEnabled && reportSample > 0f && Random.nextFloat() < reportSample) {
        val fullUrl = appendQuery(url, query)
        Requests.getLogger()?.logRequest(method.methodName, fullUrl, null, null, null, e, reportSample)
      }
      return NetworkError(e.message ?: "", e)
    }

    // Reading the body is guarded separately because it can fail after the response has arrived; a
    // missing body becomes an empty string and goes on to the parser.
    val bodyText = try {
      response.body?.string() ?: ""
    } catch (e: IOException) {
      // Unlike the failure above, a response exists here, so its protocol, code and message are
      // logged as well.
      if (reportEnabled && reportSample > 0f && Random.nextFloat() < reportSample) {
        val fullUrl = appendQuery(url, query)
        Requests.getLogger()?.logRequest(method.methodName, fullUrl, response.protocol.toString(), response.code, response.message, e, reportSample)
      }
      return NetworkError(e.message ?: "", e)
    }

    // Builds the generic type at run time, for example ArtistResponse<User> when outputDataType is
    // User.
    val adapter = parser.adapter<ArtistResponse<*>>(Types.newParameterizedType(ArtistResponse::class.java, outputDataType))
    val parsedResponse = try {
      // A null result is turned into an exception so it takes the same error path. Because
      // Throwable is caught, any failure while parsing becomes an HttpResponseError, and its
      // logging is not sampled.
      adapter.fromJson(bodyText) ?: throw JsonDataException("null data")
    } catch (e: Throwable) {
      if (ConfigRepository.androidConfig?.request.isRequestErrorEnabled) {
        val fullUrl = appendQuery(url, query)
        Requests.getLogger()?.logResponse(
          method = method.methodName,
          url = fullUrl,
          stacktrace = e,
          protocol = response.protocol.toString(),
          statusCode = response.code,
          statusMessage = response.message,
          body = bodyText,
          jsonStatusCode = null
        )
      }
      return HttpResponseError("${response.message}: ${e.message}", response, bodyText)
    }

    // The HTTP status and the JSON code are separate. A parsed body with a non-200 status is only
    // logged, trimmed to 128 characters, and it is still mapped below, so HTTP 500 carrying a JSON
    // OK code still yields OkResponse.
    if (ConfigRepository.androidConfig?.request.isRequestErrorEnabledForParsedNon200 && response.code != 200) {
      val fullUrl = appendQuery(url, query)
      Requests.getLogger()?.logResponse(
        method = method.methodName,
        url = fullUrl,
        stacktrace = null,
        protocol = response.protocol.toString(),
        statusCode = response.code,
        statusMessage = response.message,
        body = bodyText.substringClamped(0, 128),
        jsonStatusCode = parsedResponse.code
      )
    }

    val data = parsedResponse
    // A code with no matching enum id gives null, which falls into the MiscError branch.
    val code = StatusCode.values().firstOrNull { it.id == data.code }
    when (code) {
      // The error text is taken from the first non-null of error, info and msg.
      null,
      StatusCode.ACCOUNT_LOCKED,
      StatusCode.ACCOUNT_BANNED,
      StatusCode.PARAM_ERROR,
      StatusCode.SERVER_ERROR_500,
      StatusCode.SERVER_ERROR_MISC,
      StatusCode.SYSTEM_MAINTENANCE -> return MiscError(
        statusCode = data.code,
        message = data.error ?: data.info ?: data.msg,
        alert = data.alert,
        raw = response,
        rawBody = bodyText,
        extra = data.extra
      )

      // The cast to T is unchecked; it holds only if outputDataType matches the caller's T.
      StatusCode.OK -> return OkResponse(
        statusCode = data.code,
        message = data.info ?: data.msg,
        data = data.data as T,
        raw = response,
        rawBody = bodyText
      )

      StatusCode.INFO -> return InfoResponse(
        statusCode = data.code,
        message = data.info ?: data.msg,
        raw = response,
        rawBody = bodyText
      )

      // Login-required results also carry the parsed data, cast the same unchecked way.
      StatusCode.LOGIN_REQUIRED_TOKEN_UNAUTHORIZED,
      StatusCode.LOGIN_REQUIRED_TOKEN_INVALID,
      StatusCode.LOGIN_REQUIRED_TOKEN_EXPIRED,
      StatusCode.LOGIN_REQUIRED_EXPIRED,
      StatusCode.LOGIN_REQUIRED_INVALID,
      StatusCode.LOGIN_REQUIRED_KICKED_BY_OTHERS -> return LoginRequiredError(
        statusCode = data.code,
        message = data.error ?: data.info ?: data.msg,
        alert = data.alert,
        data = data.data as T,
        raw = response,
        rawBody = bodyText
      )
    }
  }
}
