/*
 * Drives an employer's payment screen for a project order. The launch arguments are put into the
 * intent, read back in onCreate and handed to EmployerStationPayViewModel before the views are
 * wired. The pay button branches on the selected PayChannel. WeChat, E_PAY_H5 and Alipay go
 * straight to viewModel.pay. Plain balance checks funds and password setup before asking for the
 * password, and E_PAY_BALANCE opens its own password dialog. Outcomes arrive either through the
 * view model's events flow or through the observable returned by payWithBalance; both set the
 * shared payStatus flags and open panels or dialogs. Resuming the activity, or dismissing some
 * dialogs, re-checks the result through requestPaymentIfUnpaid.
 */
package com.netease.huajia.project_station_detail.employer.ui

import alert.ErrorDialog
import android.os.Bundle
import androidx.activity.viewModels
import app.ui.base.BaseActivity
import business.BusinessPublishType
import com.netease.huajia.project_station_detail.employer.ui.EmployerStationPayViewModel.PayState
import common.ContextToasts
import databinding.ActivityEmployerStationPayBinding
import dialog.ConfirmDialog
import dialog.InputPasswordDialog
import errorcode.PayErrorCode
import event.MessageEvent
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import navigation.ActivityNavigator
import navigation.DetailArguments
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import paydialog.PayBalanceDialog
import paydialog.PayChannelDialog
import paydialog.PayPanel
import paydialog.PayPasswordDialog
import app.pay3.PayChannel
import project.ProjectType
import res.StringRes
import resource.ResourceStatus
import router.PayPasswordRouter
import router.RechargeRouter
import track.PageTrackable
import util.NumberParser

class EmployerStationPayActivity : BaseActivity(), PageTrackable {

    companion object {
        /**
         * Wraps the four values in ActivityLaunchArg for ActivityNavigator. launchArg reads them
         * back from the "_arg" extra with a non-null assertion, so a start that carries no such
         * extra crashes on first access.
         */
        fun launch(
            activity: ContextToasts,
            projectId: String,
            artistId: String,
            projectType: ProjectType?,
            projectBusinessPublishType: BusinessPublishType?,
        ) {
            ActivityNavigator.startActivity(
                activity = activity,
                clazz = EmployerStationPayActivity::class.java.name,
                arg =
                    ActivityLaunchArg(
                        projectId = projectId,
                        artistId = artistId,
                        projectType = projectType,
                        projectBusinessPublishType = projectBusinessPublishType,
                    ),
            )
        }

        /**
         * Parcelized so the whole argument travels in the intent. Both nullable fields reach the
         * view model unchanged, including null.
         */
        @Parcelize
        private data class ActivityLaunchArg(
            val projectId: String,
            val artistId: String,
            val projectType: ProjectType?,
            val projectBusinessPublishType: BusinessPublishType?,
        ) : DetailArguments
    }

    private val viewModel: EmployerStationPayViewModel by viewModels()

    private lateinit var viewBinding: ActivityEmployerStationPayBinding

    /**
     * Lazy, so the extra is read on first use in onCreate and not while the activity is being
     * constructed.
     */
    private val launchArg: ActivityLaunchArg by lazy { intent.getParcelableExtra("_arg")!! }

    override val requireLogin = true

