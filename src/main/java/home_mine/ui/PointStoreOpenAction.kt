/*
 * Suspends while the view model navigates to the point store menu entry.
 */
package home_mine.ui

import app.router.HomeMineViewModel
import app.router.MineMenuItem

internal suspend fun openPointStore(viewModel: HomeMineViewModel) {
    viewModel.navigate(MineMenuItem.POINT_STORE)
}
