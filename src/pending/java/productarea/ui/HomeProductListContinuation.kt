/*
 * Collects the state's event flow in the calling coroutine and reacts only to refresh events for
 * this channel, resetting both the list and the shader layer to zero before invalidating the
 * layout.
 */
package productarea.ui

import app.product.model.ProductItemState
import home_products.viewmodel.HomeProductsState
import home_products.viewmodel.RefreshPage
import kotlinx.coroutines.flow.filterIsInstance

/**
 * 首页列表订阅刷新事件的协程体：只处理当前频道的 [RefreshPage]，需要时先回到顶部，再刷新列表。
 */
internal suspend fun homeProductListContinuation(
    state: HomeProductsState,
    channelKey: String,
    toolType: ToolType,
    shaderLayer: ShaderLayer,
    layoutNode: LayoutNode<ProductItemState>,
) {
    state
        .getEventFlow()
        .filterIsInstance<RefreshPage>()
        .collect { refresh ->
            if (refresh.getRefreshTabId() != channelKey) return@collect
            if (refresh.getNeedScrollToTop()) {
                toolType.scrollTo(0)
                shaderLayer.animateTo(0)
            }
            layoutNode.invalidate()
        }
}
