/*
 * Refreshes the wallet detail and then maps each loading result it observes onto the view model's
 * page state. invoke fires the refresh trigger and then registers the observer. Every emitted
 * Resource goes through handleWalletDetailState, which writes the selected trade type, wallet
 * detail, load state and subtitle back into the same view model.
 */
package app.wallet.ui

import androidx.lifecycle.LifecycleOwner
import app.loadable.LoadState
import com.netease.huajia.wallet.network.response.WalletDetailPayload
import resource.Resource
import resource.ResourceStatus
import wallet2.WalletViewModel

// 触发刷新并观察钱包详情
internal class WalletDetailObserverLambda(
    private val viewModel: WalletViewModel,
    private val lifecycleOwner: LifecycleOwner
) {
    suspend operator fun invoke() {
        viewModel.refreshTrigger.trigger()
        viewModel.walletDetailFlow.observe(lifecycleOwner) { state ->
            handleWalletDetailState(viewModel, state)
        }
    }

    // 根据钱包详情的加载结果更新页面状态
    private fun handleWalletDetailState(
        viewModel: WalletViewModel,
        state: Resource<WalletDetailPayload?>
    ) {
        when (state.status) {
            ResourceStatus.LOADING -> {
                // 若需要可添加加载状态处理
            }
            ResourceStatus.SUCCESS -> {
                // Reads the payload from the flow's current value rather than from state, and the
                // !! requires it to be non-null on success.
                val walletDetail = viewModel.walletDetailFlow.value?.data!!
                // A trade type is chosen only once, from the options the first record page brought;
                // before that page the list is empty (first() threw), and none is chosen yet.
                if (viewModel.selectedTradeType.value == null) {
                    viewModel.selectedTradeType.value = viewModel.tradeTypeOptions.value.firstOrNull()
                }
                viewModel.walletDetailState.value = walletDetail
                // A successful detail still ends in a retryable error when no withdraw info is
                // present, and the view model's error message becomes the subtitle.
                if (viewModel.withDrawInfoState.value == null) {
                    viewModel.loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    viewModel.subtitle.value = viewModel.errorMessage.value
                } else {
                    viewModel.loadState.value = LoadState.LOADED
                }
            }
            ResourceStatus.ERROR -> {
                viewModel.loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                // A null message becomes an empty subtitle.
                viewModel.subtitle.value = state.message ?: ""
            }
        }
    }
}
