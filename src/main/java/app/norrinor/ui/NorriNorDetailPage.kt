/*
 * Renders a detail page where a user reviews a product and chooses to reject or agree. The view
 * model owns the page state, the observed buyer and the message, and every composable here reads
 * from it and calls back into it. The bottom bar only records the chosen decision. The confirm
 * dialog then submits that decision in a coroutine. Loading, retry and errors are handed to a
 * loadable wrapper around the body.
 */
package app.norrinor.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppIconButton
import app.dialog.showLoadingDialog
import app.layout.AppLoadable as AppLoadableStateful
import app.layout.AppScaffold
import app.loadable.LoadState
import app.order.audit.AuditDecision
import com.netease.huajia.R
import app.ui.spacer.FilledWeakSpacer
import app.theme.AppTheme
import com.netease.huajia.products.model.ProductForBuyer
import productdetail.ui.ProductDetailPageContent
import product.norrinor.viewmodel.NorriNorDetailState
import product.norrinor.viewmodel.NorriNorDetailViewModel
import kotlinx.coroutines.launch
import app.norrinor.ui.NorriNorConfirmDialog

@Composable
fun NorriNorDetailPage(
    onBackClicked: () -> Unit,
    onReportClicked: () -> Unit,
    viewModel: NorriNorDetailViewModel = viewModel<NorriNorDetailViewModel>()
) {
    val context = LocalContext.current
    // This scope is tied to the composition, so a submit launched from the dialog is cancelled if
    // the page leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val state = viewModel.uiState
    // The buyer stays null until the LiveData holds a value, and while it is null both the bottom
    // bar and the product content stay hidden.
    val buyer = viewModel.buyer.observeAsState().value
    // The scaffold state is remembered, so the snackbar host survives recomposition and the
    // message effect below can share it.
    val scaffoldState = rememberScaffoldState()
    AppScaffold(
        scaffoldState = scaffoldState,
        bottomBar = { NorriNorBottomBar(state, buyer, onReportClicked, viewModel) },
    ) { innerPadding ->
        NorriNorScaffold(state, viewModel, buyer, onBackClicked, innerPadding)
    }
    showLoadingDialog(
        boolean = state.showLoadingDialog.value,
    )
    // The dialog is composed only while auditStatus is non-null. On confirm, the captured decision
    // is submitted with true inside the remembered scope.
    state.auditStatus?.let { decision ->
        NorriNorConfirmDialog(decision, state.confirmDialogShown) {
            coroutineScope.launch {
                viewModel.submitAudit(decision, true)
            }
        }
    }
    val message = state.message
    // Keyed on the current message, so the effect restarts whenever a new message arrives; it reads
    // state again inside, so a blank value after clearing shows nothing.
    LaunchedEffect(message) {
        if (state.message.isNotBlank()) {
            scaffoldState.snackbarHostState.showSnackbar(state.message)
            // The message is cleared only after the snackbar is dismissed, because showSnackbar
            // suspends until then; clearing resets the key so the same message can be shown again
            // later.
            viewModel.clearMessage()
        }
    }
}
@Composable
private fun NorriNorBottomBar(
    state: NorriNorDetailState,
    buyer: ProductForBuyer?,
    onReportClicked: () -> Unit,
    viewModel: NorriNorDetailViewModel,
) {
    // Both conditions must hold for the bar to show. For example, LOADED with a null buyer shows
    // no bar.
    if (state.loadState == LoadState.LOADED && buyer != null) {
        Column(
            modifier = Modifier
                .background(AppTheme.colors.background)
                ,
        ) {
            FilledWeakSpacer()
            // The primary action maps to REJECT and the secondary to AGREE. Neither one submits;
            // each only marks the decision, which brings up the confirm dialog path above.
            ChannelOperationBar(
                onReportClicked = onReportClicked,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                onPrimaryClick = {
                    viewModel.markAuditStatus(AuditDecision.REJECT)
                },
                onSecondaryClick = {
                    viewModel.markAuditStatus(AuditDecision.AGREE)
                },
            )
        }
    }
}

@Composable
private fun NorriNorScaffold(
    state: NorriNorDetailState,
    viewModel: NorriNorDetailViewModel,
    buyer: ProductForBuyer?,
    onBackClicked: () -> Unit,
    innerPadding: PaddingValues,
) {
    // The wrapper gets the load state and error text from state. It calls loadProductDetail to
    // load and writes its state changes back through setLoadableState.
    AppLoadableStateful(
        state = state.loadState,
        errorWithRetryText = state.errorMessage,
        performLoad = {
            viewModel.loadProductDetail()
        },
        updateState = {
            viewModel.setLoadableState(it)
        },
    ) {
        NorriNorBody(innerPadding, buyer, viewModel, onBackClicked)
    }
}

@Composable
private fun NorriNorBody(
    innerPadding: PaddingValues,
    buyer: ProductForBuyer?,
    viewModel: NorriNorDetailViewModel,
    onBackClicked: () -> Unit
) {
    // Box draws later children on top, so the back button declared last overlays the top-left
    // corner of the content.
    Box(
        modifier = Modifier.padding(innerPadding),
        contentAlignment = Alignment.TopStart

    ) {
        // The back button sits outside this check, so the user can always leave even when there is
        // no buyer to show.
        if(buyer != null) {

            ProductDetailPageContent(viewModel = viewModel)
        }
        AppIconButton(
            icon = R.drawable.ic_back,
            modifier = Modifier.padding(10.dp),
            onClick = onBackClicked,
        )
    }
}
