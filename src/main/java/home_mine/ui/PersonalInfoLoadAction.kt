/*
 * Suspends while the view model navigates to the personal info menu entry.
 */
package home_mine.ui

import app.router.HomeMineViewModel
import app.router.MineMenuItem

internal suspend fun loadPersonalInfo(
    viewModel: HomeMineViewModel
) {
    viewModel.navigate(MineMenuItem.PERSONAL_INFO)
}
