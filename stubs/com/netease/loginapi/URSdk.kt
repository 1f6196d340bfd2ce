// Stand-in for the login SDK's core (URS: URSdk, its API builder and the sign-in service behind it), which
// the first commit does not hold and whose ciphers come from hidden native strings. Only the entry points
// the app's own code calls (app/login4/DefaultUrsApiImpl) are here. It keeps the accounts per mobile number
// in memory, "sends" an SMS code (kept in [sentCodes] and written to standard output), checks it and mints
// the token that the server stand-in's /napp/account/login/app takes ([isIssued]); no encryption.
package com.netease.loginapi

import com.netease.loginapi.expose.URSAPI
import com.netease.loginapi.expose.URSAPICallback
import com.netease.loginapi.expose.vo.LoginOptions
import com.netease.loginapi.expose.vo.URSCaptchaConfiguration
import com.netease.loginapi.expose.vo.WebTicket
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object URSdk {
    /** The service's error type for account errors, and the codes the app maps (app/login4/AccountErrorCode). */
    const val ACCOUNT_ERROR = 1610612736
    const val CODE_WRONG = 413
    const val NO_ACCOUNT = 420

    /** Accounts by mobile number ("86" numbers bare, others "+cc-number"): the password, or null if none is set. */
    val accounts: MutableMap<String, String?> = Collections.synchronizedMap(LinkedHashMap())

    /** The last SMS code sent to each mobile number. */
    val sentCodes: MutableMap<String, String> = ConcurrentHashMap()

    /** Tokens minted by a login, with the mobile number each signs in. */
    val tokens: MutableMap<String, String> = ConcurrentHashMap()

    private val configs = ConcurrentHashMap<String, NEConfig>()

    fun isIssued(token: String?): Boolean = token != null && tokens.containsKey(token)

    @JvmStatic
    fun getConfig(product: String): NEConfig? = configs[product]

    fun register(config: NEConfig) {
        config.appId = "app-" + config.product
        configs[config.product] = config
    }

    @JvmStatic
    fun customize(product: String, callback: URSAPICallback): Builder = Builder(product, callback)

    class Builder(private val product: String, private val callback: URSAPICallback) {
        fun setMinInterval(time: Int, unit: TimeUnit): Builder = this

        fun build(): Api = Api(configs.getValue(product), callback)
    }

    class Api(private val config: NEConfig, private val callback: URSAPICallback) {
        fun aquireSmsCode(mobile: String, captcha: URSCaptchaConfiguration?) {
            val code = (100000 + kotlin.random.Random.nextInt(900000)).toString()
            sentCodes[mobile] = code
            println("URS stand-in: SMS code for $mobile is $code")
            callback.onSuccess(null, 201, null, null)
        }

        fun vertifySmsCode(mobile: String, sms: String, options: LoginOptions?) {
            if (sentCodes[mobile] != sms) {
                callback.onError(null, ACCOUNT_ERROR, CODE_WRONG, "sms code wrong", null, null)
                return
            }
            sentCodes.remove(mobile)
            accounts.putIfAbsent(mobile, null)
            signIn(mobile)
        }

        fun requestURSLogin(mobile: String, password: String, options: LoginOptions?, captcha: URSCaptchaConfiguration?) {
            if (!accounts.containsKey(mobile)) {
                callback.onError(null, ACCOUNT_ERROR, NO_ACCOUNT, "no account", null, null)
            } else if (accounts[mobile] == null || accounts[mobile] != password) {
                callback.onError(null, ACCOUNT_ERROR, CODE_WRONG, "password wrong", null, null)
            } else {
                signIn(mobile)
            }
        }

        fun aquireWebTicket(targetUrl: String, failedCallbackUrl: String, domain: String) {
            val ticket = WebTicket()
            ticket.recommendUrl = if (isIssued(config.token)) targetUrl else null
            callback.onSuccess(null, 201, ticket, null)
        }

        private fun signIn(mobile: String) {
            val token = UUID.randomUUID().toString()
            tokens[token] = mobile
            config.token = token
            callback.onSuccess(null, 201, null, null)
        }
    }
}
