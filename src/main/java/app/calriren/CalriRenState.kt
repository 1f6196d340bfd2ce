/*
 * Holds the current filter selection in Compose snapshot state, so composables that read
 * selectedData recompose when it changes. Every change goes through the private setter, through
 * reset, updateSelectedData or updateFilters, and each one replaces the whole immutable
 * CalriRenSelectedData.
 */
package app.calriren

import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.artwork_filter.model.CalriRenConfig
import com.netease.huajia.filter.model.CommonFilterOption

class CalriRenState(
    val filterConfig: CalriRenConfig,
    private val initSelectedData: CalriRenSelectedData
) {
    private val selectedDataState = mutableStateOf(initSelectedData)

    var selectedData: CalriRenSelectedData
        get() = selectedDataState.value
        private set(value) {
            selectedDataState.value = value
        }

    /**
     * Returns true when any of the three lists holds at least one option, so an all-empty
     * selection counts as no filters.
     */
    fun hasActiveFilters(): Boolean {
        return selectedData.preferences.isNotEmpty() ||
                selectedData.artistGrowthLevels.isNotEmpty() ||
                selectedData.brataBexTypes.isNotEmpty()
    }

    /**
     * Clears to an empty selection rather than going back to initSelectedData.
     */
    fun reset() {
        selectedData = CalriRenSelectedData()
    }

    fun updateSelectedData(selectedData: CalriRenSelectedData) {
        this.selectedData = selectedData
    }

    /**
     * Omitted arguments default to the current lists, so updateFilters(preferences = x) replaces
     * only preferences and keeps the other two.
     */
    fun updateFilters(
        preferences: List<CommonFilterOption> = selectedData.preferences,
        artistGrowthLevels: List<CommonFilterOption> = selectedData.artistGrowthLevels,
        brataBexTypes: List<CommonFilterOption> = selectedData.brataBexTypes
    ) {
        updateSelectedData(
            selectedData.copy(
                preferences = preferences,
                artistGrowthLevels = artistGrowthLevels,
                brataBexTypes = brataBexTypes
            )
        )
    }
}
