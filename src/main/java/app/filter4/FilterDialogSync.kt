/*
 * Copies selections between a filter controller and the filter dialog's draft state, in both
 * directions. applyFilterState fills the dialog drafts from the controller's selected data by
 * matching ids. applyFilterSelections writes the dialog's chosen badges and levels back into the
 * controller as a copy of its selected data. Both return without change when the controller or the
 * config or selected data they read is null.
 */
package app.filter4

import androidx.compose.runtime.MutableState
import artistfilter.ArtistsFilterController
import artistfilter.ArtistsFilterUiState
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinOption

/** 筛选弹窗与 [ArtistsFilterController] 之间的选中数据同步 */
internal object FilterDialogSync {

    fun applyFilterState(
        filterState: ArtistsFilterController?,
        dialogState: ArtistsFilterUiState,
    ) {
        val s = filterState ?: return
        val selected = s.selectedData ?: return
        val selectedBadgeIds = selected.badgeSelected.map { it.value }
        val selectedLevel = selected.artistGrowthLevelSelected.map { it.value }

        // Matching is by id only, so a selected badge or level missing from the dialog's loaded
        // lists is dropped from the draft rather than added.
        dialogState.badgeListDraft.value =
            dialogState.badgeList.value.filter { selectedBadgeIds.contains(it.id) }
        dialogState.levelOptionsDraft.value =
            dialogState.levelOptions.value.filter { selectedLevel.contains(it.value) }
    }

    fun applyFilterSelections(
        selectedBadges: List<AchievementBadgeDetail>,
        selectedLevel: List<MiriLinOption>,
        filterState: MutableState<ArtistsFilterController?>,
    ) {
        // Choices are resolved against the controller's config options, so a chosen badge with no
        // matching option is left out. A null option list yields an empty selection.
        val config = filterState.value?.filterConfig ?: return
        val selectedBadgeIds = selectedBadges.map { it.id }
        val selectedLevelIds = selectedLevel.map { it.value }
        val badgeOptions = config
            .badgeOptions
            ?.filter { selectedBadgeIds.contains(it.value) }
        val artistGrowthLevelSelected = config
            .artistTypeOption
            ?.growthLevelOptions
            ?.filter { selectedLevelIds.contains(it.value) }
            .orEmpty()
        // setSelectedData receives a copy of the current selected data with only the two selection
        // fields replaced.
        filterState.value!!.apply {
            setSelectedData(
                selectedData.copy(
                    artistGrowthLevelSelected = artistGrowthLevelSelected,
                    badgeSelected = badgeOptions.orEmpty(),
                )
            )
        }
    }
}
