/*
 * Runs the SMS check for binding a bank card. On creation it reads the card details from the
 * launch argument, requests a code, and starts a 60-second countdown that keeps the resend button
 * disabled. The timer writes the remaining seconds into a LiveData, and an observer turns that
 * value into the button's text and enabled state. Confirming sends the entered code with the card
 * id; on success the screen returns a true BooleanResult, finishes and posts an event.
 */
package com.netease.huajia.wallet.ui.account

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import app.callback.ActivityCallbacks
import databinding.ActivityMobileCodeVerifyBinding
import app.event.CommonEvent
import kotlinx.parcelize.Parcelize
import org.greenrobot.eventbus.EventBus
import app.res.StringRes
import resource.ResourceStatus
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.route.WalletRouter
import app.common.showToast
import toast.showToastMessage
import uibase.LoadingBaseActivity
import ui.util.hideKeyboard
import ui.util.maskMiddle
import util.setDebouncedClick
import wallet2.WalletViewModel

class MobileCodeVerifyActivity : LoadingBaseActivity() {

    companion object {
        /**
         * Card details passed in by the caller; scene may be null and is only forwarded to the SMS
         * request.
         */
        @Parcelize
        data class ActivityLaunchArg(
            internal val bankCardId: Long,
            internal val bankCardNo: String,
            internal val bankCardUser: String,
            internal val bankCardMobile: String,
            internal val bankCardIdCard: String,
            val scene: WalletRouter.BindingScene?,
        ) : ActivityArgs, Parcelable

        /**
         * Callers subclass this to start the activity with an ActivityLaunchArg and receive a
         * BooleanResult; it is keyed by this activity's class name.
         */
        abstract class LaunchContractBase
            : ExtraArgContract<ActivityLaunchArg, BooleanResult>(MobileCodeVerifyActivity::class.java.name),
            ActivityCallbacks<BooleanResult>
    }

    private val viewModel by viewModels<WalletViewModel>()
    /**
     * Kept so a resend can cancel the running timer before starting a new one, and so onDestroy
     * can stop it.
     */
    private var countDownTimer: CountDownTimer? = null

    private val launchArg by lazy {
        ActivityNavigator.parseLaunchArg<ActivityLaunchArg>(this)
    }

    private lateinit var binding: ActivityMobileCodeVerifyBinding
    /**
     * Starts as the launch argument's id and is replaced by the id each successful SMS request
     * returns, so verify uses the latest one.
     */
    private var bankCardId: Long = 0
    private lateinit var bankCardNo: String
    private lateinit var bankCardUser: String
    private lateinit var bankCardMobile: String
    private lateinit var bankCardIdCard: String

    // Remaining seconds shown on the send button; empty once a new code may be requested.
    private val countdownLiveData = MutableLiveData<String>()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileCodeVerifyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bankCardId = launchArg.bankCardId
        bankCardNo = launchArg.bankCardNo
        bankCardUser = launchArg.bankCardUser
        bankCardMobile = launchArg.bankCardMobile
        bankCardIdCard = launchArg.bankCardIdCard
        binding.mobileTip.text = getString(StringRes.code_sent_to_mobile) + bankCardMobile.maskMiddle()

        // An empty value shows the plain label and enables the button; "42" shows the label
        // followed by "(42)" and disables it; null is ignored.
        countdownLiveData.observe(this) {
            if (it != null) {
                binding.sendCode.text = if (it.isEmpty()) {
                    getString(StringRes.send_code)
                } else {
                    "${getString(StringRes.send_code)} ($it)"
                }
                binding.sendCode.isEnabled = it.isEmpty()
            }
        }

        binding.back.setDebouncedClick {
            onBackPressed()
        }

        binding.sendCode.setDebouncedClick {
            sendCode()
        }

        binding.confirm.setDebouncedClick {
            // Empty input only shows a toast and sends no request.
            if (binding.codeInput.text.isNullOrEmpty()) {
                showToast("请输入验证码")
                return@setDebouncedClick
            }
            verify(binding.codeInput.text.toString())
        }

        binding.container.setDebouncedClick {
            hideKeyboard(binding.codeInput)
        }

        // A code is requested as soon as the screen opens, without a tap.
        sendCode()
    }

    private fun sendCode() {
        // The countdown starts before the request, so the button stays disabled while the request
        // is loading and even if it fails.
        startCountdown()
        requestAuthCode(bankCardNo, bankCardUser, bankCardMobile, bankCardIdCard)
    }

    private fun startCountdown() {
        countDownTimer?.cancel()
        // 60000 ms in total with 1000 ms ticks; a tick at 59500 ms left gives 59500 / 1000 = "59"
        // because integer division truncates.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                countdownLiveData.value = ""
            }

            override fun onTick(millisUntilFinished: Long) {
                countdownLiveData.value = (millisUntilFinished / 1000).toString()
            }
        }
        countDownTimer?.start()
    }

    private fun verify(code: String) {
        // Each confirm tap observes a new LiveData returned by the view model.
        viewModel.verifyBindBank(bankCardId, code).observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    val data = Intent().apply {
                        ActivityNavigator.putResult(this, BooleanResult(true))
                    }
                    setResult(RESULT_OK, data)
                    finish()
                    // The event is posted after finish() has been called on this activity.
                    EventBus.getDefault().post(CommonEvent(24))
                }
                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showToastMessage(it.message)
                }
            }
        }
    }

    private fun requestAuthCode(cardNo: String, cardUser: String, cardMobile: String, cardIdCard: String) {
        viewModel.bindBankCardAcquireSms(cardNo, cardUser, cardMobile, cardIdCard, launchArg.scene).observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    // A success without data sets the id to 0.
                    bankCardId = it.data?.cardId ?: 0
                }
                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showToastMessage(it.message)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it no longer writes to the LiveData after the activity is destroyed.
        countDownTimer?.cancel()
    }
}
