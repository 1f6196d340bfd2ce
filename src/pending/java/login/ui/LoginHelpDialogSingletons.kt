package login.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.login2.LoginStrings
import app.theme.ThemeDefaults

/**
 * LoginHelpDialog 相关的 Composable lambda 单例
 *
 * 提供 LoginHelpDialog 中 AppSecondaryButton 的按钮内容。
 */
object LoginHelpDialogSingletons {
    /**
     * AppSecondaryButton 的按钮内容
     *
     * 显示按钮文本，使用主题颜色和文字样式。
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        val localizedText = stringResource(LoginStrings.helpButton)
        val theme = ThemeDefaults
        Text(
            text = localizedText,
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.button,
        )
    }
}
