package inviteui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.invite.ui.EditCustomTagNameDialog
import app.invite.ui.InvitationProjectTypeSelectorDialog
import app.invite.ui.InvitationUserSelectorDialog
import app.invite.ui.PricedInvitationMethodSelectorDialog
import app.invite.ui.ProjectInvitationOpenStatusSettingsDialog
import app.invite.ui.ProjectInvitationTimeSelectorDialog
import app.route.MyBuyersLauncher
import com.netease.huajia.project_invite.model.CustomBuyerTag
import com.netease.huajia.project_invite.vm.ProjectInvitationSettingsViewModel
import invite.InvitationDemanderWhitelistSelectorDialog
import kotlinx.coroutines.launch

/**
 * The invitation settings' dialogs, each shown while the view model flag that its row on
 * `ProjectInvitationSettingsPage` raises is set. No first-commit file holds this host; written from
 * the settings activity and the page's rows. The demander limit's sheet is shown while the limit row's
 * `tagState.isLoading` is up; its pick becomes the selection the save sends. Its 新建买家标签 opens the buyers page; a
 * custom tag's more goes to [onUserTagMoreClicked] (the activity opens the tag's users); 新建自定义标签 asks the new tag's
 * name, creates it and offers users to add to it (`switchListener`), then refreshes the tags.
 */
@Composable
fun ProjectInvitationSettingsDialog(
    viewModel: ProjectInvitationSettingsViewModel = viewModel(),
    onUserTagMoreClicked: (CustomBuyerTag) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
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
        onCreateNewCustomTagClicked = {
            viewModel.tagState.isLoading = false
            viewModel.switchListener.submitting.value = true
        },
        onConfirmClicked = { viewModel.tagState.setSelectedData(it) },
        setShowToFalse = { viewModel.tagState.isLoading = false },
        onUserTagMoreClicked = onUserTagMoreClicked,
    )
    EditCustomTagNameDialog(viewModel.switchListener.submitting, isEdit = false) {
        viewModel.switchListener.addUserTag(it, context, viewModel.tagState.maxValue)
    }
    InvitationUserSelectorDialog(
        showDialog = viewModel.switchListener.isLoading,
        viewModel = viewModel.switchListener,
        setShowToFalse = { viewModel.switchListener.reset() },
        onDismissRequest = { scope.launch { viewModel.refreshParamsAndUpdateBuyerAndCustomTags(context) } },
    )
}
