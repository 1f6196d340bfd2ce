package app.route

import android.content.Context
import app.common.showToast
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.project_detail.model.PayOrderInfo

/**
 * Pays the current stage of a commission order. The stage cashier is not in the build: this
 * stand-in leaves the stage unpaid and says so.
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
        context.showToast("暂不支持支付")
    }
}
