/*
 * Keeps Composable lambdas for the overseas receiving account add page in object properties. The
 * exposed content lambda forwards the scaffold padding into the page content as a padding
 * modifier. A private lambda renders the add form with a prefilled view model.
 */
package wallet.withdraw.page

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.netease.huajia.wallet.model.Currency
import com.netease.huajia.wallet.model.OverseaAccountInfo
import wallet2.OverseaAccountViewModel

/**
 * 海外收款账号添加页零捕获 Composable lambda 单例。
 * OverseaAccountAddPage.kt 内使用的无捕获 lambda。
 */
internal object OverseaAccountAddSingletons {

    private val contentLambda: @Composable (scaffoldPadding: PaddingValues) -> Unit = {
        renderPageContent(Modifier.padding(it))
    }

    /**
     * Creates a new OverseaAccountViewModel on every run, because it is not remembered, and fills
     * it with a very long beneficiary name; both callbacks do nothing.
     */
    private val formLambda: @Composable () -> Unit = {
        val viewModel = OverseaAccountViewModel()
        viewModel.accountInfo.value = OverseaAccountInfo(
            "beneficiaryNameLongLongLongLongLongLongLongLongLongLongLong",
            "",
            "",
            "",
            "",
            "",
            Currency("", ""),
        )
        overseaAccountAddPage(
            onAccountInfoChange = {},
            onSave = {},
            viewModel = viewModel,
        )
    }

    /** 海外账户添加页 内容树 */
    fun getContentLambda(): @Composable (scaffoldPadding: PaddingValues) -> Unit = contentLambda

}
