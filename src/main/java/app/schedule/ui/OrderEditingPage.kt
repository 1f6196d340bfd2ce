/*
 * A Compose screen that reads the view model's uiState once per composition and writes each edit
 * straight into that state object. The only calls back into the view model are submitOrder from
 * the save button and loadOrderConfig from AppLoadable's load and retry.
 */
package app.schedule.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButtonLarge
import app.common.formatDateTime
import app.layout.AppLoadable
import app.layout.AppScaffold
import appbar.AppCommonTopAppBar
import buyer.schedule.ThirdPartyOrderEditingViewModel
import form.FormNameValueRow
import form.FormTextInputRow

/**
 * The off-site order form: its title, price, buyer, deadline, status and note, over the editing view model's state
 * (the deadline and note open the dialog block's sheets); submit saves it. Written from its caller and that state.
 */
@Composable
fun OrderEditingPage(onReturn: () -> Unit, viewModel: ThirdPartyOrderEditingViewModel = viewModel()) {
    val state = viewModel.uiState
    // The title depends on state.existOrder: null gives the add-order title, and any order gives
    // the edit-order one. Save stays disabled until state.isReadyToSubmit is true, and it is
    // disabled again while state.submitting is true.
    AppScaffold(
        topBar = { AppCommonTopAppBar(title = if (state.existOrder == null) "添加订单" else "编辑订单", onNavigationClick = onReturn) },
        bottomBar = {
            AppButtonLarge(
                text = "保存",
                modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
                enabled = state.isReadyToSubmit && !state.submitting,
                onClick = { viewModel.submitOrder() },
            )
        },
    ) {
        // AppLoadable gets loadOrderConfig as its load, writes its load state back into
        // state.loadState, and shows state.remark as its error text.
        AppLoadable(state = state.loadState, errorWithRetryText = state.remark, updateState = { state.loadState = it }, performLoad = { viewModel.loadOrderConfig() }) {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                FormTextInputRow(title = "订单名称", text = state.timeText, placeholder = "必填") { state.timeText = it }
                FormTextInputRow(title = "金额", text = state.priceText, placeholder = "必填") { state.priceText = it }
                FormTextInputRow(title = "买家昵称", text = state.buyerName, placeholder = "必填") { state.buyerName = it }
                // The deadline is divided by 1000 before formatting, so a stored 5000 is passed as
                // 5. With no timestamp the row gets null and shows its hint.
                FormNameValueRow(name = "截稿时间", value = state.timestamp?.let { formatDateTime(it / 1000) }, hint = "请选择", onClick = { state.editable = true })
                // There is one row per status option of the loaded config, and none while
                // state.config is null. The option equal to state.selectedOption gets a check-mark
                // prefix, and a tap makes that option the selected one.
                state.config?.orderStatusOptions?.forEach { option ->
                    FormNameValueRow(
                        name = if (option == state.selectedOption) "✓ ${option.title}" else option.title,
                        value = null,
                        onClick = { state.selectedOption = option },
                    )
                }
                // An empty note is passed as null, like a missing note, so both show the hint.
                FormNameValueRow(name = "备注", value = state.note?.takeIf { it.isNotEmpty() }, hint = "选填", onClick = { state.edited = true })
            }
        }
    }
}
