/*
 * Runs an employer's payment for a price negotiation, either creating a negotiation and paying it
 * or agreeing to one and paying it. onCreate copies the intent arguments into the view model, then
 * the channel of the passed pay method picks one of two flows. The bill flow loads a bill, lets
 * the user choose a method, and pays it through payBill and an external payer. The balance flow
 * loads salary-adjust amounts, checks the balance and pays with a password. When an external
 * payment returns, checkPayStatus either finishes on success or shows a picker to retry;
 * passwordDialogShown stops those checks from stacking while the picker is open.
 */
package com.netease.huajia.project_station_detail.common.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import app.ui.base.BaseActivity
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.project_station_detail.common.model.PayNegotiationResp
import commondialog.CommonDialog
import databinding.ActivityNegotiationPayBinding
import dialog.BalanceInsufficientDialog
import dialog.PayAmountConfirmDialog
import event.MessageEvent
import kotlinx.coroutines.launch
import navigation.ActivityNavigator
import org.greenrobot.eventbus.EventBus
import app.pay3.PayChannel
import paycode.PayErrorCode
import paydialog.PasswordSelectDialog
import paydialog.SalaryAdjustPayDialog
import payerror.PayErrorHandler
import payment.AlipayLauncher
import payment.EPayH5Launcher
import payment.PayPasswordInputDialog
import payment.WeChatPayLauncher
import paystatus.PayStatusChecker
import res.StringRes
import resource.ResourceStatus
import router.PageRouter
import toast.showError
import app.common.showToast
import utils.NumberParser

class EmployerNegotiationPayActivity : BaseActivity() {
    /**
     * Resolved on first use in initPayState. The intent must carry a DetailArguments under "_arg";
     * a missing extra or another Parcelable type throws here.
     */
    private val activityArgs: DetailArguments by lazy {
        val arguments: Parcelable = intent.getParcelableExtra<Parcelable>("_arg")!!
        arguments as DetailArguments
    }

    /**
     * payMethodDialogShown is set in showPayMethodDialog and cleared by that dialog's close
     * callbacks.
     */
    private var payMethodDialog: SalaryAdjustPayDialog? = null
    private var payMethodDialogShown = false

    private var passwordSelectDialog: PasswordSelectDialog? = null
    /**
     * True while the PasswordSelectDialog picker is open. onResume and the E_PAY_BALANCE launch
     * branch skip checkPayStatus while it is set, so a second query cannot open a second picker on
     * top of the first.
     */
    private var passwordDialogShown = false
    /**
     * Kept as a field so the PayErrorHandler retry callback in payBill can show the same password
     * dialog again after a balance payment fails.
     */
    private var passwordInputDialog: PayPasswordInputDialog? = null

    private val viewModel: EmployerNegotiationPayViewModel by viewModels()
    private lateinit var viewBinding: ActivityNegotiationPayBinding

