/*
 * Shows a bottom-sheet payment dialog for a negotiated price that passes the bill, pay methods,
 * account, coupon and fee texts to showDialogContent. A pay click goes to the caller's callback
 * and then dismisses the sheet. Dragging cannot change the sheet's state. Its height is two thirds
 * of the screen height, so a 2000 px screen gives 1340 px. Without an activity, dialogHeight is
 * null.
 */
package app.negotiation.pay

import pay.ui.SelectedPayMethod
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import composable.dialog.ComposeBottomDialogFragment
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.NegotiationPayBill
import coreui.CoreActivity
import app.util2.InsetsUtils

class PriceNegotiationPayDialog(
    private val activity: CoreActivity?,
    private val bill: NegotiationPayBill?,
    private val payMethods: List<PayMethod>?,
    private val payAccount: PayAccountForOrder?,
    private val couponName: String?,
    private val onPayClicked: (SelectedPayMethod) -> Unit,
    private val bigAmountServiceFeeDesc: String? = null,
    private val bigAmountServiceFeeTip: String? = null
) : ComposeBottomDialogFragment(canChangeBehaviorStateByDragging = false, dialogHeight = activity?.run { (InsetsUtils.getScreenSize(this).height * 0.67f).toInt() }) {

    // Only the no-argument constructor sets this to false.
    private var initialized: Boolean = true

    @Composable
    override fun ColumnScope.DialogContent() {
        showDialogContent(
            bill = bill,
            payMethods = payMethods,
            payAccount = payAccount,
            onPayClicked = ::handlePayClick,
            onDismiss = ::dismissDialog,
            couponName = couponName,
            bigAmountServiceFeeDesc = bigAmountServiceFeeDesc,
            bigAmountServiceFeeTip = bigAmountServiceFeeTip
        )
    }

    override fun onResume() {
        super.onResume()
        // An instance from the no-argument constructor holds null data and an empty pay callback,
        // so it closes as soon as it resumes.
        if (!initialized) dismissDialog()
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun handlePayClick(selectedPayMethod: SelectedPayMethod) {
        onPayClicked(selectedPayMethod)
        // The caller's callback runs before the sheet closes.
        dismiss()
    }

    // 无参构造创建的实例使用空的支付回调，并会在onResume时直接关闭
    @Deprecated("无参构造不持有支付回调")
    constructor() : this(null, null, null, null, null, onPayClicked = { }) {
        initialized = false
    }
}
