/*
 * Shows one order's details on a screen with an app bar for going back and a bottom bar with
 * delete and edit buttons. The body shows the title, price, status, buyer nickname, deadline and
 * an optional note, all read from the view model's uiState. The UI does not call the view model
 * directly for dialogs; it sets flags on uiState (updating, retryAvailable, loadStatus), and
 * DialogBlock reads those flags to show the delete confirmation and the status picker. Edit emits
 * a RouteToEditingPage event on the view model's events flow from a coroutine.
 */
package app.schedule.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppSecondaryButtonLarge
import app.button2.AppButtonLarge as appButtonLarge
import app.common.formatCurrency
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.dialog.showLoadingDialog
import app.dialog.basicAlertDialog
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.projects.ui.StatusTag
import com.netease.huajia.R
import app.res2.DrawableRes
import app.text.TimeFormatter
import app.theme.AppTheme
import app.ui.spacer.LineSpacer
import app.ui.spacer.GroupSpacer as TopSpacer
import buyer.schedule.ThirdPartyOrderDetailViewModel
import appbar.AppCommonTopAppBar
import kotlinx.coroutines.launch

/**
 * The screen's entry point; callers normally rely on the default viewModel() so that the page and
 * DialogBlock resolve the same view model instance from the same owner.
 */
@Composable
fun ThirdPartyOrderDetailPage(
    onBackClicked: () -> Unit,
    viewModel: ThirdPartyOrderDetailViewModel = viewModel(),
) {
    // Needed because the button's onClick is not a suspend lambda but events.emit is a suspend
    // call.
    val scope = rememberCoroutineScope()
    // Lambdas below write straight into this state object, so any change is seen by every
    // composable that reads it, including DialogBlock.
    val uiState = viewModel.uiState
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = "订单详情",
                onNavigationClick = onBackClicked,
            )
        },
        bottomBar = {
            Column {
                LineSpacer()
                Row(
                    modifier = Modifier
                        .background(MaterialTheme.colors.surface)
                        .padding(start = 16.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Does not delete anything here; setting updating only makes DialogBlock show
                    // the confirmation, and deletion happens only on its positive answer.
                    AppSecondaryButtonLarge(
                        text = "删除订单",
                        modifier = Modifier.weight(1f),
                        onClick = { uiState.updating = true },
                    )
                    // While orderDetail is still null, for example before the first load, the
                    // click returns early and no navigation event is emitted.
                    appButtonLarge(
                        text = "编辑",
                        modifier = Modifier.weight(1f),
                        onClick = {
                            val detail = uiState.orderDetail ?: return@appButtonLarge
                            scope.launch {
                                // The current detail is captured before launching, so the event
                                // carries the order exactly as it was shown when tapped.
                                viewModel.events.emit(
                                    ThirdPartyOrderDetailViewModel.UiEvent.RouteToEditingPage(detail)
                                )
                            }
                        },
                    )
                }
            }
        },
        content = {
            AppLoadable(
                state = uiState.loadStatus,
                errorWithRetryText = uiState.errorMessage,
                updateState = { uiState.loadStatus = it },
                performLoad = { viewModel.loadData(true) },
            ) {
                // PageContent draws nothing at all when orderDetail is null, even if loadStatus
                // says loading has finished.
                PageContent(uiState)
            }
        },
    )
    // Composed beside the scaffold rather than inside it, so the dialogs appear over the whole
    // page whatever the load state is.
    DialogBlock()
}

/**
 * Obtains its own view model through viewModel() instead of taking the page's instance as a
 * parameter, so it shares state with the page only when both resolve to the same owner's instance.
 */
