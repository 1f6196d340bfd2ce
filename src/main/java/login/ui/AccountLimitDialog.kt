package login.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import common.CommonStrings
import app.dialog.baseAlertDialog
import app.login2.LoginStrings
import app.route.WebNavigator

/**
 * 账号限制弹窗
 *
 * @param shouldShow 控制弹窗显示状态的可变状态
 * @param title 自定义弹窗标题，若为 null 则使用默认标题
 * @param content 非空白时，确认按钮会打开的链接
 * @param onDismiss 传给弹窗的关闭回调
 */
@Composable
public fun AccountLimitDialog(
    shouldShow: MutableState<Boolean>,
    title: String? = null,
    content: String? = null,
    onDismiss: () -> Unit = {}
) {
    // Read the context here because onConfirm runs outside composition, where LocalContext cannot
    // be read.
    val context = LocalContext.current
    // content 非空白时，确认按钮打开该链接
    val isContactCustomerService = content?.isNotBlank() ?: false

    // 设置默认标题
    val dialogTitle = title ?: stringResource(LoginStrings.defaultTitle)

    // The button label, body text and confirm action all depend on the same flag, so the support
    // label only appears when a link will actually open.
    baseAlertDialog(
        showDialog = shouldShow,
        title = dialogTitle,
        confirmText = stringResource(
            if (isContactCustomerService) LoginStrings.supportButton else CommonStrings.confirm
        ),
        text = AnnotatedString(if (isContactCustomerService) {
            // A support hint appears only when a link exists. Otherwise the body is an empty
            // string.
            stringResource(LoginStrings.contentText)
        } else {
            ""
        }),
        onTextClick = {},
        onConfirm = {
            // The overload's button does not close the dialog: confirming closes it, as LoginConfigsDialog's does.
            shouldShow.value = false
            onDismiss()
            // 打开 content 指向的链接
            if (isContactCustomerService) {
                // This runs only when content is non-blank, so null, empty or whitespace-only
                // values never reach the navigator.
                WebNavigator.open(
                    context = context,
                    url = content
                )
            }
        },
        onDismiss = onDismiss
    )
}
