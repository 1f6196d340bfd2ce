/*
 * Drives a phone login screen: it asks AppKeysProvider.config for a credential by password or SMS
 * code, then trades that credential with LoginApi for a server session. Screen state lives in
 * Compose and LiveData holders that the UI reads. One-off effects such as toasts, page routes,
 * keyboard changes, the SMS dialog and closing the page are sent as LoginEvent values through a
 * buffered channel, which the UI collects from eventFlow. Account-limit cases set errorMessage and
 * redirectUrl before they raise showAccountLimitDialog, so the dialog can read both when it
 * appears.
 */
package com.netease.huajia.login

import android.app.Activity
import android.os.CountDownTimer
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AuthMethod
import app.channel.ChannelName
import app.login2.LoginUiState
import com.netease.huajia.R
import app.login2.VerifyUiState
import app.network.AlertResult
import app.network.MiscError
import app.network.OkResponse
import app.network.StatusCode2
import android.os.Build
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.repository2.PriceListRepository
import app.repository2.UserRepository
import app.signing.AppKeysProvider
import app.util.format.PrivacyMasker
import app.util2.AppContext
import tt.WatermarkService
import app.watermark3.WatermarkCache
import com.netease.gpdd.urs.SmsUploadRequired
import com.netease.gpdd.urs.UrsException
import com.netease.gpdd.urs.UrsFrozen
import com.netease.gpdd.urs.UrsLocked
import com.netease.huajia.login.model.Region
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import login.LoginApi

class LoginViewModel : ViewModel() {

    companion object

    /**
     * Holds the dialling code without a plus sign; maskPhone reads this state, not the code passed
     * into acquireSms.
     */
    val countryCode = mutableStateOf("86")
    val loginType = mutableStateOf(AuthMethod.SMS)
    val accountHint = mutableStateOf("")
    val passwordHint = mutableStateOf("")

    var routePage = ""
    var redirectUrl: String? = null
    var errorMessage: String? = null

    private var smsTimer: CountDownTimer? = null

    /**
     * A null number is treated as an empty string before it is masked.
     */
    private fun maskPhone(phone: String?): String {
        return PrivacyMasker.instance.maskMobile(phone ?: "", countryCode.value)
    }
    /**
     * Only an OkResponse updates the cache; on an AlertResult the cached watermark is left as it
     * was.
     */
    private fun loadWatermarkData() {
        viewModelScope.launch {
            when (val result = WatermarkService.fetchWatermark()) {
                is OkResponse -> WatermarkCache.watermarkData = result.data
                is AlertResult -> {}
            }
        }
    }

    /**
     * Sends device details along with the token; screenSize is the diagonal in inches, e.g.
     * 1080x2340 px at 400 dpi gives hypot(2.7, 5.85) ≈ 6.44, sent as "6.4".
     */
    private suspend fun loginToServer(appId: String, ursToken: String, loginType: AuthMethod) {
        val metrics = AppContext.appContext.resources.displayMetrics
        val result = LoginApi.loginByUrsToken(
            appId = appId,
            ursToken = ursToken,
            loginType = loginType,
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            channel = ChannelName.channel,
            resolution = "${metrics.widthPixels}x${metrics.heightPixels}",
            screenSize = "%.1f".format(Math.hypot(metrics.widthPixels / metrics.xdpi.toDouble(), metrics.heightPixels / metrics.ydpi.toDouble())),
            romVersion = Build.VERSION.RELEASE
        )
        if (result is OkResponse) {
            // The non-null assertion throws if an OkResponse arrives without data.
            val resp = result.data!!
            LoginManager.setSession(resp.session)
            LoginManager.updateNameColor(resp.vipStatus, resp.nameColorHex, resp.nameColorDarkHex)
            showToast(AppContext.appContext.getString(R.string.task_dispatched_kk))

            // 预加载数据：等获取到最新的用户信息后再加载价格表和配置信息
            GlobalScope.launch {
                // These calls run one after another in this coroutine, so each fetch starts only
                // after the previous one returns.
                UserRepository.getUserPermission()

                PriceListRepository.fetchPriceListConfig()
                ConfigRepository.fetchConfig()
                loadWatermarkData()
            }

            // Broadcast the successful login
            LoginManager.sendLoggedInBroadcast()

            // Closing the page comes last, after the session is stored and the broadcast is sent.
            _eventFlow.send(LoginEvent.ClosePage(true))
        } else if (result is MiscError && result.errorCode == StatusCode2.ACCOUNT_LOCKED) {
            errorMessage = result.message
            // Stays null when extra is not a map or its "url" entry is not a string.
            redirectUrl = (result.extra as? Map<*, *>)?.get("url") as? String
            uiState.showAccountLimitDialog.value = true
        } else {
            showToast(result.message)
        }
    }

    private fun setLoading(shouldShow: Boolean) {
        uiState.isLoading.value = shouldShow
    }

    /**
     * Cancels any earlier timer so repeated requests never run two countdowns; it ticks each
     * second for 60 s, and integer division shows 42500 ms left as "(42)".
     */
    private fun startSmsCountdown() {
        smsTimer?.cancel()
        smsTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                smsButtonState.smsCountDownText.value = ""
            }

