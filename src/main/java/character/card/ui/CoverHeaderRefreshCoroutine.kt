/*
 * Builds a coroutine block that makes the detail view model reload its detail data.
 */
package character.card.ui

import album.CharacterCardDetailViewModel
import kotlinx.coroutines.CoroutineScope

internal fun coverHeaderRefreshCoroutine(
    viewModel: CharacterCardDetailViewModel
): suspend CoroutineScope.() -> Unit = {
    viewModel.refreshDetailData()
}
