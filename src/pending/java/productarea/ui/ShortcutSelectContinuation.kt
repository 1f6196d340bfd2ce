/*
 * Acts only when the pending filter for this channel differs from the filter state in use. In
 * recommend mode the home tab picks which pair is compared and reports through onSelected.
 * Otherwise the folder switch state is checked against the per-tab map, and the list is scrolled
 * to the top and invalidated.
 */
package productarea.ui

import app.product.model.ProductItemState
import home_products.viewmodel.HomeProductsState
import home_products.viewmodel.HomeTab

/**
 * 检查当前二级 Tab 的筛选条件是否已变更：推荐模式下交由 [onSelected] 处理，否则回到顶部并刷新列表。
 */
internal suspend fun shortcutSelectContinuation(
    state: HomeProductsState,
    channelKey: String,
    recommendFlag: Boolean,
    toolType: ToolType,
    layoutNode: LayoutNode<ProductItemState>,
    onSelected: (HomeTab) -> Unit,
) {
    val selectedId = state.selectedSecondaryTab.value.getId()
    if (selectedId != channelKey) return
    if (recommendFlag) {
        val homeTab = HomeTab.values().find { it.getId() == selectedId } ?: return
        var current: UnifiedFilterSelectedData? = null
        var pending: UnifiedFilterSelectedData? = null
        when (homeTab) {
            HomeTab.RECOMMEND -> {
                current = state.getRecommendFilter().getFilterState().snapshot()
                pending = state.getPendingFilter()
            }
            HomeTab.FOLLOW -> {
                current = state.getFollowFilter().getFilterState().snapshot()
                pending = state.getCurrentFilter()
            }
            // Folder and newest leave both values null, so nothing is reported for them.
            HomeTab.FOLDER, HomeTab.NEWEST -> {}
        }
        if (pending != null && pending != current) {
            onSelected(homeTab)
        }
    } else {
        val current = state.getFolderSwitch().getFilterState().snapshot()
        // A missing map entry gives null, which skips the refresh.
        val pending = state.getTabFilters()[selectedId]
        if (pending != null && pending != current) {
            toolType.scrollTo(0)
            layoutNode.invalidate()
        }
    }
}
