/*
 * Immutable screen state for paying a project order, grouping load status, dialog visibility
 * flags, the order preview and the user's payment choices; its defaults describe a screen still
 * loading, with every dialog hidden and nothing selected or billed.
 */
package app.order.pay

import app.loadable.LoadState
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.obbevo_base.model.ProjectOrderPreviewInfo
import pay.ui.SelectedPayMethod

data class DalsaRenUIState(
    val loadableState: LoadState = LoadState.LOADING,
    val loadableErrMsg: String = "",
    val showLoadingDialog: Boolean = false,
    val showPayResultMissingDialog: Boolean = false,
    val showPaySuccessDialog: Boolean = false,
    val applyId: String = "",
    val projectOrderPreviewInfo: ProjectOrderPreviewInfo? = null,
    val selectedPayMethod: SelectedPayMethod? = null,
    val selectedStagePayOption: ProjectOrderPreviewInfo.StagePayOption? = null,
    val payAccount: PayAccountForOrder? = null,
    val bill: BillForProjectOrder? = null,
    val shouldCheckPayStatusWhenActivityResumed: Boolean = false,
    val showOrderPayDialog: Boolean = false

)