@Composable
private fun DialogBlock(viewModel: ThirdPartyOrderDetailViewModel = viewModel()) {
    val state = viewModel.uiState
    // The loading dialog follows loadingVisible directly; this composable never changes that flag.
    showLoadingDialog(state.loadingVisible)
    // A null config and an empty option list are handled the same way: the picker is never
    // composed, so setting retryAvailable has no visible effect.
    val options = state.config?.orderStatusOptions
    if (!options.isNullOrEmpty()) {
        // Visibility is tied to retryAvailable, and setShouldShowToFalse clears that flag when the
        // dialog asks to hide itself.
        ParamSelectDialog(
            show = state.retryAvailable,
            title = "更改订单状态",
            paramList = options.map { DialogParamData(it.title, it.value) },
            selectedParamList = listOfNotNull(state.getSelectedStatusOption()?.let { DialogParamData(it.value, it.value) }),
            setShouldShowToFalse = { state.retryAvailable = false },
            onSelectedListAlt = { dialogParamDataList ->
                val value = dialogParamDataList.firstOrNull()?.value
                val option = options.find { it.value == value }
                if (option != null) {
                    viewModel.updateOrderStatus(option)
                }
            },
        )
    }
    // The confirm dialog is composed only while updating is true; either answer clears it, and deleteOrder sets
    // deleting once the order is gone.
    if (state.updating) {
        // Both buttons clear updating before doing anything else, so the dialog leaves composition
        // on the next recomposition whichever button is pressed.
        basicAlertDialog(
            title = "确定从档期中删除此订单吗？",
            positiveText = stringResource(R.string.confirm),
            negativeText = stringResource(R.string.cancel),
            onPositiveClicked = { state.updating = false; viewModel.deleteOrder() },
            onDismiss = { state.updating = false },
        )
    }
}

/**
 * Takes the state object instead of the view model, so the only writes made here are the
 * retryAvailable flag from the status row.
 */
@Composable
private fun PageContent(uiState: ThirdPartyOrderDetailViewModel.UiState) {
    // Returns before laying anything out, so the page stays blank until a detail exists.
    val detail = uiState.orderDetail ?: return
    Column(Modifier.verticalScroll(rememberScrollState())) {
        TopSpacer()
        Column(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                detail.title,
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.subtitle1,
            )
            // SpaceBetween pushes the price to the start and the status tag to the end; when there
            // is no selected option, the price stands alone.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    detail.priceCents.formatCurrency(),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.h6,
                )
                uiState.getSelectedStatusOption()?.let { option ->
                    StatusTag(option.title, AppTheme.colors.primary)
                }
            }
        }
        LineSpacer()
        Column(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(horizontal = 12.dp, vertical = 6.dp),
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    "买家昵称",
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.body2,
                )
                // weight(1f) lets the value fill the width left after the label, and TextAlign.End
                // keeps it against the right edge; long nicknames wrap inside that space.
                Text(
                    detail.buyerNickname,
                    Modifier.weight(1f),
                    color = MaterialTheme.colors.onSurface,
                    textAlign = TextAlign.End,
                    style = AppTheme.text.body2,
                )
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    "截稿时间",
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.body2,
                )
                // Multiplying by 1000 turns the stored seconds into milliseconds before
                // formatting; for example, 90 seconds becomes 90000.
                Text(
                    TimeFormatter.formatDateTime(detail.deadlineTsSecs * 1000, false, false, false),
                    Modifier.weight(1f),
                    color = MaterialTheme.colors.onSurface,
                    textAlign = TextAlign.End,
                    style = AppTheme.text.body2,
                )
            }
            // The status row only appears when getSelectedStatusOption finds a match, which is the
            // same condition used for the tag above. Tapping it shows a picker only if DialogBlock
            // also has a non-empty options list.
            uiState.getSelectedStatusOption()?.let { option ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "订单状态",
                        Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.text.body2,
                    )
                    // Tapping the current status opens the status selection dialog
                    Row(
                        Modifier
                            .clickable { uiState.retryAvailable = true }
                            .padding(horizontal = 0.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            option.title,
                            Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                            color = MaterialTheme.colors.onSurface,
                            style = AppTheme.text.body2,
                        )
                        // A null contentDescription marks the arrow as decorative for
                        // accessibility, and Color.Unspecified keeps the drawable's own colours
                        // rather than tinting it.
                        Icon(
                            painterResource(DrawableRes.ic_arrow_right),
                            contentDescription = null,
                            tint = Color.Unspecified,
                        )
                    }
                }
            }
            // Both a null note and an empty note skip the whole section, label included.
            detail.note?.takeIf { it.isNotEmpty() }?.let { note ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 6.dp),
                ) {
                    Text(
                        "备注",
                        Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.text.body2,
                    )
                    // Modifier order matters here: the first 12dp top padding sits outside the
                    // tinted rounded background, and the final 8dp padding sits inside it around
                    // the text.
                    Text(
                        note,
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp)
                            .background(MaterialTheme.colors.onSurface.copy(alpha = 0.05f), RoundedCornerShape(4.dp))
                            .padding(8.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.body2,
                    )
                }
            }
        }
    }
}
