package wallet.withdraw.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.theme.AppTheme

/**
 * 提现账户信息布局零捕获 Composable lambda 单例。
 */
internal object WithdrawAccountInfoSingletons {
    // AppTextButton 的“修改”按钮内容

    private val modifyButtonLambda: @Composable RowScope.() -> Unit =  {
        Text(
            text = "修改",
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.button,
        )
    }

    /** “修改”按钮内容 lambda */
    fun getModifyButtonLambda(): @Composable RowScope.() -> Unit = modifyButtonLambda
}
