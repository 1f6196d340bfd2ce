/*
 * Shows a text input dialog for naming a new collected folder, with a tappable row under the field
 * that chooses whether the folder will be public. The public flag lives in a MutableState owned by
 * the caller, so the choice survives recomposition and stays available to the caller after
 * confirming. Confirming passes the typed name to onConfirmClicked only when it is non-empty, and
 * hiding always goes through setShowToFalse.
 */
package app.collection.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.dialog.TextInputDialog
import app.theme.AppTheme
import app.button2.AppCheckBoxIcon
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.netease.huajia.R
import common.CommonStrings

@Composable
fun showCollectedFolderCreatorDialog(
    showDialog: Boolean,
    isCreatePublicCollectedFolder: MutableState<Boolean>,
    onConfirmClicked: (name: String) -> Unit,
    setShowToFalse: () -> Unit
) {
    // A maxLength of Int.MAX_VALUE puts no length limit on the name. The positive callback is
    // remembered with onConfirmClicked as its key, so the same lambda is reused until that
    // callback changes.
    TextInputDialog(
        shouldShow = showDialog,
        title = stringResource(R.string.create_a_folder),
        hint = stringResource(R.string.collection_folder_name_label),
        positiveButtonText = stringResource(CommonStrings.confirm),
        maxLength = Int.MAX_VALUE,
        setShouldShowToFalse = setShowToFalse,
        positiveCallback = remember(onConfirmClicked) { { folderName: String ->
            if (folderName.isNotEmpty()) {
                // An empty name makes this callback do nothing, so no folder request is passed on.
                onConfirmClicked(folderName)
            }
        } },
        bottomContent = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // The whole row is clickable, so tapping either the text or the box flips
                        // the flag, and each tap inverts its current value.
                        isCreatePublicCollectedFolder.value = !isCreatePublicCollectedFolder.value
                    }
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The icon only displays the state. It reads the same MutableState, so it redraws
                // when the row toggles it.
                AppCheckBoxIcon(checked = isCreatePublicCollectedFolder.value, modifier = Modifier.size(16.dp))
                Text(
                    text = "公开（公开后无法再设为私密收藏夹）",
                    modifier = Modifier.padding(start = 4.dp),
                    style = AppTheme.text.body2,
                    color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                )
            }
        }
    )
}
