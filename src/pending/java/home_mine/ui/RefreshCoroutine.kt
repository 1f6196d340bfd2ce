/*
 * Suspending block that ignores the scope it receives and asks the view model to refresh the page.
 */
package home_mine.ui

import app.router.HomeMineViewModel
import kotlinx.coroutines.CoroutineScope

private class RefreshCoroutine(
    private val viewModel: HomeMineViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.refreshPage()
    }
}
