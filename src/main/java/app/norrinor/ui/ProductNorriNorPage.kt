/*
 * Shows the audits awaiting the user's vote, taken from the view model's shared audit state, in a
 * list that loads and retries. Tapping a row opens its detail, and its bar reports, rejects or
 * agrees. Reject and agree call prepareAudit with the row's auditId. While the state's auditParams
 * holds a decision, the confirm dialog shows, and confirming submits those params with a toast.
 */
package app.norrinor.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.showLoadingDialog
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.order.audit.AuditDecision
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import com.netease.huajia.product_channel_audit.model.ProductForAudit
import product.norrinor.viewmodel.AwaitingAuditViewModel

/**
 * The channel label votes awaiting the user. Written from its caller (ProductNorriNorActivity) and
 * the view model it shares: no file holds it. A tap on a row opens the audit's detail; each row
 * reports, rejects or approves, the decision confirmed first (NorriNorConfirmDialog).
 */
@Composable
fun ProductNorriNorPage(
    onBack: () -> Unit,
    viewAuditDetail: (ProductForAudit) -> Unit,
    reportProduct: (ProductForAudit) -> Unit,
    viewModel: AwaitingAuditViewModel = viewModel(),
) {
    val state = viewModel.auditState
    // The top bar's title is the name of the view model's selectedItem, not the name of any audit
    // row.
    AppScaffold(
        topBar = { AppCommonTopAppBar(title = viewModel.selectedItem.value.name, onNavigationClick = onBack) },
    ) { padding ->
        AppLoadable(
            state = state.loadState,
            errorWithRetryText = state.errorMessage.value,
            performLoad = { state.loadProductsForAudit(shouldUpdateDataForEmpty = true) },
        ) {
            LazyColumn(modifier = Modifier.padding(padding)) {
                // Rows are keyed by auditId, which must be unique within productsForAudit because
                // LazyColumn rejects duplicate keys.
                items(state.productsForAudit, key = { it.auditId }) { product ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { viewAuditDetail(product) }
                            .padding(16.dp),
                    ) {
                        Text(text = product.productName, style = AppTheme.text.body1)
                        Text(text = product.subChannelShowName, style = AppTheme.text.body2)
                        // The primary action maps to REJECT and the secondary to AGREE, each with
                        // this row's auditId.
                        ChannelOperationBar(
                            onReportClicked = { reportProduct(product) },
                            modifier = Modifier.padding(top = 12.dp),
                            onPrimaryClick = { state.prepareAudit(AuditDecision.REJECT, product.auditId) },
                            onSecondaryClick = { state.prepareAudit(AuditDecision.AGREE, product.auditId) },
                        )
                    }
                }
            }
        }
    }
    // Placed after the scaffold, so the loading dialog draws over the list while
    // loadingDialogShown is true.
    showLoadingDialog(boolean = viewModel.loadingDialogShown.value)
    // params is read once per composition. The dialog receives params.status, and confirming
    // submits exactly these params.
    state.auditParams?.let { params ->
        NorriNorConfirmDialog(params.status, state.detailVisible) {
            state.submitAudit(params, shouldToast = true)
        }
    }
}
