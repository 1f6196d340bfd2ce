/*
 * Shows the product auto-reply settings as a bottom sheet whose visibility comes from the view
 * model's showPageDialog flag, so every close path hides it by setting that flag to false. Edits
 * go through view model setters, and the UI reads the results back from its state. Two sections
 * are optional, each gated by its own state flag: a switch for sending the demand collection
 * table, and a switch for the auto-reply with a text field. Saving checks the reply content, marks
 * the confirmation on the view model and then hides the sheet.
 */
package app.productlisting.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.R
import app.common.showToast
import app.dialog.BottomSheetDialog
import app.route.WebNavigator
import app.ui.spacer.FilledWeakSpacer
import app.composable.custom.AppTipRow
import app.button2.AppButtonSmall
import form.FormSwitchRow
import form.FormCountTextFieldString
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.focus.focusRequester
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.theme.AppTheme
import product.listing.ProductAutoReplyViewModel
import kotlinx.coroutines.delay

/**
 * 商品自动回复设置底部弹窗
 */
@Composable
fun ProductAutoReplyPage(
    onPageDialogDismissed: () -> Unit,
    viewModel: ProductAutoReplyViewModel = viewModel()
) {
    // The click handlers below read this state as captured in the current composition.
    val state = viewModel.state
    val context = LocalContext.current

    // Dismissing only clears the flag through the view model; the caller's onPageDialogDismissed
    // runs from onClosed, not from onDismiss.
    BottomSheetDialog(
        show = state.showPageDialog,
        onDismiss = {
            viewModel.setShowPageDialog(false)
        },
        onClosed = {
            onPageDialogDismissed()
        },
    ) {
        val keyboardController = LocalSoftwareKeyboardController.current
        val colors = AppTheme.colors
        val text = AppTheme.text

        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            AppCommonTopAppBar(
                title = "自动回复设置",
                navigationIcon = NavigationIcon.CLOSE,
                onNavigationClick = {
                    keyboardController?.hide()
                    viewModel.setShowPageDialog(false)
                },
                actions = {
                    AppButtonSmall(
                        text = stringResource(R.string.save),
                        modifier = Modifier.padding(end = 12.dp),
                        onClick = {
                            if (state.isAutoReplyOpen && state.autoReplyContent.isEmpty()) {
                                // When the switch is on and the content is "", this shows a toast
                                // and returns, so the sheet stays open and markConfirmCompleted is
                                // not called. With the switch off, empty content saves. The check
                                // uses isEmpty, so content of only spaces passes.
                                context.showToast("自动回复内容不能为空")
                                return@AppButtonSmall
                            }
                            keyboardController?.hide()
                            viewModel.markConfirmCompleted()
                            viewModel.setShowPageDialog(false)
                        },
                    )
                },
                containerColor = Color.Transparent,
            )
            AppTipRow(
                tip = "在买家拍下后，将自动回复以下内容（仅对当前商品有效）",
            )

            // 自动发送需求收集表
            if (state.showAutoSendDemandTable) {
                FilledWeakSpacer()
                // The subtitle link text appears only while the switch is on and demandActionUrl
                // is neither null nor blank; otherwise it is an empty string. Tapping the action
                // opens demandActionUrl in the web navigator.
                FormSwitchRow(
                    checked = state.isAutoSendDemandTableOpen,
                    onSwitchChange = { viewModel.setAutoSendDemandTableOpen(it) },
                    title = "自动发送需求收集表",
                    subtitle = if (state.isAutoSendDemandTableOpen && !state.demandActionUrl.isNullOrBlank()) {
                        "去设置信息收集表\u202F>"
                    } else {
                        ""
                    },
                    subtitleColor = colors.primary,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 14.dp),
                    onActionClick = {
                        WebNavigator.open(context, state.demandActionUrl)
                    },
                )
            }

            // 自动回复区域
            if (state.showAutoRelyItem) {
                // A spacer comes before each optional section, so no separator appears when the
                // section is hidden.
                FilledWeakSpacer()
                FormSwitchRow(
                    checked = state.isAutoReplyOpen,
                    onSwitchChange = { viewModel.setAutoReplyOpen(it) },
                    title = "拍下订单自动回复",
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 14.dp),
                )

                // The text field and the rules tip are composed only while auto-reply is on.
                // Turning the switch off removes them, but autoReplyContent stays in the view
                // model state.
                if (state.isAutoReplyOpen) {
                    // The requester is remembered inside this branch, so a new one is created each
                    // time the switch turns the branch back on.
                    val focusReq = remember { FocusRequester() }
                    // The weight(1f) modifier lets the field fill the Column's remaining height,
                    // and input is counted against a limit of 500.
                    FormCountTextFieldString(
                        value = state.autoReplyContent,
                        onValueChange = { viewModel.setAutoReplyContent(it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp)
                            .background(colors.background, MaterialTheme.shapes.small)
                            .focusRequester(focusReq),
                        placeholder = "请输入具体回复内容...",
                        maxCount = 500,
                        singleLine = false,
                    )

                    AppTipRow(
                        modifier = Modifier.padding(bottom = 8.dp),
                        tip = "严禁发布引导站外交易、提前确认收稿等内容，违规将受到下架、取消认证、封禁账号等处罚。",
                    )

                    // 打开后让 TextField 获焦并弹键盘
                    LaunchedEffect(Unit) {
                        // Keyed on Unit, this effect runs once per entry of the branch into
                        // composition. For example, switching auto-reply off and on again focuses
                        // the field and shows the keyboard again.
                        delay(100)
                        focusReq.requestFocus()
                        keyboardController?.show()
                    }
                }
            }
        }
    }
}
