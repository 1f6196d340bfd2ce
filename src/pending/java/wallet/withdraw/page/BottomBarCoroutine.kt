/*
 * Wraps a suspend call that starts the view model's withdrawal.
 */
package wallet.withdraw.page

import wallet2.WithdrawViewModel

internal class BottomBarCoroutine(
    private val viewModel: WithdrawViewModel
) {
    suspend fun invoke() {
        viewModel.performWithdraw()
    }
}