    override val pageName: String = "projectOrderPreview_page"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityEmployerStationPayBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // Every setter runs before initViews, so the view model already has the project, artist
        // and types when the pay view binds to it and event collection starts.
        viewModel.setProjectId(launchArg.projectId)
        viewModel.setArtistId(launchArg.artistId)
        viewModel.setProjectType(launchArg.projectType)
        viewModel.setProjectBusinessPublishType(launchArg.projectBusinessPublishType)
        initViews()
    }

    /**
     * Skips the check while a payment is in flight or once it is marked paid. Without this guard,
     * every resume after success would request the result again.
     */
    private fun requestPaymentIfUnpaid() {
        if (!viewModel.payStatus.paying.value && !viewModel.payStatus.paid.value) {
            viewModel.checkPayResult(this)
        }
    }

    private fun payWithPassword(password: String) {
        // Each new password submission creates a fresh observation of the balance-pay result.
        // LOADING, SUCCESS and ERROR toggle the shared loading flag; any other status changes
        // nothing.
        viewModel.payWithBalance(password).observe(this) { response ->
            when (response.status) {
                ResourceStatus.LOADING -> viewModel.payStatus.loading.value = true

                ResourceStatus.SUCCESS -> {
                    viewModel.payStatus.loading.value = false
                    // Paid is set before onPaySucceeded, so any later requestPaymentIfUnpaid call
                    // does nothing.
                    viewModel.payStatus.paid.value = true
                    viewModel.onPaySucceeded(this)
                }

                ResourceStatus.ERROR -> {
                    viewModel.payStatus.loading.value = false
                    // The error id travels in response.data. A null value, or an id matching no
                    // PayErrorCode, leaves errorCode null, and the retry action reopens password
                    // entry for the current total.
                    val code = response.data as String?
                    val errorCode = PayErrorCode.values().firstOrNull { it.id == code }
                    ErrorDialog.show(this, response.message, errorCode) {
                        viewModel.orderPreview.value?.let { showPasswordInputDialog(it.price.totalCents) }
                    }
                }

                else -> {}
            }
        }
    }

    // Balance payment: asks to recharge when the balance is too low, or to set a payment password first
    private fun payOrder() {
        // Before the preview has loaded, tapping pay does nothing.
        val previewInfo = viewModel.orderPreview.value ?: return
        // The assertion throws if the wallet has no balance. As an example, a balance of 500 cents
        // against a total of 1200 shows the recharge prompt, while equal amounts pass.
        val balance = previewInfo.wallet.balanceCents!!
        val hasPayPassword = previewInfo.wallet.hasPayPassword
        val payAmount = previewInfo.price.totalCents
        if (balance < payAmount) {
            ConfirmDialog(
                    this,
                    getString(StringRes.insufficient_balance),
                    null,
                    getString(StringRes.go_recharge),
                    getString(StringRes.cancel),
                    {},
                    { RechargeRouter.start(this) },
                )
                .show()
            return
        }
        // With enough funds but no password, the user is routed to password setup instead of being
        // prompted.
        if (!hasPayPassword) {
            PayPasswordRouter.start(this)
            return
        }
        showPasswordInputDialog(payAmount)
    }

    /**
     * Unlike payOrder, this path uses ePayBalanceCents and does no balance or password pre-check.
     * The forget option is shown only when a password exists.
     */
    private fun showPasswordDialog() {
        viewModel.orderPreview.value?.let {
            PayPasswordDialog(
                    supportFragmentManager = supportFragmentManager,
                    balance = it.wallet.ePayBalanceCents,
                    payFee = it.price.totalCents,
                    showForget = it.wallet.hasPayPassword,
                    onClickEvent = { password -> payWithMethod(PayChannel.E_PAY_BALANCE, password) },
                )
                .show(this)
        }
    }

    private fun payWithMethod(payMethodType: PayChannel, payPassword: String? = null) {
        viewModel.pay(payMethodType, payPassword)
    }

    private fun initViews() {
        viewBinding.payView.setViewModel(viewModel)
        viewBinding.payView.setOnBackClicked { onBackPressed() }
        viewBinding.payView.setOnPayClicked {
            // A tap with no selected method, or a method without a channel, is ignored.
            val methodInfo = viewModel.selectedPayMethod.value ?: return@setOnPayClicked
            val channel = methodInfo.payMethodType ?: return@setOnPayClicked

            when (channel) {
                PayChannel.WE_CHAT,
                PayChannel.E_PAY_H5,
                PayChannel.ALIPAY -> payWithMethod(channel)
                PayChannel.BALANCE_PAY -> payOrder()
                PayChannel.E_PAY_BALANCE -> showPasswordDialog()
                else -> {}
            }
        }
        // Collects the view model's events while uiScope lives, turning each PayState into a
        // toast, an external pay panel, a channel picker, an error dialog or a balance dialog.
        uiScope.launch {
            viewModel.events.collect { action ->
                when (action) {
                    is PayState.Toast -> showToast(action.message)
                    is PayState.Pay ->
                        PayPanel(
                                payChannel = action.data.payChannel,
                                activity = action.data.activity,
                                payMethodType = action.data.payMethodType,
                                price = action.data.price,
                                requestPaymentId = action.data.requestPaymentId,
                                orderId = action.data.orderId,
                                payCallback = action.data.payCallback,
                            )
                            .start(this@EmployerStationPayActivity)

                    is PayState.Channel -> PayChannelDialog(action.data).show(this@EmployerStationPayActivity)
                    is PayState.Error ->
                        if (!action.cancelled) {
                            // A real error offers a retry through the E_PAY_BALANCE password
                            // dialog, whichever channel failed.
                            ErrorDialog.show(this@EmployerStationPayActivity, action.title, action.code) {
                                showPasswordDialog()
                            }
                        } else {
                            // A cancelled payment shows no error; it re-checks the result in case
                            // the payment went through anyway.
                            requestPaymentIfUnpaid()
                        }

                    is PayState.Balance ->
                        PayBalanceDialog(action.data.content) { requestPaymentIfUnpaid() }
                            .show(this@EmployerStationPayActivity)
                    else -> {}
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: MessageEvent) {
        when {
            // Only type 18 is handled. It forces a reload of the order preview, which is the
            // source of the wallet and price values read by payOrder and both password dialogs.
            event.type == 18 ->
                uiScope.launch {
                    viewModel.loadOrderPreview(forceRefresh = true)
                }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Alipay results are not re-checked on resume
        if (viewModel.currentPayChannel.value == PayChannel.ALIPAY) return
        // Every channel except Alipay re-checks here on return, still subject to the paying and
        // paid guard.
        requestPaymentIfUnpaid()
    }

    private fun showPasswordInputDialog(payAmountCents: Long) {
        val title = getString(StringRes.pay_password_title)
        val hint = getString(StringRes.pay_password_hint)
        // The amount is formatted from cents for display. The entered password goes to
        // payWithPassword, so this dialog serves plain balance pay, while showPasswordDialog
        // serves E_PAY_BALANCE.
        val amountYuan = NumberParser.formatCents(payAmountCents)

        InputPasswordDialog(
                context = this,
                title = title,
                hint = hint,
                amount = amountYuan,
                enterPasswordCallBack = { password -> payWithPassword(password) },
            )
            .show()
    }
}
