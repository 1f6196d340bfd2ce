/*
 * Click handler: each call launches a coroutine in the given scope, where the item's interceptor
 * may claim the click before the view model navigates to the item's page key.
 */
package home_mine.ui

import app.router.HomeMineViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ItemActionOne(
    private val scope: CoroutineScope,
    private val item: FunctionItemModel,
    private val viewModel: HomeMineViewModel
) : Function0<Unit> {
    override fun invoke() {
        // invoke returns at once, so the interceptor check and navigation run only when the scope
        // schedules the coroutine.
        scope.launch {
            // An interceptor that returns true handles the click itself.
            if (item.intercept?.invoke() == true) {
                return@launch
            }
            viewModel.navigate(item.pageKey)
        }
    }
}
