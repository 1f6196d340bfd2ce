/*
 * Shows the filter dialogs for the view model's filterOptions model, each driven by that model's
 * state. The artist limit selector appears while isSaving is true. The badge and level detail
 * dialogs appear whenever their detail value is non-null. Clicking a badge or level in the
 * selector fills the matching detail value and sets its open flag, so a detail dialog can appear
 * over the open selector.
 */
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
    if (filterModel.isSaving) {
        // On submit the selector closes and the drafts are saved first; the lambda then returns
        // early if the selected tab has no tab state, so no filter is applied and no refresh is
        // sent.
        ArtistLimitSelectorDialog(
            onClose = { filterModel.setSaving(false) },
            selectedLevels = filterModel.levelOptionsDraft.value,
            selectedBadges = filterModel.badgeListDraft.value,
            miriLinOptions = filterModel.levelOptions.value,
            artistBadgeOptions = filterModel.badgeList.value,
            onBadgeClick = {
                filterModel.badgeDetail.value = it
                filterModel.badgePanelOpen.value = true
            },
            onLevelDetailClick = {
                filterModel.miriLinDetail.value = it
                filterModel.levelPanelOpen.value = true
            },
            onSubmitSelection = { selectedLevels, selectedBadges ->
                filterModel.setSaving(false)
                filterModel.levelOptionsDraft.value = selectedLevels
                filterModel.badgeListDraft.value = selectedBadges
                FilterDialogSync.applyFilterSelections(selectedBadges, selectedLevels, getTabState(CalleDor.ArtistTab.entries.find { it.id == selectedItem.value.id })?.filterConfigState ?: return@ArtistLimitSelectorDialog)
                val route = CalleDor.ArtistTab.entries.find { it.id == selectedItem.value.id }
                sendRefreshEvent(route)
            }
        )
    }
    // badge detail dialog
    val badge = filterModel.badgeDetail.value
    badge?.let {
        // The open flag is passed as its state holder, not its value, and this stays composed as
        // long as badgeDetail is non-null.
        AchievementBadgeDetailDialog(filterModel.badgePanelOpen, false, false, false, it)
    }
    // level detail dialog
    filterModel.miriLinDetail.value?.let {
        // As with the badge dialog, the level dialog gets the levelPanelOpen holder itself and is
        // composed only while miriLinDetail is non-null.
        MiriLinDetailDialog(filterModel.levelPanelOpen, it)
    }
}
