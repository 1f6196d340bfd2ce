/*
 * Builds the project order's pay bottom sheet from state its caller owns: the amount, the selected
 * pay method kept in a MutableState, and callbacks for selecting, paying and closing. The title
 * bar shows the amount, the content slot stacks the caller's fee rows above the pay method list,
 * and the pay button is enabled only while a method is selected. payDialogInfoItem lays out one
 * such fee row.
 */
package obbevo.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.common.formatCurrency
import app.ui.divider.ListDivider
import com.netease.huajia.R
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import dialog.BottomSheetDialogScaffold
import dialog.BottomSheetTitle
import pay.ui.PayMethodLayout
import pay.ui.SelectedPayMethod

/**
 * The pay sheet of a project order: the amount to pay, the caller's fee rows, the pay methods and the pay button, which
 * hands on the chosen method (none chosen, nothing). Held by no file: written from DalsaRenDialog's call, after the bill
 * pay sheet (`billpay.BillPayDialogContent`).
 */
@Composable
internal fun DalsaRenDialogContent(
    param: PayDialogParam,
    content: @Composable () -> Unit,
    payAmountCents: Long?,
    selectedPayMethod: MutableState<SelectedPayMethod?>,
    onPayClicked: (SelectedPayMethod) -> Unit,
    order: PayAccountForOrder?,
    payMethods: List<PayMethod>?,
    onSelectPayMethod: (SelectedPayMethod) -> Unit,
    setShouldShowToFalse: () -> Unit,
) {
    BottomSheetDialogScaffold(
        Modifier.fillMaxWidth(),
        topBar = {
            Column(Modifier.fillMaxWidth()) {
                // Closing goes through setShouldShowToFalse, so the caller decides whether the
                // sheet hides; nothing here changes visibility itself.
                BottomSheetTitle(stringResource(R.string.bill_pay_dialog_title), onClose = setShouldShowToFalse)
                // An explicit payAmountCents wins over the param's price; with payAmountCents null
                // and payPriceCents 1250, the formatted 1250 cents is shown.
                Text(
                    (payAmountCents ?: param.payPriceCents).formatCurrency(),
                    Modifier.align(Alignment.CenterHorizontally).padding(top = 18.dp),
                    MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.h5
                )
            }
        },
        bottomBar = {
            Column {
                ListDivider()
                // Enabled follows the selection, and onClick reads selectedPayMethod again and
                // returns early on null, so onPayClicked never receives null even if the selection
                // was cleared before the click landed.
                AppButtonLarge(
                    "立即付款",
                    Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
                    selectedPayMethod.value != null,
                    onClick = { onPayClicked(selectedPayMethod.value ?: return@AppButtonLarge) }
                )
            }
        },
        content = {
            content()
            if (!payMethods.isNullOrEmpty()) {
                // Skipped when payMethods is null or empty. This composable never writes
                // selectedPayMethod itself: the caller's onSelectPayMethod must update it, or the
                // button stays disabled.
                PayMethodLayout(
                    payMethods,
                    selectedPayMethod.value,
                    false,
                    PaddingValues(12.dp),
                    PaddingValues(vertical = 12.dp),
                    onSelected = onSelectPayMethod
                )
            }
        }
    )
}

/** One fee row of the pay sheet: its title with an optional suffix (the rate), and the amount or else the text. */
@Composable
internal fun payDialogInfoItem(title: String, titleSuffix: String?, valueCents: Long?, valueText: String? = null) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null or blank suffix drops the brackets; title "Fee" with suffix "5" reads "Fee(5%)".
        Text(
            if (titleSuffix.isNullOrBlank()) title else "$title($titleSuffix%)",
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.body2
        )
        // valueCents takes precedence over valueText, and with both null this side is empty;
        // weight(1f) lets the value fill the rest of the row, aligned to the end.
        Text(
            valueCents?.formatCurrency() ?: valueText.orEmpty(),
            Modifier.weight(1f).padding(start = 8.dp),
            MaterialTheme.colors.onSurface,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.body2
        )
    }
}