    companion object {
        /**
         * For CREATE_AND_PAY, initPayState reads only projectId, artistId and both prices, and
         * asserts each one is non-null.
         */
        fun startCreatePay(
            context: Context,
            payMethod: PayMethod,
            projectId: String,
            artistId: String,
            fromPriceCents: Long,
            toPriceCents: Long,
        ) {
            val args = DetailArguments(
                payType = EmployerNegotiationPayViewModel.PayType.CREATE_AND_PAY,
                payMethod = payMethod,
                projectId = projectId,
                artistId = artistId,
                fromPriceCents = fromPriceCents,
                toPriceCents = toPriceCents,
            )

            ActivityNavigator.start(context, EmployerNegotiationPayActivity::class.java.name, args)
        }

        /**
         * For AGREE_AND_PAY, initPayState reads only negotiateId and msgId, and asserts both are
         * non-null.
         */
        fun startAgreePay(
            context: Context,
            payMethod: PayMethod,
            negotiateId: Long,
            msgId: Long,
        ) {
            val args = DetailArguments(
                payType = EmployerNegotiationPayViewModel.PayType.AGREE_AND_PAY,
                payMethod = payMethod,
                negotiateId = negotiateId,
                msgId = msgId,
            )

            ActivityNavigator.start(context, EmployerNegotiationPayActivity::class.java.name, args)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityNegotiationPayBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        initPayState()
    }

    /**
     * Runs when the user returns from the WeChat or H5 payer. It also runs on first start, but
     * checkPayStatus does nothing until the view model holds a bill id.
     */
    override fun onResume() {
        super.onResume()

        // payChannel is recorded only after payBill succeeds. An Alipay payment gets its result
        // from the launcher callback instead.
        if (viewModel.payChannel == PayChannel.ALIPAY) {
            // 支付宝的支付结果由支付回调查询
            return
        }
        if (!passwordDialogShown) {
            checkPayStatus()
        }
    }

    /**
     * payType and payMethod must be set before the observe methods run, because those methods read
     * them back from the view model to pick their requests.
     */
    private fun initPayState() {
        viewModel.setPayType(activityArgs.payType)
        viewModel.setPayMethod(activityArgs.payMethod)

        when (activityArgs.payType) {
            EmployerNegotiationPayViewModel.PayType.CREATE_AND_PAY -> {
                viewModel.setProjectId(activityArgs.projectId!!)
                viewModel.setArtistId(activityArgs.artistId!!)
                viewModel.setFromPriceCents(activityArgs.fromPriceCents!!)
                viewModel.setToPriceCents(activityArgs.toPriceCents!!)
            }

            EmployerNegotiationPayViewModel.PayType.AGREE_AND_PAY -> {
                viewModel.setNegotiateId(activityArgs.negotiateId!!)
                viewModel.setMsgId(activityArgs.msgId!!)
            }
        }

        // The first four channels share the bill flow and BALANCE_PAY uses the salary-adjust flow.
        // A null channel shows the invalid-method dialog and finishes on confirm. Any other
        // channel starts nothing.
        when(viewModel.payMethod?.channel) {
            PayChannel.E_PAY_BALANCE,
            PayChannel.WE_CHAT,
            PayChannel.E_PAY_H5,
            PayChannel.ALIPAY -> observePayNegotiation()
            PayChannel.BALANCE_PAY -> observeSalaryAdjustPay()
            null -> showConfirmDialog { finishActivity() }
            else -> Unit
        }
    }

    /**
     * Requests the bill for the current pay type. An error shows its message and closes the
     * activity. A success opens the method dialog, and each click there goes to payWithSelected
     * with the full response.
     */
    private fun observePayNegotiation() {
        val flow = when(viewModel.payType) {
            EmployerNegotiationPayViewModel.PayType.CREATE_AND_PAY -> viewModel.createPayNegotiation(viewModel.projectId, viewModel.artistId, viewModel.fromPriceCents, viewModel.toPriceCents)
            EmployerNegotiationPayViewModel.PayType.AGREE_AND_PAY -> viewModel.agreePayNegotiation(viewModel.negotiateId)
        }
        flow.observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showError(resource.message)
                    finishActivity()
                }

                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    val payNegotiationResp = resource.data!!
                    // 创建议价支付 或者 同意议价后支付

                    // 属于其他支付订单：先确认，再展示支付方式
                    if (payNegotiationResp.billType == "OTHER_PAY_ORDER") {
                        CommonDialog(
                            title = "",
                            message = getString(StringRes.other_pay_order_tip),
                            cancelable = false,
                            cancelOnTouchOutside = false,
                            confirmText = getString(StringRes.other_pay_order_confirm),
                            onConfirmClick = {
                                showPayMethodDialog(
                                    payMethods = payNegotiationResp.payMethods,
                                    toPriceCents = payNegotiationResp.bill.toPriceCents,
                                    totalPayPriceCents = payNegotiationResp.bill.totalPayPriceCents,
                                    serviceFeeCents = payNegotiationResp.bill.serviceFeeCents,
                                    ePayBalancesCents = payNegotiationResp.extra.ePayBalanceCents,
                                    onPayClicked = { selectedPayMethod ->
                                        payWithSelected(payNegotiationResp, selectedPayMethod)
                                    },
                                )
                            },
                            cancelText = getString(StringRes.cancel),
                            onCancelClick = { finishActivity() }
                        ).show(supportFragmentManager)
                        // Ends this emission so the method dialog below is not shown a second time
                        // behind the confirmation.
                        return@observe
                    }
                    showPayMethodDialog(
                        payMethods = payNegotiationResp.payMethods,
                        toPriceCents = payNegotiationResp.bill.toPriceCents,
                        totalPayPriceCents = payNegotiationResp.bill.totalPayPriceCents,
                        serviceFeeCents = payNegotiationResp.bill.serviceFeeCents,
                        ePayBalancesCents = payNegotiationResp.extra.ePayBalanceCents,
                        onPayClicked = { selectedPayMethod ->
                            payWithSelected(payNegotiationResp, selectedPayMethod)
                        },
                    )
                }

