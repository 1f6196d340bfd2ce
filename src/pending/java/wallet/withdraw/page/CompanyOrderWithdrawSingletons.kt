/*
 * Holds the company order withdrawal page's Composable lambdas in object properties, so
 * AppScaffold and the lazy list receive the same instances on every call. The page lambda passes
 * the top bar, snackbar host and content lambdas into AppScaffold and shares one remembered
 * ScaffoldState with showEventUIs. It then emits the withdraw flow UI and the order selector. A
 * separate list item shows a message when no orders can be withdrawn.
 */
package wallet.withdraw.page

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.layout.AppScaffold
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface

/**
 * 公司订单提现页零捕获 Composable lambda 单例。
 * CompanyOrderWithdrawPage.kt 内 AppScaffold、列表项等使用的无捕获 lambda。
 */
internal object CompanyOrderWithdrawSingletons {

    private val topBarLambda: @Composable () -> Unit = { showTopBar() }

    /**
     * Fills AppScaffold's snackbarHost slot with whatever showBottomBar renders.
     */
    private val snackbarHostLambda: @Composable () -> Unit = { showBottomBar() }

    private val contentLambda: @Composable (padding: PaddingValues) -> Unit = { showPageContentBlock() }

    private val bottomSectionLambda: @Composable () -> Unit = { showPageLoaded() }

    /**
     * Vertical padding is 16 dp with none horizontally, and the Text's own Center alignment
     * overrides the Box's TopCenter default.
     */
    private val withdrawInfoLambda: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp, 16.dp),
            contentAlignment = Alignment.TopCenter,
        ) {
            Text(
                text = "暂无可提现订单",
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a4),
                style = AppTheme.text.secondary,
            )
        }
    }

    /**
     * rememberScaffoldState keeps the same state across recompositions, so the scaffold and
     * showEventUIs act on one instance.
     */
    private val pageLambda: @Composable () -> Unit = {
        val scaffoldState = rememberScaffoldState()
        AppScaffold(
            topBar = topBarLambda,
            snackbarHost = snackbarHostLambda,
            scaffoldState = scaffoldState,
            content = contentLambda,
        )
        showEventUIs(
            scaffoldState = scaffoldState,
        )
        WithdrawFlowUI()
        showOrderSelector()
    }

    /** 公司订单提现页整页 lambda */
    fun getPageLambda(): @Composable () -> Unit = pageLambda

    /** 无可提现订单时的列表项 lambda */
    fun getWithdrawInfoLambda(): @Composable LazyItemScope.() -> Unit = withdrawInfoLambda

    /** 公司订单提现页 bottomSection */
    fun getBottomSectionLambda(): @Composable () -> Unit = bottomSectionLambda

}
