/*
 * Holds the artist filter selection in Compose state and keeps the quick-filter tags consistent
 * with the main filter lists. Each change builds a new ArtistsFilterSelectedData with copy and
 * writes it through updateState, so readers of selectedData always get a whole snapshot.
 * toggleQuicklyFilterTag works from a quick tag toward the main lists. applySelection works the
 * other way and recomputes the quick tags from the main lists. clearSelection goes through
 * applySelection, while setSelectedData stores the given data as is, without recomputing.
 */
package artistfilter

import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption
import filter4.ProfileFilterType

class ArtistsFilterController(
    val filterConfig: ArtistsFilterConfig,
    initSelectedData: ArtistsFilterSelectedData
) {
    /**
     * Backed by mutableStateOf so that composables reading selectedData recompose whenever
     * updateState replaces the value.
     */
    private val selectedDataState = mutableStateOf(initSelectedData)

    val selectedData: ArtistsFilterSelectedData
        get() = selectedDataState.value

    /**
     * Only the growth level and badge lists are checked; the preference and auth type lists are
     * ignored here.
     */
    fun hasArtistTypeOrBadgeSelected(): Boolean {
        return selectedData.artistGrowthLevelSelected.isNotEmpty() || selectedData.badgeSelected.isNotEmpty()
    }

    /**
     * quicklyFilterTagSelected is not checked, because it is derived from these four lists.
     */
    fun hasAnySelection(): Boolean {
        return selectedData.preferenceFilterSelected.isNotEmpty()
                || selectedData.artistGrowthLevelSelected.isNotEmpty()
                || selectedData.brataBexTypeSelected.isNotEmpty()
                || selectedData.badgeSelected.isNotEmpty()
    }


    /**
     * Going through applySelection recomputes the quick tags, so a tag whose tab maps to no
     * ProfileFilterType stays selected after a clear if it was selected before.
     */
    fun clearSelection() {
        applySelection(
            preferenceFilterSelected = emptyList(),
            artistGrowthLevelSelected = emptyList(),
            brataBexTypeSelected = emptyList(),
            badgeSelected = emptyList()
        )
    }

    fun toggleQuicklyFilterTag(tag: QuicklyFilterTag, toSelect: Boolean) {
        // Edits a copy so the current snapshot is untouched until updateState.
        val nextQuickTags = selectedData.quicklyFilterTagSelected.toMutableList()
        if (toSelect) nextQuickTags.add(tag) else nextQuickTags.remove(tag)

        var next = selectedData.copy(quicklyFilterTagSelected = nextQuickTags)

        // 按 tabId + value 落到对应主筛字段
        val profileTab = ProfileFilterType.values().firstOrNull { it.id == tag.tabId }
        // The tag's tabId is matched against ProfileFilterType ids; an unknown tab takes the null
        // branch, and only the quick tag list changes.
        when (profileTab) {
            ProfileFilterType.PREFERENCE -> {
                // If no preference option has a value equal to tag.id, the early return still
                // saves the quick tag change and leaves the main list alone.
                val opt = filterConfig.preferenceFilterOptions?.firstOrNull { it.value == tag.id } ?: return updateState(next)
                val nextSelected = next.preferenceFilterSelected.toMutableList().apply {
                    if (toSelect) add(opt) else remove(opt)
                }
                next = next.copy(preferenceFilterSelected = nextSelected)
            }

            // A tag id may match a growth level option, an auth type option, or both, and each
            // match is added or removed independently.
            ProfileFilterType.ARTIST_TYPE -> {
                // With no artistTypeOption in the config, only the quick tag change is stored.
                val artistTypeOption = filterConfig.artistTypeOption ?: return updateState(next)
                var growthSelected = next.artistGrowthLevelSelected.toMutableList()
                var authSelected = next.brataBexTypeSelected.toMutableList()

                val growthOpt = artistTypeOption.growthLevelOptions?.firstOrNull { it.value == tag.id }
                if (growthOpt != null) {
                    if (toSelect) growthSelected.add(growthOpt) else growthSelected.remove(growthOpt)
                    next = next.copy(artistGrowthLevelSelected = growthSelected)
                }

                val authOpt = artistTypeOption.authTypeOptions?.firstOrNull { it.value == tag.id }
                if (authOpt != null) {
                    if (toSelect) authSelected.add(authOpt) else authSelected.remove(authOpt)
                    next = next.copy(brataBexTypeSelected = authSelected)
                }

            }

            ProfileFilterType.BADGE -> {
                val badgeOpt = filterConfig.badgeOptions?.firstOrNull { it.value == tag.id } ?: return updateState(next)
                val nextSelected = next.badgeSelected.toMutableList().apply {
                    if (toSelect) add(badgeOpt) else remove(badgeOpt)
                }
                next = next.copy(badgeSelected = nextSelected)
            }

            null -> Unit
        }

        // One write per toggle, so observers see a single state change.
        updateState(next)
    }

    fun setSelectedData(selectedData: ArtistsFilterSelectedData) {
        updateState(selectedData)
    }

    /**
     * Defaults take the current values, so applySelection(badgeSelected = listOf(x)) replaces only
     * the badge list and keeps the other three.
     */
    fun applySelection(
        preferenceFilterSelected: List<CommonFilterOption> = selectedData.preferenceFilterSelected,
        artistGrowthLevelSelected: List<CommonFilterOption> = selectedData.artistGrowthLevelSelected,
        brataBexTypeSelected: List<CommonFilterOption> = selectedData.brataBexTypeSelected,
        badgeSelected: List<CommonFilterOption> = selectedData.badgeSelected
    ) {
        // 根据主筛选反向计算快捷筛选标签集合
        val quicklyFilterTagsSelected = buildList {
            // The tag's tabId must first appear in filterConfig.sideTabs; if it is absent,
            // profileTab is null even when the id matches a ProfileFilterType. A null
            // quicklyFilterTags yields an empty quick list.
            filterConfig.quicklyFilterTags?.forEach { tag ->
                val profileTab = filterConfig.sideTabs?.firstOrNull { it.id == tag.tabId }?.id
                    ?.let { id -> ProfileFilterType.values().firstOrNull { it.id == id } }

                // A tag counts as selected when any option in its tab's list has a value equal to
                // tag.id, and the result keeps the order of filterConfig.quicklyFilterTags.
                val selected = when (profileTab) {
                    ProfileFilterType.PREFERENCE -> preferenceFilterSelected.any { it.value == tag.id }
                    ProfileFilterType.ARTIST_TYPE ->
                        artistGrowthLevelSelected.any { it.value == tag.id } || brataBexTypeSelected.any { it.value == tag.id }

                    ProfileFilterType.BADGE -> badgeSelected.any { it.value == tag.id }
                    null -> selectedData.quicklyFilterTagSelected.contains(tag) // tabId 未映射时保留原值
                }
                if (selected) add(tag)
            }
        }

        // The quick tag list is replaced wholesale by the recomputed one.
        updateState(
            selectedData.copy(
                preferenceFilterSelected = preferenceFilterSelected,
                artistGrowthLevelSelected = artistGrowthLevelSelected,
                brataBexTypeSelected = brataBexTypeSelected,
                badgeSelected = badgeSelected,
                quicklyFilterTagSelected = quicklyFilterTagsSelected
            )
        )
    }

    /**
     * The only writer of selectedDataState.
     */
    private fun updateState(next: ArtistsFilterSelectedData) {
        selectedDataState.value = next
    }
}