            override fun onTick(millisUntilFinished: Long) {
                smsButtonState.smsCountDownText.value = "(${millisUntilFinished / 1000})"
            }
        }.start()
    }

    /**
     * Stops the timer so it no longer writes to smsButtonState once the view model is gone.
     */
    override fun onCleared() {
        smsTimer?.cancel()
        smsTimer = null
        super.onCleared()
    }

    /**
     * BUFFERED lets send return at once until the buffer fills; receiveAsFlow hands each event to
     * one collector only, once.
     */
    private val _eventFlow = Channel<LoginEvent>(Channel.BUFFERED)
    val eventFlow = _eventFlow.receiveAsFlow()

    val uiState = LoginUiState()
    val smsButtonState = VerifyUiState()
    /**
     * Starts as an empty list, so observers get a value before getRegion replaces it.
     */
    val regions = MutableLiveData<List<Region>>().apply { value = emptyList() }

    sealed class LoginEvent {
        data class ClosePage(val loginSuccess: Boolean) : LoginEvent()
        data class ShowToast(val msg: String) : LoginEvent()
        data class ShowSmsDialog(val targetNumber: String, val smsContent: String) : LoginEvent()
        data class ChangeSoftKeyBoardStatus(val shouldShow: Boolean) : LoginEvent()
        data class RoutePageEvent(val page: String) : LoginEvent()
    }

    /**
     * Launches a coroutine so that code which does not suspend can still send the event.
     */
    fun hideSoftKeyBoard() {
        //更换软键盘弹起显示状态，隐藏软键盘和光标（非完全退出键盘）
        viewModelScope.launch {
            _eventFlow.send(LoginEvent.ChangeSoftKeyBoardStatus(false))
        }
    }

    /**
     * Loading is switched on before the coroutine starts. If the provider returns null, the block
     * returns early, the finally still clears loading, and no message is shown.
     */
    fun passwordLogin(
        activity: Activity, countryCode: String, mobile: String, password: String
    ) {
        setLoading(true)
        viewModelScope.launch {
            try {
                val credential = AppKeysProvider.config.loginWithPassword(
                    activity,
                    countryCode,
                    mobile,
                    password
                ) ?: return@launch
                loginToServer(credential.appId, credential.token, AuthMethod.PWD)
            } catch (e: UrsException) {
                showToast(e.errorMessage)
            } finally {
                setLoading(false)
            }
        }
    }

    /**
     * Suspends only if the event buffer is full.
     */
    suspend fun routeToPage(page: String) {
        _eventFlow.send(LoginEvent.RoutePageEvent(page))
    }

    /**
     * Same flow as passwordLogin, but with no Activity and with loading set inside the coroutine.
     */
    fun smsLogin(
        countryCode: String, mobile: String, sms: String
    ) {
        viewModelScope.launch {
            setLoading(true)
            try {
                val credential = AppKeysProvider.config.loginWithSms(
                    countryCode, mobile, sms
                ) ?: return@launch
                loginToServer(credential.appId, credential.token, AuthMethod.SMS)

            } catch (e: UrsException) {
                showToast(e.errorMessage)
            } finally {
                setLoading(false)
            }
        }
    }

    /**
     * Switches between exactly the two methods the when lists.
     */
    fun toggleLoginType() {
        when (loginType.value) {
            AuthMethod.PWD -> loginType.value = AuthMethod.SMS
            AuthMethod.SMS -> loginType.value = AuthMethod.PWD
        }
    }

    /**
     * The countdown starts before the request, so it keeps running even when sending fails; with
     * verify set, success routes to the verify page.
     */
    fun acquireSms(
        activity: Activity, countryCode: String, mobile: String, verify: Boolean = false
    ) {
        // Shows the code and the masked number separated by a space, e.g. "86 " followed by the
        // masked mobile.
        smsButtonState.phoneNumStr.value = "$countryCode ${maskPhone(mobile)}"
        viewModelScope.launch {

            setLoading(true)
            try {
                startSmsCountdown()
                AppKeysProvider.config.sendSmsCode(
                    activity,
                    countryCode,
                    mobile
                )
                setLoading(false)
                if (verify) {
                    routeToPage("verify_sms_page")
                }
            } catch (e: UrsException) {
                handleAcquireError(e, verify)
            } finally {
                setLoading(false)
            }

        }

    }

    /**
     * SmsUploadRequired means the user must send an SMS themselves: with verify set, the verify
     * page is opened first, and then the dialog shows the target number and text. Locked and
     * frozen accounts get the limit dialog with a fixed message and link. Any other error becomes
     * a toast.
     */
    private suspend fun handleAcquireError(e: UrsException, verify: Boolean) {
        when (e) {
            is SmsUploadRequired -> {
                if (verify) {
                    routeToPage("verify_sms_page")
                }
                _eventFlow.send(LoginEvent.ShowSmsDialog(e.targetNumber, e.smsContent))
            }
            is UrsLocked,
            is UrsFrozen -> {
                hideSoftKeyBoard()
                errorMessage = AppContext.appContext.getString(R.string.login_forbidden)
                redirectUrl = "https://account.example/index#/removeLimit"
                uiState.showAccountLimitDialog.value = true
            }
            else -> {
                showToast(e.errorMessage)
            }
        }
    }

    private suspend fun showToast(msg: String) {
        _eventFlow.send(LoginEvent.ShowToast(msg))
    }

    /**
     * On success the list is replaced, and becomes null if the response has no data. The keyboard
     * is hidden before the region dialog opens. Loading is cleared after either branch.
     */
    fun getRegion() {
        setLoading(true)
        viewModelScope.launch {
            val result = LoginApi.fetchRegionList()
            if (result is OkResponse) {
                val resp = result.data
                regions.value = resp?.regions
                hideSoftKeyBoard()
                uiState.showRegionDialog.value = true
            } else {
                showToast(result.message)
            }
            setLoading(false)
        }
    }
}
