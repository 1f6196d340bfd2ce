/*
 * Shows a bottom-sheet menu built from a caller-supplied list of entries, each drawn as a
 * centered, clickable text row, with a cancel button below them. The caller owns visibility:
 * shouldShow drives the sheet, and every way out calls setShouldShowToFalse. Those ways out are
 * dismissing the sheet, tapping an entry or pressing cancel. Tapping an entry runs that entry's
 * action first and then hides the sheet.
 */
package app.projectdetail.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppSecondaryButtonLarge
import common.CommonStrings
import app.dialog.BottomSheetDialog
import app.dialog.DialogDimensions
import app.theme.AppTheme

@Suppress("ParameterListWrapping")
@Composable
fun ProjectMenuDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    menuList: List<ProjectMenuDialogMenuData>,
) {
    // Dismissing the sheet outside its content uses the same hide callback, so the caller's flag
    // is reset on that path too.
    BottomSheetDialog(
        show = shouldShow,
        onDismiss = setShouldShowToFalse,
    ) {
        Column { ProjectMenuDialogContent(menuList, setShouldShowToFalse) }
    }
}

@Composable
private fun ColumnScope.ProjectMenuDialogContent(
    menuList: List<ProjectMenuDialogMenuData>,
    setShouldShowToFalse: () -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(
                start = 0.dp,
                top = 24.dp,
                end = 0.dp,
                bottom = DialogDimensions.iconSize,
            ),
    ) {
        // Entries appear in list order, and an empty list leaves only the cancel button.
        menuList.forEach { menuItem ->
            MoreDialogItem(menuItem.titleResId) {
                onMenuItemClicked(menuItem, setShouldShowToFalse)
            }
        }
    }
    Row(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
    ) {
        AppSecondaryButtonLarge(
            text = stringResource(CommonStrings.cancel),
            onClick = { dismissDialog(setShouldShowToFalse) },
        )
    }
}

@Composable
private fun MoreDialogItem(
    @StringRes titleResId: Int,
    onClicked: () -> Unit,
) {
    // The row fills the full width and carries the click, so the whole width is the touch target
    // and not just the text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClicked),
        horizontalArrangement = Arrangement.Center,
    ) {
        Text(
            text = stringResource(titleResId),
            modifier = Modifier
                .padding(
                    start = 0.dp,
                    top = 17.dp,
                    end = 0.dp,
                    bottom = 17.dp
                ),
            color = MaterialTheme.colors.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.text.body2,
        )
    }
}

private fun onMenuItemClicked(
    menuItem: ProjectMenuDialogMenuData,
    setShouldShowToFalse: () -> Unit
) {
    // The action runs before the hide call, so if it throws, the sheet is not hidden.
    menuItem.onClicked()
    setShouldShowToFalse()
}

private fun dismissDialog(setShouldShowToFalse: () -> Unit) {
    setShouldShowToFalse()
}
