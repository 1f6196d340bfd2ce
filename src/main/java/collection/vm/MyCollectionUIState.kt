/*
 * State holder for the collection screen: tabs, product sub-tabs, sort options, edit mode and the
 * selected product ids. Each is a Compose MutableState, so reads recompose. The helpers replace
 * list states with new lists rather than mutating them, so every change is observed. Leaving edit
 * mode clears both the selection and the select-all flag.
 */
package collection.vm

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.layout.Tab as HomeTab
import app.model.FilterTab
import app.product.model.ProductItemState
import com.netease.huajia.collection_base.model.CollectedProductSortType

/**
 * ConsistentCopyVisibility gives the generated copy the same internal visibility as the
 * constructor.
 */
@ConsistentCopyVisibility
@Immutable
data class MyCollectionUIState internal constructor (
    val tabs: MutableState<List<HomeTab>> = mutableStateOf(emptyList()),
    val currentTab: MutableState<HomeTab?> = mutableStateOf(null),
    val loadingDialogShown: MutableState<Boolean> = mutableStateOf(false),
    val productTabs: List<HomeTab> = listOf(FilterTab.ALL, FilterTab.PURCHASABLE).map {
        /**
         * Tabs are built in the order ALL, then PURCHASABLE, so currentProductTab defaults to the
         * ALL tab.
         */
        HomeTab(id = it.id, name = it.tabName)
    },
    val currentProductTab: MutableState<HomeTab> = mutableStateOf(productTabs[0]),
    val isEditableMode: MutableState<Boolean> = mutableStateOf(false),
    val sortTypes: MutableState<List<CollectedProductSortType>> = mutableStateOf(emptyList()),
    val selectedSortType: MutableState<CollectedProductSortType?> = mutableStateOf(null),
    val sortSelectorShown: MutableState<Boolean> = mutableStateOf(false),
    val isSelectedAll: MutableState<Boolean> = mutableStateOf(false),
    val selectedProducts: MutableState<List<String>> = mutableStateOf(emptyList()),
    val cacheCancelledProducts: MutableState<List<String>> = mutableStateOf(emptyList()),
    val showCleanUpUnpublishedProductsTipDialog: MutableState<Boolean> = mutableStateOf(false)
){

    fun isProductSelected(productId: String): Boolean {
        return productId in selectedProducts.value
    }

    fun isSortSelectionDefault(): Boolean {
        // With no sort types loaded, the selection counts as default. Otherwise it must equal the
        // first type, so a null selection is not default once types exist.
        if(sortTypes.value.isEmpty()) return true
        return selectedSortType.value == getFirstSortType()
    }

    fun addProductsToSelection(productIds: List<String>) {
        val newList = mutableListOf<String>()
        newList.addAll(selectedProducts.value)
        // Ids already selected are skipped, and the existing order is kept: for example, selected
        // [a, b] plus [b, c] gives [a, b, c].
        newList.addAll(productIds.filterNot { it in selectedProducts.value })
        selectedProducts.value = newList
    }

    fun removeProductsFromSelection(productIds: List<String>) {
        val newList  = selectedProducts.value.filterNot { it in productIds }
        selectedProducts.value = newList
    }

    fun setEditableMode(isEditable: Boolean) {
        if(!isEditable) {
            selectedProducts.value = emptyList()
            isSelectedAll.value = false
        }
        isEditableMode.value = isEditable
    }

    fun isInEditableMode(): Boolean {
        return isEditableMode.value
    }

    fun setLoadingDialogShown(shouldShow: Boolean) {
        loadingDialogShown.value = shouldShow
    }

    fun updateSelectAllState(products: List<ProductItemState>) {
        // Keeps the products not yet selected. Select-all becomes true when none remain, which
        // also happens for an empty product list.
        val isAllSelected = products.filterNot {
            it.product.id in selectedProducts.value
        }
        isSelectedAll.value = isAllSelected.isEmpty()
    }

    fun getFirstSortType(): CollectedProductSortType {
        // first() throws on an empty list, which is why isSortSelectionDefault checks for
        // emptiness before calling this.
        return sortTypes.value.first()
    }

}
