/*
 * Holds one immutable snapshot of the collected-folder detail screen: the folder and its counts,
 * filter tabs and sort choices, load state and error text, edit-mode selection, and one visibility
 * flag per dialog. Because every field has a default and loadableState starts as LOADING, a bare
 * instance is the initial loading screen, and later states are made by copy.
 */
package collection.vm

import app.layout.Tab as HomeTab
import app.loadable.LoadState
import app.model.FilterTab
import com.netease.huajia.collection.model.CollectedFolderDetail
import com.netease.huajia.collection_base.model.CollectedProductSortType

/**
 * Defaults are evaluated in order, so currentFilterTab takes the first of filterTabs, which is ALL
 * unless another list is passed. Passing an empty filterTabs without a currentFilterTab throws at
 * index 0.
 */
data class CollectedFolderDetailUIState(
    val folderId: String = "",
    val folderDetail: CollectedFolderDetail? = null,
    val shareLink: String? = null,
    val productCount: Int? = null,
    val purchasableProductCount: Int? = null,
    val filterTabs: List<HomeTab> = listOf(FilterTab.ALL, FilterTab.PURCHASABLE).map { HomeTab(it.id, it.tabName) },
    val currentFilterTab: HomeTab = filterTabs[0],
    val sortOptions: List<CollectedProductSortType> = emptyList(),
    val selectedSort: CollectedProductSortType? = null,
    val defaultSort: CollectedProductSortType? = null,
    val loadableState: LoadState = LoadState.LOADING,
    val loadableErrMsg: String = "",
    val showLoadingDialog: Boolean = false,
    val showManagementDialog: Boolean = false,
    val showMoreDialog: Boolean = false,
    val isEditableMode: Boolean = false,
    val selectedAll: Boolean = false,
    val selectedProductIds: Set<String> = setOf<String>(),
    val folderHasDeleted: Boolean = false,
    val showFolderNameEditingDialog: Boolean = false,
    val showSortSelectDialog: Boolean = false,
    val creatorIsMe: Boolean = false,
    val showRequiredPublicDialog: Boolean = false,
    val showProductFolderShareDialog: Boolean = false,
    val showCancelFollowedConfirmDialog: Boolean = false,
    val showCleanUpUnpublishedProductsTipDialog: Boolean = false,
) {
    companion object
}
