package inviteui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.invite.ui.InvitationProjectTypeSelectorDialog
import app.invite.ui.PricedInvitationMethodSelectorDialog
import app.invite.ui.ProjectInvitationOpenStatusSettingsDialog
import app.invite.ui.ProjectInvitationTimeSelectorDialog
import app.route.MyBuyersLauncher
import com.netease.huajia.project_invite.vm.ProjectInvitationSettingsViewModel
import invite.InvitationDemanderWhitelistSelectorDialog

/**
 * The invitation settings' dialogs, each shown while the view model flag that its row on
 * `ProjectInvitationSettingsPage` raises is set. No first-commit file holds this host; written from
 * the settings activity and the page's rows. The demander limit's sheet is shown while the limit row's
 * `tagState.isLoading` is up; its pick becomes the selection the save sends. Its 新建买家标签 opens the buyers page; its
 * entry to create a custom tag and a custom tag's more lead to the custom buyer picker, which is not in the build: they
 * do nothing.
 */
@Composable
fun ProjectInvitationSettingsDialog(viewModel: ProjectInvitationSettingsViewModel = viewModel()) {
    val context = LocalContext.current
    ProjectInvitationOpenStatusSettingsDialog(
        show = viewModel.showHintDialog.value,
        selected = viewModel.selectedStatus.value,
        options = viewModel.invitationStatusOptions.value,
        onSelected = { viewModel.selectedStatus.value = it },
        setShowToFalse = { viewModel.showHintDialog.value = false },
    )
    ProjectInvitationTimeSelectorDialog(
        show = viewModel.showBuyerTags.value,
        setShouldShowToFalse = { viewModel.showBuyerTags.value = false },
        time = viewModel.scheduledOpenTime.value,
        onConfirmClicked = {
            viewModel.scheduledOpenTime.value = it
            viewModel.showBuyerTags.value = false
        },
    )
    InvitationProjectTypeSelectorDialog(
        show = viewModel.showCustomTags.value,
        selected = viewModel.selectedBuyerTags.value,
        options = viewModel.buyerTagOptions.value,
        onSelected = { viewModel.selectedBuyerTags.value = it },
        setShowToFalse = { viewModel.showCustomTags.value = false },
    )
    PricedInvitationMethodSelectorDialog(
        show = viewModel.eternalLoveEnabled.value,
        selectedOptions = viewModel.selectedCustomTags.value,
        options = viewModel.selectedEternalTags.value,
        onSelected = { viewModel.selectedCustomTags.value = it },
        setShowToFalse = { viewModel.eternalLoveEnabled.value = false },
    )
    InvitationDemanderWhitelistSelectorDialog(
        show = viewModel.tagState.isLoading,
        whitelistSettingState = viewModel.tagState,
        optionsData = viewModel.tagState.optionsData,
        selectedData = viewModel.tagState.selectedData,
        onCreateBuyerTagClicked = { MyBuyersLauncher.launch(context) },
        onCreateNewCustomTagClicked = {},
        onConfirmClicked = { viewModel.tagState.setSelectedData(it) },
        setShowToFalse = { viewModel.tagState.isLoading = false },
        onUserTagMoreClicked = {},
    )
}
