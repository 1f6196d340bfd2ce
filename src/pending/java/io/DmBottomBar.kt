/*
 * Renders the bottom bar of the confirm-order screen: an optional agreement checkbox row above a
 * row with a contact button and a pay button. It reads two values from the view model: isCanPay
 * drives the checkbox, and payStateDM.state decides whether paying can start. Every user action
 * goes out through a caller-supplied callback, so the bar itself never writes to the view model.
 */
package io

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppSquareIconButtonDM
import app.button2.appButtonLarge
import workflow.model.AgreementWrapper
import app.composable.custom.showAgreementCheckRow
import app.pay2.PayState
import app.theme.AppTheme
import com.netease.huajia.product_order_preview.DmConfirmOrderViewModel
import messages.BaseMessageData
import resources.AppDrawables
import resources.AppStrings

@Composable
fun DmBottomBar(
    viewModel: DmConfirmOrderViewModel,
    agreements: List<AgreementWrapper>,
    onContactArtist: () -> Unit,
    onPayNow: () -> Unit,
    onAgreementChecked: (Boolean) -> Unit,
    onAgreementClick: (AgreementWrapper) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Same inset is used for the sides of the agreement row and for all four sides of the button
    // row.
    val padding = 12.dp
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .border(0.5.dp, AppTheme.colors.line.primary, RoundedCornerShape(0.dp))
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With an empty agreements list the row is left out entirely, so isCanPay is not shown
        // anywhere in the bar.
        if (agreements.isNotEmpty()) {
            showAgreementCheckRow(
                items = agreements,
                isChecked = viewModel.isCanPay,
                onCheckChanged = {
                    onAgreementChecked.invoke(!viewModel.isCanPay)
                },
                onItemClicked = onAgreementClick,
                modifier = Modifier
                    .padding(start = padding, top = 5.dp, end = padding),
                space = 5.dp,
                additionalText = stringResource(BaseMessageData.agreementHint)
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(padding),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AppSquareIconButtonDM(
                text = "联系画师",
                iconResId = AppDrawables.contactIcon,
                textColor = MaterialTheme.colorScheme.primary,
                onClick = onContactArtist
            )
            // This when is used as a value and has no else branch, so it covers every PayState
            // case. Adding a new PayState subtype breaks compilation here until it is put in one
            // of the two groups.
            val canPayState = when (viewModel.payStateDM.state) {
                PayState.Redirecting, PayState.Syncing, PayState.Succeeded -> false
                PayState.Idle, is PayState.Pending -> true
            }
            // Enabled depends only on the pay state, not on the agreement checkbox, so the bar
            // does not block payment when the agreement is unchecked.
            appButtonLarge(
                text = stringResource(AppStrings.payNow),
                enabled = canPayState,
                onClick = onPayNow
            )
        }
    }
}