                else -> Unit
            }
        }
    }

    /**
     * The dialog offers only the passed pay method, forced to an enabled button. The response
     * amounts arrive as strings and are parsed here.
     */
    private fun observeSalaryAdjustPay() {
        val flow = when(viewModel.payType) {
            EmployerNegotiationPayViewModel.PayType.CREATE_AND_PAY -> viewModel.createSalaryAdjustPay(viewModel.projectId, viewModel.artistId, viewModel.toPriceCents)
            EmployerNegotiationPayViewModel.PayType.AGREE_AND_PAY -> viewModel.agreeSalaryAdjustPay(viewModel.negotiateId)
        }
        flow.observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showError(resource.message)
                    finishActivity()
                }

                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    val salaryAdjustPayInfo = resource.data!!
                    showPayMethodDialog(
                        payMethods = listOf(viewModel.payMethod!!.copy(btnStatus = true)),
                        toPriceCents = NumberParser.parseLong(salaryAdjustPayInfo.toPriceCents),
                        totalPayPriceCents = NumberParser.parseLong(salaryAdjustPayInfo.totalPayPriceCents),
                        serviceFeeCents = NumberParser.parseLong(salaryAdjustPayInfo.serviceFeeCents),
                        rechargeBalancesCents = NumberParser.parseCents(salaryAdjustPayInfo.balance.rechargeBalancesCents),
                        onPayClicked = {
                            checkBalanceAndPay(
                                NumberParser.parseCents(salaryAdjustPayInfo.balance.rechargeBalancesCents),
                                NumberParser.parseLong(salaryAdjustPayInfo.totalPayPriceCents)
                            )
                        },
                        onCloseClicked = {
                            payMethodDialogShown = false
                            finishActivity()
                        }
                    )
                }

                else -> Unit
            }
        }
    }

    /**
     * A bill id already in the view model wins over the one in this response. The stored pay
     * method comes from the response, not from the user's choice.
     */
    private fun payWithSelected(
        payNegotiationResp: PayNegotiationResp,
        selectedPayMethod: PayMethod
    ) {
        val billId = viewModel.billId ?: payNegotiationResp.bill.billId
        viewModel.setBill(payNegotiationResp.bill)
        viewModel.setPayMethod(payNegotiationResp.payMethod)
        // E-pay balance needs the payment password first, so payBill runs from the password
        // dialog; every other channel pays at once.
        if (selectedPayMethod.channel == PayChannel.E_PAY_BALANCE) {
            showPayPasswordInput(
                billId,
                payNegotiationResp.extra.ePayBalanceCents,
                payNegotiationResp.bill.totalPayPriceCents,
                payNegotiationResp.extra.isPayPasswordSet
            )
            return
        }
        payBill(billId, selectedPayMethod.channel)
    }

    /**
     * Called directly for card-less channels, from the password dialog for E_PAY_BALANCE, and from
     * the picker to retry the stored bill.
     */
    fun payBill(
        billId: String,
        channel: PayChannel?,
        payPassword: String? = null
    ) {
        viewModel.payBill(billId, channel, payPassword).observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    val paymentErrorInfo = resource.error
                    // Only E_PAY_BALANCE errors that carry error info are mapped to a PayErrorCode
                    // by matching id. The handler's retry reopens the saved password dialog. Every
                    // other error only shows its message.
                    if (paymentErrorInfo != null && channel == PayChannel.E_PAY_BALANCE) {
                        val errorId = resource.error as? String
                        val errorCode = if (errorId != null) PayErrorCode.values().find { it.id == errorId } else null
                        PayErrorHandler.handle(this@EmployerNegotiationPayActivity, resource.message, errorCode) {
                            passwordInputDialog?.show(this@EmployerNegotiationPayActivity)
                        }
                    } else {
                        showError(resource.message)
                    }
                    dismissLoading()
                }

                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    // The pay id and channel are saved before launching, because onResume reads
                    // the channel to decide whether to query the result itself.
                    viewModel.setPayPayloads(resource.data!!.extra.payId)
                    viewModel.setPayChannel(channel)
                    launchThirdPartyPay(channel, resource.data)
                }

                else -> Unit
            }
        }
    }

    private fun onPaySuccess() {
        showToast(getString(StringRes.pay_success))
        // Notifies EventBus subscribers with a MessageEvent before the activity closes.
        EventBus.getDefault().post(MessageEvent(34))
        finishActivity()
    }

    /**
     * WeChat and H5 are skipped quietly when their payload is missing, and their results are
     * checked in onResume. Alipay asserts that its payload exists and checks the status from its
     * own callback.
     */
    private fun launchThirdPartyPay(
        payMethodType: PayChannel?,
        payElements: BillPayElementPayloads?,
    ) {
        when (payMethodType) {
            PayChannel.WE_CHAT -> {
                payElements?.wxPay?.let { data ->
                    WeChatPayLauncher(
                        appId = data.appId,
                        partnerId = data.partnerId,
                        prepayId = data.prepayId,
                        nonceStr = data.nonceStr,
                        timeStamp = data.timeStamp,
                        sign = data.sign,
                        packageValue = data.packageValue,
                    ).launch(this)
                }
            }

            PayChannel.ALIPAY -> {
                val alipay = payElements!!.alipay
                AlipayLauncher(alipay!!.orderInfo) {
                    checkPayStatus()
                }.launch(this)
            }

            PayChannel.E_PAY_H5 -> {
                payElements?.ePayH5?.url?.let { url ->
                    EPayH5Launcher(url).launch(this)
                }
            }

            // A balance payment has no external app, so its result is queried right away.
            PayChannel.E_PAY_BALANCE -> {
                // 结果查询弹窗未显示时，直接查询支付结果
                if (!passwordDialogShown) {
                    checkPayStatus()
                }
            }
            // A null channel shows the invalid-method dialog without closing the activity.
            null -> showConfirmDialog()
            else -> Unit
        }
    }

    /**
     * Used only by the balance flow. The entered password goes to payWithPassword, whose retry
     * path reopens this dialog with the same amount.
     */
    private fun showPayConfirm(priceCents: Long) {
        PayAmountConfirmDialog(
            act = getBaseActivity(),
            title = getString(StringRes.pay_confirm_title),
            desc = getString(StringRes.pay_confirm_desc),
            amount = NumberParser.format(priceCents),
            onPayListener = {
                payWithPassword(priceCents, it)
            }
        ).show()
    }

    /**
     * onConfirmed is optional: initPayState passes finishActivity, and launchThirdPartyPay passes
     * nothing.
     */
    private fun showConfirmDialog(onConfirmed: (() -> Unit)? = null) {
        CommonDialog.create(
            title = getString(StringRes.pay_method_invalid_title),
            message = getString(StringRes.pay_method_invalid_message),
            onConfirmClick = onConfirmed,
        ).show(supportFragmentManager)
    }

    /**
     * By default, closing the dialog clears payMethodDialogShown and ends the activity; the
     * salary-adjust flow passes an equivalent callback explicitly.
     */
    private fun showPayMethodDialog(
        payMethods: List<PayMethod>,
        toPriceCents: Long,
        totalPayPriceCents: Long,
        serviceFeeCents: Long?,
        rechargeBalancesCents: Long? = null,
        ePayBalancesCents: Long? = null,
        onPayClicked: (PayMethod) -> Unit,
        onCloseClicked: () -> Unit = {
            payMethodDialogShown = false
            finishActivity()
        }
    ) {
        payMethodDialog = SalaryAdjustPayDialog(
            title = getString(StringRes.pay_method_dialog_title),
            dataList = payMethods,
            ePayBalancesCents = ePayBalancesCents,
            rechargeBalancesCents = rechargeBalancesCents,
            toPriceCents = toPriceCents,
            payPriceCents = totalPayPriceCents,
            serviceFeeCents = serviceFeeCents,
            onPayClicked = onPayClicked,
            onCloseClicked = onCloseClicked
        ).apply {
            show(supportFragmentManager, "salary_adjust_pay_dialog")
        }
        payMethodDialogShown = true
    }

    /**
     * Shown when the status is unpaid, unknown or failed to load. The balance option queries the
     * status again. Selecting an item pays the stored bill again with the stored channel, and
     * sends the stored password only for E_PAY_BALANCE. A missing bill id makes the selection do
     * nothing.
     */
    private fun showPayMethodPicker() {
        passwordSelectDialog = PasswordSelectDialog(
            onBalancePayClicked = {
                checkPayStatus()
            },
            onItemSelectClicked = {
                // 重新发起当前账单的支付
                val billId = viewModel.billId ?: return@PasswordSelectDialog
                payBill(
                    billId = billId,
                    channel = viewModel.payChannel,
                    payPassword = if (viewModel.payChannel == PayChannel.E_PAY_BALANCE) viewModel.payPassword else null
                )
            },
            onDismissListener = {
                passwordDialogShown = false
            }
        )
        passwordSelectDialog!!.show(supportFragmentManager)
        passwordDialogShown = true
    }

    /**
     * balanceCents and payAmountCents are given to the dialog for display. The entered password
     * triggers a balance payment of billId on uiScope.
     */
    private fun showPayPasswordInput(
        billId: String,
        balanceCents: Long,
        payAmountCents: Long,
        isPayPasswordSet: Boolean,
    ) {
        passwordInputDialog = PayPasswordInputDialog(
            fm = supportFragmentManager,
            balanceCents = balanceCents,
            payAmountCents = payAmountCents,
            isPayPasswordSet = isPayPasswordSet,
            onPayListener = { password ->
                uiScope.launch {
                    payBill(billId, PayChannel.E_PAY_BALANCE, password)
                }
            },
        )
        passwordInputDialog!!.show(this)
    }

    /**
     * With no bill id there is nothing to query. A true isPaid ends the flow. False, null and a
     * failed request all lead to the picker, so the user can retry or check again.
     */
    private fun checkPayStatus() {
        val billId = viewModel.billId ?: return
        viewModel.checkPayStatus(billId).observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    val isPaid = PayStatusChecker.isPaid(resource.data!!)
                    if (isPaid == true) {
                        onPaySuccess()
                    } else if (isPaid == false || isPaid == null) {
                        showPayMethodPicker()
                    }
                }

                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showPayMethodPicker()
                }

                else -> Unit
            }
        }
    }

    /**
     * Creates or agrees to the negotiation and pays it with the password in one request. The error
     * code is found by matching resource.data against PayErrorCode ids, and the retry shows the
     * amount confirmation again.
     */
    private fun payWithPassword(billPriceCents: Long, payPassword: String) {
        val flow = when(viewModel.payType) {
            EmployerNegotiationPayViewModel.PayType.CREATE_AND_PAY -> {
                viewModel.createAndPayWithPassword(viewModel.projectId, viewModel.artistId, viewModel.toPriceCents, payPassword)
            }
            EmployerNegotiationPayViewModel.PayType.AGREE_AND_PAY -> viewModel.agreeAndPayWithPassword(viewModel.negotiateId, viewModel.msgId, payPassword)
        }
        flow.observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    dismissLoading()
                    PayErrorHandler.handle(this, resource.message, PayErrorCode.values()
                        .find { it.id == resource.data }) {
                        showPayConfirm(billPriceCents)
                    }
                }
                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    onPaySuccess()
                }

                else -> Unit
            }
        }
    }

    /**
     * The single exit point used by every flow in this activity.
     */
    private fun finishActivity() {
        finish()
    }

    /**
     * The comparison is strict, so a balance equal to the price passes. For example, 6000 against
     * 6000 cents goes straight to the confirmation.
     */
    private fun checkBalanceAndPay(
        balanceCents: Long,
        payPriceCents: Long,
    ) {
        if (balanceCents < payPriceCents) {
            // The continue button is labelled cancel and only shows a toast. onCancelPay closes
            // this activity and opens the PageRouter page.
            BalanceInsufficientDialog(
                act = getBaseActivity(),
                title = getString(StringRes.balance_insufficient_title),
                subTitle = null,
                content = getString(StringRes.balance_insufficient_content),
                continueBtn = getString(StringRes.cancel),
                continueClick = {
                    getBaseActivity().showToast(getString(StringRes.balance_insufficient_toast))
                },
                onCancelPay = {
                    finishActivity()
                    PageRouter.open(getBaseActivity())
                },
            ).show()
        } else {
            showPayConfirm(payPriceCents)
        }
    }
}
