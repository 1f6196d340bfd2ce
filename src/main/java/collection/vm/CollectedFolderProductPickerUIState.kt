/*
 * Immutable state for picking products into a folder from collected items or browsing history,
 * tracking the chosen ids and submit progress.
 */
package collection.vm

import app.layout.Tab as HomeTab

data class CollectedFolderProductPickerUIState(
    val folderId: String? = null,
    val tabs: List<HomeTab> = listOf(FolderTab.COLLECTED, FolderTab.BROWSING_HISTORY).map { HomeTab(it.id, it.tabName) },
    val currentTab: HomeTab = tabs[0],
    val selectedProductIds: List<String> = emptyList(),
    val submitSuccess: Boolean = false,
    val showLoadingDialog: Boolean = false,
) {
    companion object
}
