/*
 * Suspending block that ignores the scope it receives and, unless the item's interceptor claims
 * the click, asks the view model to navigate to the item's page key.
 */
package home_mine.ui

import app.router.HomeMineViewModel
import kotlinx.coroutines.CoroutineScope

private class ItemActionThreeCoroutine(
    private val item: FunctionItemModel,
    private val viewModel: HomeMineViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An interceptor that returns true handles the click itself.
        if (item.intercept?.invoke() == true) {
            return
        }
        // Reached when intercept is null or does not return true.
        viewModel.navigate(item.pageKey)
    }
}
