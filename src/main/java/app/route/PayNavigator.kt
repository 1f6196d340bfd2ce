package app.route

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.billpay.BillForPay
import app.common.formatCurrency
import app.pay3.findFirstEnabled
import app.projectdetail.vm.PublishedProjectDetailViewModel
import billpay.BillPayDialogParam
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.project_detail.model.PayOrderInfo

/**
 * Pays the current stage of a commission order: the stage's pay order ([payInfo]) in the bill pay dialog of the
 * published detail ([context] is its page), as its other bills are paid (pay entry, then the chosen channel); once
 * paid the detail is reloaded.
 */
object PayNavigator {
    fun launchPay(
        context: Context,
        orderId: String,
        isProductOrder: Boolean,
        payPriceCents: Long,
        artistUid: String,
        currentStage: ProjectStage?,
        stages: List<ProjectStage>?,
        isStagePay: Boolean,
        projectName: String,
        description: String?,
        payInfo: PayOrderInfo,
        payExtra: String?,
    ) {
        val page = ViewModelProvider(context as ViewModelStoreOwner)[PublishedProjectDetailViewModel::class.java]
        val payload = page.uiState.projectDetail ?: return
        val billPay = page.getBillPayVm()
        val payMethods = payload.payMethods
        billPay.initialize(
            payAmountCents = payInfo.payAmountCents,
            payAccount = payload.payAccount,
            bill = billPay.bill?.takeIf { it.id == payInfo.id } ?: BillForPay(payInfo.id, null),
            billPayDialogParam = BillPayDialogParam(
                payInfo = BillPayDialogParam.PayInfo(
                    payAmountCents = payInfo.payAmountCents,
                    amountCentsWithoutServiceFee = payInfo.priceCents,
                    serviceFeePercents = payInfo.serviceFeePercents,
                    serviceFeeValue = payInfo.serviceFeeCents.formatCurrency(),
                    // Only a stage-paid order lists its stages, the one being paid marked and the paid ones so named.
                    stages = stages?.takeIf { isStagePay }?.map {
                        BillPayDialogParam.Stage(
                            name = it.name,
                            isCurrentStage = it.step == currentStage?.step,
                            percentValue = it.payPercentValue,
                            priceCents = it.priceCents,
                            statusDescription = if (it.payStatus == ProjectStage.PayStatus.PAY_SUCCESS) "已支付" else null,
                        )
                    },
                    couponName = payload.order?.privilegeCouponName,
                    serviceFeeType = payload.order?.serviceFeeType ?: payload.commission.serviceFeeType,
                ),
                selectedPayMethod = payMethods?.findFirstEnabled(),
                payMethods = payMethods,
                stagePayOptions = null,
                payAccount = payload.payAccount,
                payRemainingTimeMillis = payInfo.remainingMillis.takeIf { it > 0 },
                payTip = payExtra,
                autoPadNavigationBar = true,
            ),
            createBillIfNotExist = null,
            onPaySuccessfully = { page.refreshProjectDetail() },
        )
    }
}
