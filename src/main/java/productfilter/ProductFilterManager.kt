/*
 * Loads the filter configuration for one work-list scene and hands it to a unified filter page.
 * loadFilterConfigs fetches filters through the API and wraps the call in the loading callback. On
 * success it passes the payload through applyPayload into the shared FilterUiState; on failure it
 * shows a toast. routeToUnifiedFilterPage loads the configs first when the config is still empty,
 * then emits the current config and selection on routeEventFlow. buildFilterParams turns that same
 * state into submit parameters.
 */
package productfilter

import android.content.Context
import com.netease.huajia.product_filter.model.ProductFilterPayloads
import app.common.showToast
import product.filter.api.ProductFilterApi
import product.filter.build.ProductFilterMapper
import app.filter5.ProductFilterParamsToSubmit as ProductFilterParams
import app.filter5.WorkListType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.network.AlertResult
import app.network.OkResponse
import filter3.FilterConfigWrapper
import filter3.FilterUiState
import filter3.UnifiedFilterSelectedData

class ProductFilterManager(
    val filterScene: WorkListType,
    private val coroutineScope: CoroutineScope,
    private val showLoading: (Boolean) -> Unit = {}
) {
    val state = FilterUiState(FilterConfigWrapper(emptyList(), emptyList()), UnifiedFilterSelectedData.empty())

    // With no replay or buffer, an event emitted while nothing collects routeEventFlow is dropped.
    private val routeEvents = MutableSharedFlow<RouteToUnifiedFilterEvent>()
    val routeEventFlow: SharedFlow<RouteToUnifiedFilterEvent> = routeEvents.asSharedFlow()

    fun buildFilterParams(): ProductFilterParams {
        return ProductFilterMapper.buildSubmitParams(state.selectedData, state.config.getShortcutRows())
    }

    suspend fun loadFilterConfigs(context: Context, shouldInitDefaultSelectedByConfig: Boolean): Boolean {
        showLoading(true)
        return when (val result = ProductFilterApi.getFilters(filterScene)) {
            is OkResponse -> {
                applyPayload(context, result.data!!, shouldInitDefaultSelectedByConfig)
                showLoading(false)
                true
            }

            is AlertResult -> {
                showToast(context, result.message)
                showLoading(false)
                false
            }
        }
    }

    fun routeToUnifiedFilterPage(context: Context) {
        coroutineScope.launch {
            // Configs are loaded lazily on first navigation
            if (state.config.isEmpty2()) {
                // Passing true makes a first load also seed the default selection; on failure the
                // toast has already been shown and no route event is emitted.
                val success = loadFilterConfigs(context, true)
                if (!success) {
                    return@launch
                }
            }
            routeEvents.emit(RouteToUnifiedFilterEvent(state.config, state.selectedData))
        }
    }

    fun applyPayload(context: Context, payload: ProductFilterPayloads, shouldInitDefaultSelectedByConfig: Boolean) {
        val blocks = ProductFilterMapper.buildFilterBlocks(context, payload, filterScene)
        // When true, the selection is rebuilt from the payload's defaults; otherwise the user's
        // current selection is kept and applied against the new blocks.
        val selectedData = if (shouldInitDefaultSelectedByConfig) {
            ProductFilterMapper.toSelectedData(payload)
        } else {
            state.selectedData
        }
        state.update(blocks, selectedData, shouldApplyListDefaults = shouldInitDefaultSelectedByConfig)
    }
}
