/*
 * Wraps the callback-based login SDK in suspend functions that fetch an auto-login web ticket,
 * send an SMS code, and log in by SMS code or by password. Each public call first runs ensureInit,
 * which builds the SDK configuration once through a lazy property on the IO dispatcher. It then
 * suspends on a cancellable continuation while a new request object, built with a callback that
 * holds that continuation, runs the request. Success resumes with a value read from the response
 * or from the shared configuration. Every error goes through reportError, which chooses an
 * exception type and builds a localized message from the error type, the code and the action that
 * failed.
 */
package app.login4

import android.app.Activity
import android.content.Context
import com.netease.gpdd.urs.ErrorFromUrs
import com.netease.gpdd.urs.SmsUploadRequired
import com.netease.gpdd.urs.UrsException
import com.netease.gpdd.urs.UrsFrozen
import com.netease.gpdd.urs.UrsLocked
import com.netease.loginapi.NEConfig
import com.netease.loginapi.NEConfigBuilder
import com.netease.loginapi.NELoginAPIFactory
import com.netease.loginapi.URSdk
import com.netease.loginapi.expose.URSAPI
import com.netease.loginapi.expose.URSAPICallback
import com.netease.loginapi.expose.vo.LoginOptions
import com.netease.loginapi.expose.vo.SmsUnlockCode
import com.netease.loginapi.expose.vo.URSCaptchaConfiguration
import com.netease.loginapi.expose.vo.WebTicket
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import messages.UrsMessages

/**
 * Implements Signer on top of the SDK, using context for string resources and config for the key
 * alias and keys passed when the SDK configuration is created.
 */
