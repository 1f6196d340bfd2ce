/*
 * Holds the Compose state of a collected-products screen: filter tabs, sort options and choice,
 * product counts, dialog flags, edit mode and the list of selected product ids. Each field is
 * Compose state, so the changes the methods make recompose the views that read it. The tip-closed
 * flag is read from CollectionFolderPrefs when the object is built, and closeTip writes it back
 * there.
 */
package collection.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.layout.Tab
import app.model.FilterTab
import collection.CollectionFolderPrefs
import com.netease.huajia.collection.model.CollectedProductsPayload
import com.netease.huajia.collection_base.model.CollectedProductSortType

class CollectedProductsUiState(
    // 可购买项、全部项
    val filterTabs: List<app.layout.Tab> = listOf(FilterTab.ALL, FilterTab.PURCHASABLE).map { Tab(id = it.id, name = it.tabName) },
    val selectedFilterTab: MutableState<Tab> = mutableStateOf(filterTabs[0]),
    // 排序项
    val sortOptions: SnapshotStateList<CollectedProductSortType> = mutableStateListOf(),
    // 当前选中排序项
    val selectedSortTab: MutableState<CollectedProductSortType?> = mutableStateOf(null),
    // 默认排序项
    val defaultSortTab: MutableState<CollectedProductSortType?> = mutableStateOf(null),
    // 收藏总商品数
    val productCount: MutableState<Int?> = mutableStateOf(null),
    // 可购买商品数
    val purchasableProductCount: MutableState<Int?> = mutableStateOf(null),
    // 是否展示排序弹窗
    val showSortSelectDialog: MutableState<Boolean> = mutableStateOf(false),
    val showManageDialog: MutableState<Boolean> = mutableStateOf(false),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    // 是否管理态
    val isEditableMode: MutableState<Boolean> = mutableStateOf(false),
    // 当前所有产品是否全选
    val isSelectedAll: MutableState<Boolean> = mutableStateOf(false),
    // 选中的商品list
    val selectedProductIds: SnapshotStateList<String> = mutableStateListOf(),
    // 是否关闭了提示
    val closedTip: MutableState<Boolean> = mutableStateOf(CollectionFolderPrefs.closedWishListTip),
    // 清理未发布商品弹窗
    val showCleanUpUnpublishedProductsTipDialog: MutableState<Boolean> = mutableStateOf(false),
    ) {
    // Ids that are already selected are dropped before adding, but the filter runs against the
    // list as it was before the add, so an id repeated within productIds is added twice.
    fun addSelectedProductIds(productIds: List<String>) {
        selectedProductIds.addAll(productIds.filter { !selectedProductIds.contains(it) })
    }

    // Switching edit mode in either direction always clears the current selection.
    fun toggleEditableMode() {
        isEditableMode.value = !isEditableMode.value
        selectedProductIds.clear()
    }

    fun setProductSelected(productId: String, selected: Boolean) {
        if(selected) {
            selectedProductIds.remove(productId)
        } else {
            selectedProductIds.add(productId)
        }
    }

    fun closeTip() {
        closedTip.value = true
        CollectionFolderPrefs.closedWishListTip = true
    }

    /**
     * 选中或取消选中所有产品
     */
    fun selectAll(isSelectedAll: Boolean, productIds: Set<String>) {
        this.isSelectedAll.value = isSelectedAll
        selectedProductIds.clear()
        if(isSelectedAll) {
            selectedProductIds.addAll(productIds)
        }
    }

    // Overwrites both counts from the given payload, whichever page it came from.
    fun updateCounts(productsPayload: CollectedProductsPayload) {
        productCount.value = productsPayload.productCount
        purchasableProductCount.value = productsPayload.purchasableProductCount
    }

    companion object
}
