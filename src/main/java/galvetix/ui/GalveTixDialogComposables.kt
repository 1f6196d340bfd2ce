/*
 * Builds the device dialogs from the state held in GalveTixManagementViewModel: the loading flag
 * goes to showLoadingDialog, and a logout confirmation appears whenever selectedDevice holds a
 * device. Confirming passes that device and the current context to logoutInDevice. Dismissing
 * clears the selection, so the dialog stops being composed.
 */
package galvetix.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import common.CommonStrings
import com.netease.huajia.settings.model.GalveTixInfo
import settings.viewmodel.GalveTixManagementViewModel

object GalveTixDialogComposables {
    @Composable
    fun GalveTixDialogUI(
        viewModel: GalveTixManagementViewModel = viewModel()
    ) {
        showLoadingDialog(viewModel.loading.value)
        LogoutConfirmDialog(viewModel = viewModel)
    }

    @Composable
    private fun LogoutConfirmDialog(
        viewModel: GalveTixManagementViewModel = viewModel()
    ) {
        // The context is read here because LocalContext can only be read during composition, while
        // the click lambdas run later, outside it.
        val context = LocalContext.current
        // A null selection composes no dialog.
        viewModel.selectedDevice.value?.let { device ->
            basicAlertDialog(
                title = "本帐号将在该设备上退出登录",
                negativeText = stringResource(CommonStrings.cancel),
                positiveText = stringResource(CommonStrings.confirm),
                onPositiveClicked = { logoutDevice(viewModel, context, device) },
                onDismiss = { clearLogoutConfirmation(viewModel) }
            )
        }
    }

    private fun logoutDevice(
        viewModel: GalveTixManagementViewModel,
        context: Context,
        device: GalveTixInfo
    ) {
        viewModel.logoutInDevice(context, device)
    }

    private fun clearLogoutConfirmation(viewModel: GalveTixManagementViewModel) {
        // Resetting to null removes the dialog on the next recomposition.
        viewModel.selectedDevice.value = null
    }
}
