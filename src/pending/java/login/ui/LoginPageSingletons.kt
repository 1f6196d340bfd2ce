package login.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.login2.LoginStrings
import app.theme.AppTypography
import app.theme.GreyAlphaRelatedToOnSurface
import app.theme.ThemeDefaults
import com.netease.huajia.login.LoginViewModel

/**
 * LoginPage 相关的 Composable lambda 单例
 *
 * - loginPageContent: LoginPage 可组合函数的单例
 * - textButtonContent: LoginPage 中 AppTextButton 按钮内容的单例
 */
object LoginPageSingletons {
    /**
     * LoginPage 可组合函数的单例
     *
     * 使用新建的 LoginViewModel 实例和空回调渲染登录页面。
     */
    val loginPageContent: @Composable () -> Unit = {
        val viewModel = LoginViewModel()
        LoginPage(
            loginViewModel = viewModel,
            onLogin = {},
            onRegister = {},
            onHelp = {}
        )
    }

    /**
     * AppTextButton 按钮内容的单例
     *
     * 文本颜色为主题主色叠加透明度。
     */
    val textButtonContent: @Composable RowScope.() -> Unit = {
        val text = stringResource(LoginStrings.textButton)
        val theme = ThemeDefaults
        Text(
            text = text,
            color = MaterialTheme.colors.primary.copy(
                alpha = GreyAlphaRelatedToOnSurface.alpha
            ),
            style = AppTypography.text.button1,
        )
    }

}
