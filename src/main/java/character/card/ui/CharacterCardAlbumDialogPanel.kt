/*
 * Drives a two-step album-creation flow on an AlbumManagementViewModel: a type picker, then a
 * naming dialog, then the view model's createAlbum, with a loading dialog shown meanwhile. All
 * visibility state lives in viewModel.actionFlags, and the chosen type is kept in
 * selectedAlbumType between the two dialogs. The picker has to run first, because choosing a type
 * is what stores that type and opens the naming dialog.
 */
package character.card.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.dialog.showLoadingDialog
import album.AlbumManagementViewModel
import com.netease.huajia.R
import com.netease.huajia.character_card.model.CharacterCardColorParam
import com.netease.huajia.character_card_base.model.AlbumType

internal object CharacterCardAlbumDialogPanel {

    @Composable
    private fun DialogPanel(viewModel: AlbumManagementViewModel) {
        val context = LocalContext.current

        CharacterCardAlbumTypePickerDialog(
            showThisDialog = viewModel.actionFlags.albumPickerVisible.value,
            setShouldShowToFalse = { onDialogDismissAlbumTypeMenu(viewModel) },
            maxCount = viewModel.pageState.albumDetail.value?.albumCountMax ?: 0,
            currentCount = viewModel.pageState.albums.size,
            onTypeSelected = { onAlbumTypeSelected(viewModel, it) },
        )

        CharacterCardAlbumCreatorDialog(
            visible = viewModel.actionFlags.namingDialogVisible.value,
            title =
                when (viewModel.selectedAlbumType) {
                    is AlbumType.Character ->
                        context.getString(R.string.character)
                    is AlbumType.Reference, is AlbumType.Unknown, null ->
                        context.getString(R.string.reference)
                },
            colors = viewModel.pageState.colorParams.value,
            onCreateClicked = { categoryCode, categoryName ->
                onColorParamNamed(viewModel, context, categoryCode, categoryName)
            },
            setShouldShowToFalse = {
                onDialogDismissNameInput(viewModel)
            },
        )

        // Stays visible for as long as the creating flag is true.
        showLoadingDialog(viewModel.actionFlags.creating.value)
    }

    private fun onDialogDismissAlbumTypeMenu(viewModel: AlbumManagementViewModel) {
        viewModel.actionFlags.albumPickerVisible.value = false
    }

    private fun onAlbumTypeSelected(
        viewModel: AlbumManagementViewModel,
        albumType: AlbumType,
    ) {
        // Hiding the picker and storing the type before opening the naming dialog means the title
        // and createAlbum both read the newly chosen type.
        viewModel.actionFlags.albumPickerVisible.value = false
        viewModel.selectedAlbumType = albumType
        viewModel.actionFlags.namingDialogVisible.value = true
    }

    private fun onColorParamNamed(
        viewModel: AlbumManagementViewModel,
        context: Context,
        colorParam: CharacterCardColorParam?,
        albumName: String,
    ) {
        // selectedAlbumType is read when the click happens, not captured when the dialog opened,
        // so it may still be null.
        viewModel.createAlbum(colorParam, viewModel.selectedAlbumType, context, albumName)
    }

    private fun onDialogDismissNameInput(viewModel: AlbumManagementViewModel) {
        viewModel.actionFlags.namingDialogVisible.value = false
    }

    @Composable
    fun showDialogPanel(viewModel: AlbumManagementViewModel) {
        DialogPanel(viewModel)
    }
}
