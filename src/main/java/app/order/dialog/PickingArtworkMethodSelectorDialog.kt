/*
 * Shows the three-way picker for adding artwork to an order, with its visibility bound to the view
 * model's showUploadFileSheet flag. Each choice launches a coroutine that emits the matching event
 * on the view model's events stream, and dismissal clears the flag. The first, second and third
 * handlers are wired to camera, album and file manager in that order.
 */
package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import app.dialog.showPickingMethodSelector
import app.order.detail.OrderDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun PickingArtworkMethodSelectorDialog(viewModel: OrderDetailViewModel) {
    // Coroutines launched here are cancelled when this composable leaves composition.
    val scope = rememberCoroutineScope()
    // Reading showState.value below makes writes to this flag recompose and show or hide the
    // picker.
    val showState = viewModel.uiState.showUploadFileSheet
    val onDismiss = { dismissDialog(viewModel) }
    // Each method sends its own event carrying the order's current file medias, read at click time
    // rather than at composition.
    val onFirstMethodClick = { launchFirstMethodEvent(scope, viewModel) }
    val onSecondMethodClick = { launchSecondMethodEvent(scope, viewModel) }
    val onThirdMethodClick = { launchThirdMethodEvent(scope, viewModel) }
    showPickingMethodSelector(
        visible = showState.value,
        setShouldShowToFalse = onDismiss,
        onCameraClicked = onFirstMethodClick,
        onAlbumClicked = onSecondMethodClick,
        onFileManagerClicked = onThirdMethodClick
    )
}

private fun dismissDialog(viewModel: OrderDetailViewModel) {
    viewModel.uiState.showUploadFileSheet.value = false
}

private fun launchFirstMethodEvent(scope: CoroutineScope, viewModel: OrderDetailViewModel){
    // emit suspends, so it has to run inside a launched coroutine rather than directly in the
    // click handler.
    scope.launch {
        viewModel.events.emit(
            OrderDetailViewModel.OrderDetailEvent.OpenCameraEvent(viewModel.orderFileMedias.value)
        )
    }
}

private fun launchSecondMethodEvent(scope: CoroutineScope, viewModel: OrderDetailViewModel){
    scope.launch {
        viewModel.events.emit(
            OrderDetailViewModel.OrderDetailEvent.PickingAlbumEvent(viewModel.orderFileMedias.value)
        )
    }
}

private fun launchThirdMethodEvent(scope: CoroutineScope, viewModel: OrderDetailViewModel){
    scope.launch {
        viewModel.events.emit(
            OrderDetailViewModel.OrderDetailEvent.PickingFileEvent(viewModel.orderFileMedias.value)
        )
    }
}
