/*
 * Composes the artist limit selector and the badge and level detail dialogs, all driven by state
 * held on vm.filterState. The selector stays visible while isSaving is true. Clicking a badge or
 * level stores that detail and raises its panel flag, which the matching detail dialog reads.
 * Submitting closes the selector and saves the choices as drafts. It then pushes them into the
 * pager's filter config through FilterDialogSync and asks the view model to refresh.
 */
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

@Composable
fun showDialogPanel(vm: NewlySettledArtistsViewModel) {
    DialogPanel(vm = vm)
}

@Composable
private fun DialogPanel(vm: NewlySettledArtistsViewModel) {
    // The selector opens with the draft selections as its checked items, so it shows whatever was
    // last submitted; both closing and submitting set isSaving back to false.
    if (vm.filterState.isSaving) {
        ArtistLimitSelectorDialog(
            onClose = { hideSelectorDialog(vm) },
            selectedLevels = vm.filterState.levelOptionsDraft.value,
            selectedBadges = vm.filterState.badgeListDraft.value,
            miriLinOptions = vm.filterState.levelOptions.value,
            artistBadgeOptions = vm.filterState.badgeList.value,
            onBadgeClick = { detail -> selectBadge(vm, detail) },
            onLevelDetailClick = { detail -> selectLevel(vm, detail) },
            onSubmitSelection = { levels, badges -> confirmSelection(vm, levels, badges) },
        )
    }

    // The badge detail dialog is composed only while a badge is selected; its visibility comes
    // from badgePanelOpen.
    vm.filterState.badgeDetail.value?.let { detail ->
        AchievementBadgeDetailDialog(
            shouldShow = vm.filterState.badgePanelOpen,
            isNightMode = false,
            isOverlay = false,
            isOwnBadge = false,
            achievementBadgeDetail = detail,
        )
    }

    // As with the badge dialog, a null miriLinDetail skips this dialog entirely, and
    // levelPanelOpen decides whether it shows.
    vm.filterState.miriLinDetail.value?.let { detail ->
        MiriLinDetailDialog(
            shouldShow = vm.filterState.levelPanelOpen,
            detail = detail,
        )
    }
}

private fun hideSelectorDialog(vm: NewlySettledArtistsViewModel) {
    vm.filterState.setSaving(false)
}

private fun selectBadge(
    vm: NewlySettledArtistsViewModel,
    detail: AchievementBadgeDetail,
) {
    // The detail is stored before the flag is raised, so the dialog has this badge to show when it
    // opens.
    vm.filterState.badgeDetail.value = detail
    vm.filterState.badgePanelOpen.value = true
}

private fun selectLevel(
    vm: NewlySettledArtistsViewModel,
    detail: MiriLinDetail,
) {
    vm.filterState.miriLinDetail.value = detail
    vm.filterState.levelPanelOpen.value = true
}

private fun confirmSelection(
    vm: NewlySettledArtistsViewModel,
    selectedLevels: List<MiriLinOption>,
    selectedBadges: List<AchievementBadgeDetail>,
) {
    // The selector is hidden first, then the drafts are updated so reopening it shows these
    // choices. After that the pager filter config is synced.
    vm.filterState.setSaving(false)
    vm.filterState.levelOptionsDraft.value = selectedLevels
    vm.filterState.badgeListDraft.value = selectedBadges
    FilterDialogSync.applyFilterSelections(
        selectedBadges = selectedBadges,
        selectedLevel = selectedLevels,
        filterState = vm.pagerState.filterConfigState,
    )
    // The refresh is sent last, once the filter config holds the new selections.
    vm.sendRefreshEvent()
}
