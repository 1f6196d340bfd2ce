/*
 * Renders the withdrawal stage held in the view model. WithdrawFlowUI logs withdrawResult and
 * shows the binding step for BindBankCardParams. That step either asks the user to bind an account
 * or resumes the withdrawal after the user returns.
 */
package wallet.withdraw.page

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.baseAlertDialog
import app.logging.TickLogger
import app.route.WalletRouter
import wallet2.WithdrawStage.BindBankCardParams
import wallet2.WithdrawViewModel

@Composable
private fun BindBankCard(params: BindBankCardParams, vm: WithdrawViewModel = viewModel()) {
    val launchSession = params.launchedSession
    if (launchSession.isNotEmpty()) {
        // Confirming stores the current queryText as the session, so resuming waits until
        // queryText differs. For example, session "a" does nothing while queryText stays "a", and
        // the effect starts once queryText becomes "b".
        if (launchSession != vm.queryText.value) {
            LaunchedEffect(launchSession) {
                vm.resumeWithdrawFromBindingBankCard(params)
            }
        }
    } else {
        val visible = remember { mutableStateOf(true) }
        val context = LocalContext.current
        baseAlertDialog(visible = visible,
            content = AnnotatedString("请先绑定提现账户"),
            confirmText = "去绑定",
            onConfirm = {
                vm.withdrawResult.value = params.copy(launchedSession = vm.queryText.value)
                WalletRouter.startAccount(context, true)
            },
            cancelText = "取消",
            onCancel = {
                vm.dismissWithdraw()
            }
        )
    }
}

@Composable
fun WithdrawFlowUI(vm: WithdrawViewModel = viewModel()) {
    val withdraw = vm.withdrawResult.value
    TickLogger.logTick {
        "$withdraw"
    }
    if (withdraw == null) {
        return
    }
    when (withdraw) {
        is BindBankCardParams -> {
            BindBankCard(
                params = withdraw
            )
        }
    }
}
