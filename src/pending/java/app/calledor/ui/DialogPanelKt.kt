package app.calledor.ui

import androidx.compose.runtime.Composable
import app.calledor.vm.CalleDorViewModel
import app.route.CalleDor
import achievement.badge.ui.AchievementBadgeDetailDialog
import artists.ui.ArtistLimitSelectorDialog
import app.mirilin.MiriLinDetailDialog
import app.filter4.FilterDialogSync

@Composable
fun CalleDorViewModel.DialogPanel() {
    // artist limit model dialog
    val filterModel = filterOptions
    // The selector stays composed while isSaving is true; both dismiss and confirm clear it to
    // close it.
    if (filterModel.isSaving) {
        // On confirm the chosen levels and badges are stored, applied under args.filterKey, and
        // only then is a refresh sent for the currently selected tab's route.
        ArtistLimitSelectorDialog(
            onDismiss = { filterModel.isSaving = false },
            levelOptions = filterModel.levelOptionsDraft.value,
            badgeList = filterModel.badgeListDraft.value,
            levelOptionsDraft = filterModel.levelOptions.value,
            badgeListDraft = filterModel.badgeList.value,
            onBadgeSelected = {
                filterModel.badgeDetail.value = it
                filterModel.badgePanelOpen.value = true
            },
            onLevelSelected = {
                filterModel.miriLinDetail.value = it
                filterModel.levelPanelOpen.value = true
            },
            onConfirm = { selectedLevels, selectedBadges ->
                filterModel.isSaving = false
                filterModel.levelOptionsDraft.value = selectedLevels
                filterModel.badgeListDraft.value = selectedBadges
                FilterDialogSync.applyFilterSelections(selectedBadges, selectedLevels, args.filterKey)
                val route = CalleDor.entries.find { it.id == selectedItem.value.id }
                sendRefreshEvent(route)
            }
        )
    }
    // badge detail dialog
    val badge = filterModel.badgeDetail.value
    // The badge dialog is composed whenever a badge detail is set; badgePanelOpen is passed in to
    // drive whether it shows.
    badge?.let {
        AchievementBadgeDetailDialog(filterModel.badgePanelOpen, false, false, false, it)
    }
    // level detail dialog
    filterModel.miriLinDetail.value?.let {
        // The level detail dialog is composed only while a level detail is set, with
        // levelPanelOpen passed in.
        MiriLinDetailDialog(filterModel.levelPanelOpen, it)
    }
}