class DefaultUrsApiImpl(
    private val context: Context,
    private val config: AppCredentials,
) : Signer {
    /**
     * 获取自动登录链接，获取不到时返回 failedCallbackUrl
     */
    @Throws(UrsException::class)
    override suspend fun requestVerificationToken(
        targetUrl: String,
        failedCallbackUrl: String,
        domain: String
    ): String {
        // Initialization must come first, because the success callbacks and the token getter read
        // neConfig, and the SDK configuration has to exist before URSdk.customize is called with
        // the same key alias.
        ensureInit()
        // Suspends until AutoLoginLinkCallback resumes with the ticket's recommended URL, which
        // may be null, or with an exception built by reportError.
        val webTicket = suspendCancellableCoroutine<String?> {
            val api = URSdk.customize(
                config.keyAlias,
                AutoLoginLinkCallback(it, this),
            )
                .setMinInterval(0, TimeUnit.MILLISECONDS)
                .build()
            api.aquireWebTicket(targetUrl, failedCallbackUrl, domain)
        }
        // A null result comes from a success whose response was not a WebTicket or that had no
        // recommendUrl; the caller then gets failedCallbackUrl back.
        return webTicket ?: failedCallbackUrl
    }

    /**
     * 验证短信验证码
     *
     * @param countryCode 国家代码
     * @param mobile 电话号码
     * @param sms 接收到的验证码
     * @return appId 和 token
     * @throws UrsException
     */
    @Throws(UrsException::class)
    override suspend fun loginWithSms(
        countryCode: String,
        mobile: String,
        sms: String
    ): LoginResult {
        ensureInit()
        // The result comes from LoginCallback, which reads appId and token from the shared
        // configuration once the SDK reports success.
        val token = suspendCancellableCoroutine<LoginResult> {
            val builder = URSdk.customize(config.keyAlias, LoginCallback(it, this))

            builder.setMinInterval(500, TimeUnit.MILLISECONDS)
            val options = LoginOptions(LoginOptions.AccountType.MOBILE)
                .queryLeakState()
                .setAbnormalStateQueryFlag(3)

            // The number is sent in the same form formatMobileNumber gives to sendSmsCode, so the
            // code is checked against the number it was sent to.
            builder.build().vertifySmsCode(
                formatMobileNumber(countryCode, mobile),
                sms,
                options,
            )
        }
        return token
    }

    /**
     * 发送验证码
     *
     * @param activity 用来展示【验证码滑块】
     * @param countryCode 国家代码
     * @param mobile 电话号码
     * @throws UrsException
     */
    @Throws(UrsException::class)
    override suspend fun sendSmsCode(activity: Activity, countryCode: String, mobile: String) {
        ensureInit()
        // Resumes with Unit on success; a failure comes back as the exception that reportError
        // built for URS_ACQUIRE_SMS.
        suspendCancellableCoroutine<Unit> {
            val builder = URSdk.customize(config.keyAlias, AcquireSmsCallback(it, this))
            builder.setMinInterval(500, TimeUnit.MILLISECONDS)
            // The captcha slider is shown on the given activity with a 10000 ms timeout, so the
            // activity must be in a state that can show UI while this call is suspended.
            val verificationConfig =
                URSCaptchaConfiguration.createCaptchaConfigurationBuilder(
                    com.netease.nis.captcha.CaptchaConfiguration.Builder()
                        .timeout(10000),
                    activity
                )
            builder.build().aquireSmsCode(
                formatMobileNumber(countryCode, mobile),
                verificationConfig
            )
        }
    }

    /**
     * 使用手机号和密码登录
     */
    @Throws(UrsException::class)
    override suspend fun loginWithPassword(
        activity: Activity,
        countryCode: String,
        mobile: String,
        password: String
    ): LoginResult {
        ensureInit()
        val token = suspendCancellableCoroutine<LoginResult> {
            val builder = URSdk.customize(config.keyAlias, PasswordLoginCallback(it, this))
            builder.setMinInterval(500, TimeUnit.MILLISECONDS)
            // Uses the same options as the SMS login, plus disablePasswordEncrypt.
            val options = LoginOptions(LoginOptions.AccountType.MOBILE)
                .queryLeakState()
                .setAbnormalStateQueryFlag(3)
                .disablePasswordEncrypt()
            val verificationConfig =
                URSCaptchaConfiguration.createCaptchaConfigurationBuilder(
                    com.netease.nis.captcha.CaptchaConfiguration.Builder()
                        .timeout(10000),
                    activity
                )
            builder.build().requestURSLogin(
                formatMobileNumber(countryCode, mobile),
                password,
                options,
                verificationConfig,
            )
        }
        return token
    }


    /**
     * Reading this triggers the lazy SDK setup on the calling thread if no suspend call has run
     * ensureInit yet.
     */
    override val token: String?
        get() = neConfig.token

    // 在初始化成功后缓存
    private val neConfig: NEConfig by lazy { createNeConfig() }

    private suspend fun ensureInit() {
        // Forces the first lazy access onto the IO dispatcher, so the SDK setup does not run on
        // the caller's thread; later calls only switch context and return.
        withContext(Dispatchers.IO) {
            // 触发 lazy 修饰的 Config 构造
            neConfig
        }
    }

    /**
     * Tells buildErrorMessage which request failed, because codes 413 and 420 map to different
     * messages for each action.
     */
    enum class UrsAction {
        URS_ACQUIRE_SMS,
        URS_LOGIN,
        WEB_AUTO_LOGIN,
        URS_PASSWORD_LOGIN,
    }

    private class AutoLoginLinkCallback(
        private val continuation: CancellableContinuation<String?>,
        private val owner: DefaultUrsApiImpl
    ) : URSAPICallback {
        override fun onSuccess(api: URSAPI?, code: Int, response: Any?, tag: Any?) {
            // Returns if the coroutine was cancelled or already resumed, because resuming a
            // continuation twice throws IllegalStateException.
            if (!continuation.isActive) return
            // A response of any other type gives null instead of a failed cast.
            val webTicket = response as? WebTicket
            continuation.resume(
                webTicket?.recommendUrl,
            )
        }

        override fun onError(
            ursapi: URSAPI?,
            errorType: Int,
            code: Int,
            msg: String?,
            errorDescription: Any?,
            tag: Any?,
        ) {
            owner.reportError(continuation, errorType, code, msg, errorDescription, UrsAction.WEB_AUTO_LOGIN)
        }
    }

    private class LoginCallback(
        private val continuation: CancellableContinuation<LoginResult>,
        private val owner: DefaultUrsApiImpl,
    ) : URSAPICallback {
        override fun onSuccess(api: URSAPI?, code: Int, response: Any?, tag: Any?) {
            if (!continuation.isActive) return
            // appId and token are read from the shared configuration rather than from the
            // callback's response.
            val appId = owner.neConfig.appId
            val token = owner.neConfig.token

            // A success without both appId and token is treated as a failure using the default
            // message, so callers always get a complete LoginResult.
            when {
                appId == null || token == null -> {
                    continuation.resumeWithException(ErrorFromUrs(code, owner.context.getString(UrsMessages.defaultError)))
                    return
                }
            }
            // Both values are non-null here, because the null case resumed with an exception and
            // returned above.
            continuation.resume(LoginResult(appId!!, token!!))
        }

        override fun onError(
            ursapi: URSAPI?,
            errorType: Int,
            code: Int,
            msg: String?,
            errorDescription: Any?,
            tag: Any?,
        ) {
            owner.reportError(continuation, errorType, code, msg, errorDescription, UrsAction.URS_LOGIN)
        }
    }

    private class AcquireSmsCallback(
        private val continuation: CancellableContinuation<Unit>,
        private val owner: DefaultUrsApiImpl,
    ) : URSAPICallback {
        override fun onSuccess(api: URSAPI?, code: Int, response: Any?, tag: Any?) {
            if (!continuation.isActive) return
            continuation.resume(Unit)
        }

        override fun onError(
            ursapi: URSAPI?,
            errorType: Int,
            code: Int,
            msg: String?,
            errorDescription: Any?,
            tag: Any?,
        ) {
            owner.reportError(continuation, errorType, code, msg, errorDescription, UrsAction.URS_ACQUIRE_SMS)
        }
    }

    /**
     * Does the same as LoginCallback, but reports errors as URS_PASSWORD_LOGIN so that code 413
     * maps to the password error message.
     */
    private class PasswordLoginCallback(
        private val continuation: CancellableContinuation<LoginResult>,
        private val owner: DefaultUrsApiImpl,
    ) : URSAPICallback {
        override
        fun onSuccess(api: URSAPI?, code: Int, response: Any?, tag: Any?) {
            // Ignores a success that arrives after cancellation or after an earlier resume.
            if (!continuation.isActive) return
            val appId = owner.neConfig.appId
            val token = owner.neConfig.token

            when {
                appId == null || token == null -> {
                    continuation.resumeWithException(ErrorFromUrs(code, owner.context.getString(UrsMessages.defaultError)))
                    return
                }
            }
            continuation.resume(LoginResult(appId!!, token!!))
        }

        override fun onError(
            ursapi: URSAPI?,
            errorType: Int,
            code: Int,
            msg: String?,
            errorDescription: Any?,
            tag: Any?,
        ) {
            owner.reportError(continuation, errorType, code, msg, errorDescription, UrsAction.URS_PASSWORD_LOGIN)
        }
    }

    /**
     * For example, "+86" and "13800000000" trim to "86", so the plain number is returned, while
     * "+1" and "5550100" give "+1-5550100", which keeps the original untrimmed country code.
     */
    private fun formatMobileNumber(countryCode: String, mobile: String): String {
        // 中国区不用填这个国家代码
        val countryCallingCode = countryCode.trim('+', ' ')

        return if (countryCallingCode == "86" /* China */) {
            mobile
        } else {
            "$countryCode-$mobile"
        }
    }

    /**
     * Registers the SDK API for this key alias with the server public key and client private key,
     * and then reads the configuration back by the same alias. The !! throws if no configuration
     * was registered, and that failure surfaces from ensureInit.
     */
    private fun createNeConfig(): NEConfig {
        NELoginAPIFactory.createAPI(
            context,
            false,
            NEConfigBuilder()
                .product(config.keyAlias)
                .ursServerPublicKey(config.mcsPublicKeyX509)
                .ursClientPrivateKey(config.networkSalt)
                .build()
        )

        return URSdk.getConfig(config.keyAlias)!!
    }

    // 按错误类型和错误码查找提示文案，找不到时使用默认文案
    private fun buildErrorMessage(errorType: Int, code: Int, ursAction: UrsAction): String {
        // Only the three listed errorType values are looked up; any other type, or a code with no
        // matching enum entry, leaves msgResId null so the default message is used.
        val msgResId = when (errorType) {
            // Takes the first enum entry whose code equals the reported code.
            536870912 -> NetworkErrorCode.values().find { it.code == code }?.message
            1073741824 -> RequestErrorCode.values().find { it.code == code }?.message
            // For example, code 413 during URS_ACQUIRE_SMS selects SMS_ACQUIRE_TIMES_OUT, but
            // during URS_PASSWORD_LOGIN it selects PWD_ERROR; every other code falls back to a
            // plain AccountErrorCode lookup.
            1610612736 -> when (code) {
                413 -> {
                    when (ursAction) {
                        UrsAction.WEB_AUTO_LOGIN -> AccountErrorCode.INPUT_ERROR.message
                        UrsAction.URS_LOGIN -> AccountErrorCode.SMS_ERROR.message
                        UrsAction.URS_ACQUIRE_SMS -> AccountErrorCode.SMS_ACQUIRE_TIMES_OUT.message
                        UrsAction.URS_PASSWORD_LOGIN -> AccountErrorCode.PWD_ERROR.message
                    }
                }
                420 -> {
                    when (ursAction) {
                        UrsAction.URS_LOGIN -> AccountErrorCode.ACCOUNT_CREATE_FAILED.message
                        UrsAction.URS_ACQUIRE_SMS -> AccountErrorCode.INPUT_ERROR.message
                        UrsAction.WEB_AUTO_LOGIN -> AccountErrorCode.ACCOUNT_NOT_EXIST.message
                        UrsAction.URS_PASSWORD_LOGIN -> AccountErrorCode.ACCOUNT_NOT_EXIST.message
                    }
                }
                else -> {
                    AccountErrorCode.values().find { it.code == code }?.message
                }
            }
            else -> null
        }

        // The code is always appended, so a message such as "<resource text> (413)" can still be
        // matched to the SDK error when the text is the generic default.
        return "${context.getString(msgResId ?: UrsMessages.defaultError)} ($code)"
    }

    /**
     * Shared by all four callbacks: it turns an SDK error into an exception and resumes the
     * waiting coroutine with it. The SDK's msg is not used in the message.
     */
    private fun reportError(
        continuation: CancellableContinuation<*>,
        errorType: Int,
        code: Int,
        msg: String?,
        errorDescription: Any?,
        ursAction: UrsAction,
    ) {
        // Returns without building a message when the coroutine was cancelled or already resumed.
        if (!continuation.isActive) return

        // The message is built once, only when a branch below reads errorMessage.value.
        val errorMessage: Lazy<String> = lazy {
            buildErrorMessage(errorType, code, ursAction)
        }

        // Only the errorType that buildErrorMessage treats as an account error gets specific
        // exception types; every other type resumes with ErrorFromUrs.
        when (errorType) {
            1610612736 -> {
                when (code) {
                    // A frozen account and a locked account get their own exception types, so
                    // callers can tell them apart from other account errors.
                    AccountErrorCode.ACCOUNT_FROZEN.code -> {
                        continuation.resumeWithException(UrsFrozen(code, errorMessage.value))
                    }
                    AccountErrorCode.ACCOUNT_LOCKED.code -> {
                        continuation.resumeWithException(UrsLocked(code, errorMessage.value))
                    }
                    // If errorDescription is not an SmsUnlockCode, the caller gets a plain
                    // ErrorFromUrs with the looked-up message.
                    AccountErrorCode.SMS_UPLOAD_REQUIRED.code -> {
                        // SMS_UPLOAD_REQUIRED carries the number and unlock code only when the SDK
                        // supplies an SmsUnlockCode in errorDescription.
                        val unlockCodeBean = errorDescription as? SmsUnlockCode
                        if (unlockCodeBean != null) {
                            with(unlockCodeBean) {
                                continuation.resumeWithException(
                                    SmsUploadRequired(
                                        code,
                                        errorMessage.value,
                                        number,
                                        unlockCode,
                                    )
                                )
                            }
                        } else {
                            continuation.resumeWithException(ErrorFromUrs(code, errorMessage.value))
                        }

                    }
                    else -> {
                        continuation.resumeWithException(ErrorFromUrs(code, errorMessage.value))
                    }
                }
            }
            else -> {
                // Errors of any other type still get a looked-up message, because
                // buildErrorMessage also has tables for two other errorType values.
                continuation.resumeWithException(ErrorFromUrs(code, errorMessage.value))
            }
        }
    }

    companion object

}
