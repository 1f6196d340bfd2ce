/*
 * Builds a payment bottom sheet. PayContent lists the order amount, service fee and coupon rows,
 * but only when the buyer pays the service fee. DalsaRenDialog keeps the selected pay method in
 * remembered state and hands it to DalsaRenDialogContent. It also wraps the pay callback so that
 * paying closes the sheet.
 */
package obbevo.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.dialog.BottomSheetDialog
import app.order.file.PayType
import app.pay3.findFirstEnabled
import app.ui.spacer.FilledGroupSpacer
import app.ui.spacer.GroupSpacer
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import pay.ui.SelectedPayMethod
import paymethod.createSelection
import com.netease.huajia.R as Res

/**
 * When serviceFeeType is anything other than BUYER_PAY, only the spacers render. The amount row's
 * label depends on isNodeFee.
 */
@Composable
private fun PayContent(modifier: Modifier = Modifier, param: PayDialogParam, isNodeFee: Boolean) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        GroupSpacer()
        if (param.serviceFeeType == PayType.BUYER_PAY) {
            payDialogInfoItem(
                if (isNodeFee) "节点稿酬" else "订单金额", null, param.priceCents
            )
            // The service fee row takes the rate and serviceFeeCents in the positions the amount row
            // gives to null and priceCents.
            payDialogInfoItem(
                "服务费",
                param.payRate,
                param.serviceFeeCents
            )
            // The coupon row passes null in both the rate and amount positions, and couponName as
            // a fourth argument.
            payDialogInfoItem(
                stringResource(Res.string.coupon_title), null, null, param.couponName
            )
        }
        GroupSpacer()
        FilledGroupSpacer()
    }
}


/**
 * The selection lives inside the sheet's content. onSelectPayMethod is the only path that changes
 * it after the initial preselection.
 */
@Composable
fun DalsaRenDialog(
    shouldShow: Boolean,
    payMethods: List<PayMethod>?,
    param: PayDialogParam,
    isNodeFee: Boolean,
    payAmountCents: Long? = null,
    order: PayAccountForOrder?,
    onPayClicked: (SelectedPayMethod) -> Unit,
    setShouldShowToFalse: () -> Unit,
) {
    BottomSheetDialog(
        show = shouldShow,
        onDismiss = setShouldShowToFalse,
        dismissOnClickOutside = true,
        content = {
            // Preselect the first enabled method, preferring the first bound bank card
            val selectedPayMethod = remember {
                // The state starts as null if payMethods is null or findFirstEnabled yields
                // nothing. bankCardId is null when order is null or has no bank cards. Because
                // remember has no keys, later changes to payMethods or order do not reset this
                // selection.
                mutableStateOf(payMethods?.findFirstEnabled()?.let {
                    createSelection(
                        payMethod = it, bankCardId = order?.bankcards?.firstOrNull()?.payId
                    )
                })
            }

            val onPayClickedAndDismiss = remember(onPayClicked, setShouldShowToFalse) {
                { selectedMethod: SelectedPayMethod ->
                    onPayClicked(selectedMethod)
                    // The caller's callback runs first, then the sheet is hidden, so onPayClicked
                    // still sees the dialog as shown.
                    setShouldShowToFalse()
                }
            }

            DalsaRenDialogContent(
                param = param,
                content = {
                    PayContent(
                        param = param,
                        isNodeFee = isNodeFee,
                    )
                },
                payAmountCents = payAmountCents,
                selectedPayMethod = selectedPayMethod,
                onPayClicked = onPayClickedAndDismiss,
                order = order,
                payMethods = payMethods,
                onSelectPayMethod = remember { { selectedPayMethod.value = it } },
                setShouldShowToFalse = setShouldShowToFalse,
            )
        })
}
