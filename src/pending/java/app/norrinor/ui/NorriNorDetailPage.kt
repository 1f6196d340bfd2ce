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
import app.layout.AppLoadableStateful
import app.layout.AppScaffold
import app.loadable.LoadState
import app.order.audit.AuditDecision
import app.res2.AppIcon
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
    val coroutineScope = rememberCoroutineScope()
    val state = viewModel.uiState
    val buyer = viewModel.product.observeAsState().value
    val scaffoldState = rememberScaffoldState()
    AppScaffold(
        scaffoldState = scaffoldState,
        bottomBar = { NorriNorBottomBar(state, buyer, onReportClicked, viewModel) },
    ) { innerPadding ->
        NorriNorScaffold(state, viewModel, buyer, onBackClicked, innerPadding)
    }
    // The loading dialog follows the view model's loading flag, which is separate from the page
    // load state.
    showLoadingDialog(
        loading = state.loading.value,
    )
    // The confirm dialog appears only while a decision is marked; the confirm action submits that
    // same decision with the second argument set to true.
    state.auditStatus?.let { decision ->
        NorriNorConfirmDialog(decision, state.auditSubmitted) {
            // submitAudit suspends, so it runs in a scope tied to this composition and is
            // cancelled if the page leaves.
            coroutineScope.launch {
                viewModel.submitAudit(decision, true)
            }
        }
    }
    val subChannel = state.subChannelShowName2
    // Keyed on the current name, so the effect restarts whenever a new name arrives; it reads
    // state again inside, so a blank value after clearing shows nothing.
    LaunchedEffect(subChannel) {
        if (state.subChannelShowName2.isNotBlank()) {
            scaffoldState.snackbarHostState.showSnackbar(state.subChannelShowName2)
            // The name is cleared only after the snackbar is dismissed, because showSnackbar
            // suspends until then; clearing resets the key so the same name can be shown again
            // later.
            viewModel.clearSubChannelName()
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
    // The approve and reject bar stays hidden until loading has finished and product data exists,
    // so no decision can be marked before the product is shown.
    if (state.loadState == LoadState.LOADED && buyer != null) {
        Column(
            modifier = Modifier
                .background(AppTheme.colors.background)
                ,
        ) {
            FilledWeakSpacer()
            ChannelOperationBar(
                onReport = onReportClicked,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                onReject = {
                    viewModel.markAuditStatus(AuditDecision.REJECT)
                },
                onAgree = {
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
    // Load state is owned by the view model; this wrapper reports changes back through
    // updateLoadState and retries through loadProductDetail.
    AppLoadableStateful(
        loadState = state.loadState,
        targetState = state.productId,
        reload = {
            viewModel.loadProductDetail()
        },
        onChangeLoadState = {
            viewModel.updateLoadState(it)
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
    Box(
        modifier = Modifier.padding(innerPadding),
        contentAlignment = Alignment.TopStart

    ) {
        if(buyer != null) {

            ProductDetailPageContent(viewModel = viewModel)
        }
        // The back button is drawn after the content inside the Box, so it stays on top and works
        // even when no product has loaded.
        AppIconButton(
            id = AppIcon.BACK,
            modifier = Modifier.padding(10.dp),
            onClick = onBackClicked,
        )
    }
}
