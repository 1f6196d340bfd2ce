/*
 * Keeps Composable lambdas for the personal order withdrawal page in object properties, so each is
 * created once and every getter call returns the same instance. Two of them render TopBar with
 * loading set to true or false. A third builds the withdrawal success screen. A private host
 * lambda resolves PersonalOrderWithdrawViewModel from the current ViewModelStoreOwner before
 * showing PersonalOrderWithdrawPage. The success lambda also has a side effect: entering
 * composition posts a CommonEvent on the default EventBus.
 */
package wallet.withdraw.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.event.CommonEvent
import app.theme.AppTheme
import com.netease.huajia.R as CommonR
import org.greenrobot.eventbus.EventBus
import app.loadable.LoadState
import wallet.vm.PersonalOrderWithdrawViewModel
import com.netease.huajia.R as WalletR

/**
 * 个人订单提现页零捕获 Composable lambda 单例。
 * PersonalOrderWithdrawPage.kt 内使用的无捕获 lambda。
 */
internal object PersonalOrderWithdrawSingletons {

    /**
     * Needs a LocalViewModelStoreOwner in scope and throws IllegalStateException when none is
     * provided. An owner that implements HasDefaultViewModelProviderFactory supplies its default
     * creation extras, and any other owner falls back to CreationExtras.Empty. The load state is
     * set to LOADED before the page is drawn.
     */
    private val viewModelHostLambda: @Composable () -> Unit = {
        val owner = LocalViewModelStoreOwner.current?:throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty

        val viewModel = viewModel(PersonalOrderWithdrawViewModel::class, owner, null, null, extras)
        viewModel.setLoadableState(LoadState.LOADED)

        PersonalOrderWithdrawPage(viewModel = viewModel)
    }

    // 顶栏，loading = true
    private val loadingShownLambda: @Composable () -> Unit = {
        TopBar(true)
    }

    // 顶栏，loading = false
    private val loadingHiddenLambda: @Composable () -> Unit = {
        TopBar(false)
    }

    // 提现成功内容区，提交后发送事件 24
    private val successLambda: @Composable (paddingValues: PaddingValues) -> Unit = {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The four spacers split the column's free height by weight 40 : 8 : 8 : 550, out of
            // 606 in total. With 606 dp left over, 40 dp sit above the icon and 550 dp below the
            // tip, which pushes the group toward the top.
            Spacer(modifier = Modifier.weight(40f))
            // Color.Unspecified keeps the drawable's own colors instead of tinting it with the
            // current content color.
            Icon(
                painter = painterResource(CommonR.drawable.ic_withdraw_success),
                contentDescription = "Successfully withdrawn",
                modifier = Modifier
                    .size(64.dp)
                    .align(Alignment.CenterHorizontally),
                tint = Color.Unspecified,
            )
            Spacer(modifier = Modifier.weight(8f))
            Text(
                stringResource(
                    WalletR.string.withdraw_success_title,
                ),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                style = AppTheme.text.h6,
            )
            Spacer(modifier = Modifier.weight(8f))
            Text(
                stringResource(WalletR.string.withdraw_success_tip),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.body2,
            )
            Spacer(modifier = Modifier.weight(550f))
        }
        LaunchedEffect(Unit) {
            // Keyed on Unit, this runs once each time the lambda enters composition, not on
            // recomposition, so leaving and re-entering composition posts the event again.
            EventBus.getDefault().post(CommonEvent(24))
        }
    }

    /** loading = true 的顶栏 lambda */
    fun getLoadingShownLambda(): @Composable () -> Unit = loadingShownLambda

    /** loading = false 的顶栏 lambda */
    fun getLoadingHiddenLambda(): @Composable () -> Unit = loadingHiddenLambda

    /** 提现成功内容区的 lambda */
    fun getSuccessLambda(): @Composable (paddingValues: PaddingValues) -> Unit = successLambda

}
