/*
 * Holds the price list filter selection in a Compose MutableState and replaces it with a new
 * PriceListFilterSelectedData copy on every change, so anything reading selectedData sees each
 * update. setTagSelected takes a quick tag toggle and mirrors it into the per-tab option list
 * whose option value equals the tag id. pruneTags works the other way: it replaces the per-tab
 * lists and rebuilds the quick tag list from config to match them. clearSelection and
 * restoreSelection swap out the whole selection at once.
 */
package filter.pricelist

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.fenvovia.model.PriceListFilterConfig
import filter.select.RangeParamForFilter
import search.filter.FilterOption as FilterOption2

class PriceListFilterState(
    val config: PriceListFilterConfig,
    initSelectedData: PriceListFilterSelectedData,
) {
    /**
     * Backing state; only setState writes it, so selectedData is never changed in place.
     */
    private val _selectedData: MutableState<PriceListFilterSelectedData> =
        mutableStateOf(initSelectedData)
    val selectedData: PriceListFilterSelectedData
        get() = _selectedData.value

    private fun setState(selectedData: PriceListFilterSelectedData) {
        this._selectedData.value = selectedData
    }

    fun hasAnySelection(): Boolean {
        // Quick tags count as a selection too, since price range tags and tags without a tab
        // live only in the quick tag list.
        return selectedData.quicklyFilterTagSelected.isNotEmpty() ||
                selectedData.preferenceFilterSelected.isNotEmpty() ||
                selectedData.artistGrowthLevelSelected.isNotEmpty() ||
                selectedData.brataBexTypeSelected.isNotEmpty() ||
                selectedData.badgeSelected.isNotEmpty() ||
                selectedData.priceCentsRangeSelected != null
    }

    /**
     * Resets to a default-constructed PriceListFilterSelectedData rather than emptying each list
     * one by one.
     */
    fun clearSelection() {
        setState(PriceListFilterSelectedData())
    }

    fun setTagSelected(tag: QuicklyFilterTag, toSelect: Boolean) {
        val quicklyFilterTagSelected = this.selectedData.quicklyFilterTagSelected.toMutableList()
        if (toSelect) {
            // Nothing stops duplicates: selecting a tag that is already present adds a second
            // entry, and remove drops only the first match.
            quicklyFilterTagSelected.add(tag)
        } else {
            quicklyFilterTagSelected.remove(tag)
        }
        var newState = this.selectedData.copy(quicklyFilterTagSelected = quicklyFilterTagSelected)

        // The tag's tabId is matched to a FilterOption2 by id; a null tabId or an unknown id lands
        // in the null branch, so only the quick tag list changes. Example: a tag with the BADGE
        // tab id and id "x" also toggles the badge option whose value is "x".
        when (tag.tabId?.let { tc -> FilterOption2.values().firstOrNull { it.id == tc } }) {
            FilterOption2.PREFERENCE -> {
                val selected = this.config.preferenceFilterOptions.firstOrNull { it.value == tag.id }
                if (selected != null) {
                    val preferenceFilterSelected =
                        newState.preferenceFilterSelected.toMutableList()
                    if (toSelect) {
                        preferenceFilterSelected.add(selected)
                    } else {
                        preferenceFilterSelected.remove(selected)
                    }
                    newState = newState.copy(preferenceFilterSelected = preferenceFilterSelected)
                }
            }
            FilterOption2.ARTIST_TYPE -> {
                val selected = this.config.artistTypeOption?.growthLevelOptions
                    ?.firstOrNull { it.value == tag.id }
                if (selected != null) {
                    val artistGrowthLevelSelected =
                        newState.artistGrowthLevelSelected.toMutableList()
                    if (toSelect) {
                        artistGrowthLevelSelected.add(selected)
                    } else {
                        artistGrowthLevelSelected.remove(selected)
                    }
                    newState = newState.copy(artistGrowthLevelSelected = artistGrowthLevelSelected)
                }

                // Not an else branch: a tag id that matches both a growth level and an auth type
                // option changes both lists.
                val selectedAuth = this.config.artistTypeOption?.authTypeOptions
                    ?.firstOrNull { it.value == tag.id }
                if (selectedAuth != null) {
                    val brataBexTypeSelected =
                        newState.brataBexTypeSelected.toMutableList()
                    if (toSelect) {
                        brataBexTypeSelected.add(selectedAuth)
                    } else {
                        brataBexTypeSelected.remove(selectedAuth)
                    }
                    newState = newState.copy(brataBexTypeSelected = brataBexTypeSelected)
                }
            }
            FilterOption2.BADGE -> {
                val selected = this.config.badgeOptions.firstOrNull { it.value == tag.id }
                if (selected != null) {
                    val badgeSelected =
                        newState.badgeSelected.toMutableList()
                    if (toSelect) {
                        badgeSelected.add(selected)
                    } else {
                        badgeSelected.remove(selected)
                    }
                    newState = newState.copy(badgeSelected = badgeSelected)
                }
            }
            FilterOption2.PRICE_RANGE, null -> Unit
        }

        setState(newState)
    }

    /**
     * Replaces the whole selection, such as one saved before edits, with no check against config.
     */
    fun restoreSelection(selectedData: PriceListFilterSelectedData) {
        setState(selectedData)
    }

    // Applies the given selections and keeps only the quick tags that are still backed by them
    fun pruneTags(
        preferenceFilterSelected: List<CommonFilterOption> = this.selectedData.preferenceFilterSelected,
        artistGrowthLevelSelected: List<CommonFilterOption> = this.selectedData.artistGrowthLevelSelected,
        brataBexTypeSelected: List<CommonFilterOption> = this.selectedData.brataBexTypeSelected,
        badgeSelected: List<CommonFilterOption> = this.selectedData.badgeSelected,
        priceCentsRangeSelected: RangeParamForFilter? = this.selectedData.priceCentsRangeSelected
    ) {
        // Starts from config.quicklyFilterTags, so the result follows config order, and selected
        // tags missing from config are dropped.
        val newList = this.config.quicklyFilterTags.filter {
            // A tabId only counts when a side tab with that id exists; otherwise the tag falls
            // into the null branch below.
            val tabId = this.config.sideTabs.find { tab -> tab.id == it.tabId }?.id
            when (tabId?.let { tc -> FilterOption2.values().find { it.id == tc } }) {
                FilterOption2.PREFERENCE -> preferenceFilterSelected.any { option ->
                    option.value == it.id
                }
                FilterOption2.ARTIST_TYPE -> artistGrowthLevelSelected.any{ option ->
                    option.value == it.id
                } || brataBexTypeSelected.any { option ->
                    option.value == it.id
                }
                FilterOption2.BADGE -> badgeSelected.any { option ->
                    option.value == it.id
                }
                // Price range and tab-less tags have no per-tab list to back them, so they are
                // kept only if already selected; the priceCentsRangeSelected argument does not
                // affect them.
                FilterOption2.PRICE_RANGE, null ->
                    this.selectedData.quicklyFilterTagSelected.any { selected -> selected == it }
            }
        }
        // Each argument defaults to its current value, so callers pass only the lists they changed
        // and the rest carry over.
        setState(
            this.selectedData.copy(
                preferenceFilterSelected = preferenceFilterSelected,
                artistGrowthLevelSelected = artistGrowthLevelSelected,
                brataBexTypeSelected = brataBexTypeSelected,
                badgeSelected = badgeSelected,
                priceCentsRangeSelected = priceCentsRangeSelected,
                quicklyFilterTagSelected = newList,
            )
        )
    }
}
