/*
 * Declares a suspend API for SMS and password login, sending SMS codes and requesting a
 * verification token. Every call may throw UrsException, and both login calls return a nullable
 * LoginResult.
 */
package app.login4

import android.app.Activity
import com.netease.gpdd.urs.UrsException

interface Signer {

    /**
     * Nullable, so callers must handle the case where no token is held.
     */
    val token: String?

    @Throws(UrsException::class)
    suspend fun requestVerificationToken(
        targetUrl: String,
        failedCallbackUrl: String,
        domain: String
    ): String

    @Throws(UrsException::class)
    suspend fun loginWithSms(
        countryCode: String,
        mobile: String,
        sms: String
    ): LoginResult?

    @Throws(UrsException::class)
    suspend fun sendSmsCode(activity: Activity, countryCode: String, mobile: String)

    @Throws(UrsException::class)
    suspend fun loginWithPassword(
        activity: Activity,
        countryCode: String,
        mobile: String,
        password: String
    ): LoginResult?

}
