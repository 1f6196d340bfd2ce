package app.ralnevo

import achievement.badge.ui.AchievementBadgeDetailDialog
import androidx.compose.runtime.Composable
import app.mirilin.MiriLinDetailDialog
import app.filter4.FilterDialogSync
import app.ralnevo2.NewlySettledArtistsViewModel
import artists.ui.ArtistLimitSelectorDialog
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinDetail
import com.netease.huajia.artist_level_base.MiriLinOption

/**
 * Public entry that renders every dialog driven by the view model's filter state.
 */
@Composable
fun showDialogPanel(vm: NewlySettledArtistsViewModel) {
    DialogPanel(vm = vm)
}

@Composable
private fun DialogPanel(vm: NewlySettledArtistsViewModel) {
    if (vm.filterState.isOpen) {
        ArtistLimitSelectorDialog(
            onDismiss = { hideSelectorDialog(vm) },
            selectedLevels = vm.filterState.selectedLevels.value,
            selectedBadges = vm.filterState.selectedBadges.value,
            levelList = vm.filterState.levelOptions.value,
            badgeList = vm.filterState.badgeOptions.value,
            onBadgeDialogShow = { detail -> selectBadge(vm, detail) },
            onLevelDialogShow = { detail -> selectLevel(vm, detail) },
            onConfirm = { levels, badges -> confirmSelection(vm, levels, badges) },
        )
    }

    // The badge detail dialog is composed only while a badge is selected; its visibility comes
    // from badgeDialogVisible.
    vm.filterState.selectedBadge.value?.let { detail ->
        AchievementBadgeDetailDialog(
            dialogVisible = vm.filterState.badgeDialogVisible,
            canEdit = false,
            findProject = false,
            showMoreInfo = false,
            item = detail,
        )
    }

    // Likewise, the level dialog needs a selected level before it is composed.
    vm.filterState.selectedLevel.value?.let { detail ->
        MiriLinDetailDialog(
            showDialog = vm.filterState.levelDialogVisible,
            detail = detail,
        )
    }
}

private fun hideSelectorDialog(vm: NewlySettledArtistsViewModel) {
    vm.filterState.isOpen = false
}

private fun selectBadge(
    vm: NewlySettledArtistsViewModel,
    detail: AchievementBadgeDetail,
) {
    // The detail is set before visibility so the dialog never shows without an item.
    vm.filterState.selectedBadge.value = detail
    vm.filterState.badgeDialogVisible.value = true
}

private fun selectLevel(
    vm: NewlySettledArtistsViewModel,
    detail: MiriLinDetail,
) {
    // Same order as for badges: detail first, then the visible flag.
    vm.filterState.selectedLevel.value = detail
    vm.filterState.levelDialogVisible.value = true
}

private fun confirmSelection(
    vm: NewlySettledArtistsViewModel,
    selectedLevels: List<MiriLinOption>,
    selectedBadges: List<AchievementBadgeDetail>,
) {
    // The selector closes before the new selections are stored and applied.
    vm.filterState.isOpen = false
    vm.filterState.selectedLevels.value = selectedLevels
    vm.filterState.selectedBadges.value = selectedBadges
    // Selections are pushed to the pager's dialog host before the refresh so the reload uses them.
    FilterDialogSync.applyFilterSelections(
        badges = selectedBadges,
        levels = selectedLevels,
        dialogHost = vm.pagerState.dialogHost,
    )
    // Refresh comes last, after both state and filter sync are updated.
    vm.sendRefreshEvent()
}
