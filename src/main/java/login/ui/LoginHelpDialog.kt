/*
 * Shows a bottom sheet with two tappable web links for login trouble (password recovery and
 * account change) and a cancel button. The caller owns visibility: it passes isShowing in and gets
 * setShowToFalse back, which both sheet dismissal and the cancel button call. The context is read
 * once at the top and handed down, so link clicks can pass it to private helpers that give a
 * constant address to WebNavigator.open.
 */
package login.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material.MaterialTheme
import app.button2.AppHollowButton
import app.dialog.BottomSheetDialog
import common.CommonStrings
import app.login2.LoginStrings
import app.route.WebNavigator

/**
 * 登录帮助弹窗
 */
@Composable
fun showLoginHelpDialog(
    isShowing: Boolean,
    setShowToFalse: () -> Unit
) {
    // Read here during composition because the click lambdas below run outside composition, where
    // LocalContext.current cannot be read.
    val context = LocalContext.current
    // onDismiss and the cancel button share setShowToFalse, so every way of closing the sheet
    // reports to the caller in the same way.
    BottomSheetDialog(
        show = isShowing,
        onDismiss = setShowToFalse,
    ) {
        Column {
            LoginHelpContent(
                context = context,
                setShowToFalse = setShowToFalse,
                sheet = this,
            )
        }
    }
}

/**
 * 登录帮助对话框内容
 *
 * @param context Android 上下文
 * @param setShowToFalse 关闭对话框的回调
 * @param sheet 底部弹窗作用域
 */
@Composable
private fun LoginHelpContent(
    context: Context,
    setShowToFalse: () -> Unit,
    sheet: ColumnScope,
) {
    // Side padding is 24dp and top padding is zero, because the first Spacer supplies the top gap.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(24.dp))

        // The click handler ignores the tapped character offset, so a tap anywhere on the text
        // opens the page. The sheet stays open afterwards because setShowToFalse is not called.
        ClickableText(
            text = AnnotatedString(stringResource(LoginStrings.findPasswordLink)),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 0.dp, vertical = 18.dp),
            style = MaterialTheme.typography.subtitle1.copy(textAlign = TextAlign.Center).copy(color = MaterialTheme.colors.onSurface),
            onClick = {
                openPasswordFindPage(context)
            },
        )

        // Uses the same layout and style as the link above; only the label and the target page
        // differ.
        ClickableText(
            text = AnnotatedString(stringResource(LoginStrings.changeAccountLink)),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 0.dp, vertical = 18.dp),
            style = MaterialTheme.typography.subtitle1.copy(textAlign = TextAlign.Center).copy(color = MaterialTheme.colors.onSurface),
            onClick = {
                openAccountChangePage(context)
            },
        )

        Spacer(modifier = Modifier.height(16.dp))

        // This is the only control inside the sheet that closes it, and it only forwards to the
        // caller's callback.
        AppHollowButton(
            onClick = { setShowToFalse() },
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(CommonStrings.cancel),
            contentPadding = PaddingValues(12.dp)
        )

        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * 打开找回密码页面
 *
 * @param context Android 上下文
 */
private fun openPasswordFindPage(context: Context) {
    // The address is a constant; nothing from the login form is added to it.
    WebNavigator.open(context, "https://account.example/security/welcome?module=offlinePasswordFind#/")
}

/**
 * 打开账号更换页面
 *
 * @param context Android 上下文
 */
private fun openAccountChangePage(context: Context) {
    // Like the password page, this opens a fixed address with no user data appended.
    WebNavigator.open(context, "https://account.example/security/welcome?module=offAccountChange#/accountval")
}
