/*
 * Wraps a suspend call that makes the view model load its data.
 */
package wallet.withdraw.page

import wallet2.WithdrawViewModel

internal class WithdrawTabBlockCoroutine(
    private val viewModel: WithdrawViewModel
) {
    suspend fun invoke() {
        viewModel.loadData()
    }
}
