package login.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.login2.LoginStrings
import app.theme.AppTypography
import app.theme.ThemeDefaults
import androidx.compose.ui.res.stringResource

/**
 * SendSmsDialog 相关的 Composable lambda 单例
 *
 * - smsDialogContent: SendSmsDialog 可组合函数的单例
 * - sendButtonContent: SendSmsDialog 中 AppTextButton 按钮内容的单例
 *
 */
object SendSmsDialogSingletons {
    /**
     * SendSmsDialog 可组合函数的单例
     *
     * 使用示例手机号和验证码渲染短信弹窗。
     */
    val smsDialogContent: @Composable () -> Unit = {
        SendSmsDialog(
            shouldShow = remember { mutableStateOf(true) },
            phone = "12345678900",
            captcha = "123456",
            onDismiss = {}
        )
    }

    /**
     * AppTextButton 按钮内容的单例
     *
     * 使用主题中的主色作为文本颜色。
     */
    val sendButtonContent: @Composable RowScope.() -> Unit = {
        val text = stringResource(LoginStrings.sendSmsButton)
        val theme = ThemeDefaults
        Text(
            text = text,
            color = MaterialTheme.colors.primary,
            style = AppTypography.text.button1,
        )
    }
}
