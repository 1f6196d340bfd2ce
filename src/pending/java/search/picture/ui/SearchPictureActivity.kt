package search.picture.ui

import app.dialog.ShowLoadingDialog
import app.search.viewmodel.SearchPictureViewModel
import androidx.compose.runtime.Composable

@Composable
private fun DialogPanel(vm: SearchPictureViewModel) {
    // Generic loading flag, read here as a plain value.
    ShowLoadingDialog(vm.getSearchState().showLoading.value)
    // Search-specific dialog gets the state itself so it can clear it on dismiss.
    SearchLoadingDialog(vm.getSearchState().showSearchLoading)
}
