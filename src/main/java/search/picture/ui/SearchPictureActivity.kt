/*
 * Shows both search dialogs, but only searchingFlag is passed as state, so only that dialog can
 * clear its flag.
 */
package search.picture.ui

import app.dialog.showLoadingDialog
import app.search.viewmodel.SearchPictureViewModel
import androidx.compose.runtime.Composable

@Composable
fun dialogPanel(vm: SearchPictureViewModel) {
    showLoadingDialog(vm.searchState.loadingFlag.value)
    SearchLoadingDialog(vm.searchState.searchingFlag)
}
