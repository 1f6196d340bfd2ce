/*
 * Completes a CompletableDeferred from the outcome of an enqueued Retrofit call whose body is an
 * ArtistResponse envelope. Transport failures, non-2xx statuses and empty bodies are turned into
 * exceptions through NetworkException.FACTORY. A parsed body is then sorted by its code field
 * against StatusCode2. OK and INFO pass the body through. The listed error codes fail the
 * deferred, and some also have side effects: a toast for a banned account and a logout for an
 * expired or invalid login.
 */
package app.network.adapter

import app.network.StatusCode2
import app.repository2.LoginManager
import com.netease.huajia.api.AccountBandedException
import com.netease.huajia.api.NetworkException
import com.netease.huajia.api.ToastHelper
import com.netease.huajia.core.network.ArtistResponse
import kotlinx.coroutines.CompletableDeferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ArtistResponseCallback(
    private val deferred: CompletableDeferred<ArtistResponse<*>>
) : Callback<ArtistResponse<*>> {

    override fun onFailure(call: Call<ArtistResponse<*>>, t: Throwable) {
        val networkException = NetworkException.FACTORY.fromThrowable(t)
        deferred.completeExceptionally(networkException)
    }

    override fun onResponse(call: Call<ArtistResponse<*>>, response: Response<ArtistResponse<*>>) {
        // A non-2xx HTTP status fails the deferred without reading the envelope, so its code is
        // never checked.
        if (!response.isSuccessful) {
            val networkException = NetworkException.FACTORY.fromResponse(response)
            deferred.completeExceptionally(networkException)
            return
        }

        val body = response.body()
        // A 2xx reply with no body takes the same fromResponse path as an HTTP error.
        if (body == null) {
            val exception = NetworkException.FACTORY.fromResponse(response)
            deferred.completeExceptionally(exception)
            return
        }

        handleResponseError(body)
    }

    // Completes the deferred with the body or a failure, depending on the server status code
    private fun handleResponseError(body: ArtistResponse<*>) {
        // Finds the enum entry whose id equals body.code by a linear scan; a code that matches no
        // entry gives null, which lands in the generic error branch.
        when(StatusCode2.values().firstOrNull { it.id == body.code }) {
            StatusCode2.OK,
            StatusCode2.INFO -> {
                deferred.complete(body)
            }

            StatusCode2.SERVER_ERROR_500,
            StatusCode2.SERVER_ERROR_MISC,
            StatusCode2.SYSTEM_MAINTENANCE,
            StatusCode2.PARAM_ERROR,
            null -> {
                // error is preferred over msg as the message, and the raw code and extra are kept
                // for the caller.
                deferred.completeExceptionally(
                    NetworkException(
                        body.error ?: body.msg,
                        body.code,
                        body.extra
                    )
                )
            }

            StatusCode2.ACCOUNT_LOCKED -> {
                val message = body.error ?: body.msg
                // extra is read only as a map: if it is not a Map, or its "url" entry is missing
                // or not a String, lockUrl is null.
                val lockUrl = (body.extra as? Map<*, *>)?.get("url") as? String
                deferred.completeExceptionally(AccountBandedException(message, lockUrl))
            }

            StatusCode2.ACCOUNT_BANNED -> {
                // The user is told here through the toast, so the exception carries no message;
                // the fixed fallback text is used when error is null.
                ToastHelper.showTipsOnMainThread(body.error ?: "账号异常")
                deferred.completeExceptionally(NetworkException(null))
            }

            StatusCode2.LOGIN_REQUIRED_EXPIRED,
            StatusCode2.LOGIN_REQUIRED_INVALID,
            StatusCode2.LOGIN_REQUIRED_KICKED_BY_OTHERS,
            StatusCode2.LOGIN_REQUIRED_TOKEN_EXPIRED,
            StatusCode2.LOGIN_REQUIRED_TOKEN_INVALID,
            StatusCode2.LOGIN_REQUIRED_TOKEN_UNAUTHORIZED -> {
                // logout is called before the deferred is failed, so it is triggered before any
                // awaiting caller resumes with the error.
                LoginManager.logout()
                deferred.completeExceptionally(
                    NetworkException(body.error ?: "登录超时，请重新登录")
                )
            }
        }
    }

}
