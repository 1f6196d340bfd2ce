/*
 * Holds the artist filter state for one search scene and turns it into query parameters or a
 * navigation event. initFilter must run first, because the state starts with an empty config and
 * routeToUnifiedFilterPage emits nothing while the config is empty.
 */
package artistfilter.route

import android.content.Context
import app.artistfilter.ArtistAdvancedSearchType
import app.artistfilter.ArtistFilterParams
import artist.filter.mapping.ArtistFilterMapper
import com.netease.huajia.artist_filter.advanced.model.ArtistFilterConfig
import filter3.FilterConfigWrapper
import filter3.FilterUiState
import filter3.UnifiedFilterSelectedData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ArtistFilterManager(
    private val filterScene: ArtistAdvancedSearchType,
    private val coroutineScope: CoroutineScope,
) {
    val filterState = FilterUiState(
        initialConfig = FilterConfigWrapper(emptyList(), emptyList()),
        initialSelectedData = UnifiedFilterSelectedData.empty(),
    )

    /**
     * Reads the selections and shortcut rows at call time, so the result reflects whatever the
     * state holds at that moment.
     */
    fun buildFilterScene(): ArtistFilterParams = ArtistFilterMapper.buildQueryParams(
        filterState.selectedData,
        filterState.config.getShortcutRows()
    )


    /**
     * With no replay or buffer, an event emitted while nothing collects is lost, and emit suspends
     * inside the launched coroutine until collectors take it.
     */
    private val routeFlow = MutableSharedFlow<RouteToUnifiedFilterEvent>()

    val routeState: SharedFlow<RouteToUnifiedFilterEvent> = routeFlow.asSharedFlow()

    fun routeToUnifiedFilterPage() {
        coroutineScope.launch {
            if (!filterState.config.isEmpty2()) {
                routeFlow.emit(RouteToUnifiedFilterEvent(filterState.config, filterState.selectedData))
            }
        }
    }

    fun initFilter(
        context: Context,
        config: ArtistFilterConfig,
        shouldInitDefaultSelectedByConfig: Boolean,
    ) {
        filterState.update(
            ArtistFilterMapper.buildFilterConfig(context, config, filterScene),
            if (shouldInitDefaultSelectedByConfig) {
                ArtistFilterMapper.buildSelectedData(config)
            } else {
                // When false, the new config replaces the old one but the current selections are
                // kept.
                filterState.selectedData
            },
            shouldInitDefaultSelectedByConfig
        )
    }
}
