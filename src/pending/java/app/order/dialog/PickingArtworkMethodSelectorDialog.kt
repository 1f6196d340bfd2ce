package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import app.order.detail.OrderDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import media.cover.UploadArtworkTypeSelectDialog

@Composable
fun PickingArtworkMethodSelectorDialog(viewModel: OrderDetailViewModel) {
    // Event sends run in this composition-bound scope, so a send still suspended is cancelled when
    // the dialog leaves composition.
    val scope = rememberCoroutineScope()
    val showState = viewModel.getUiState().pickingArtworkMethodDialog
    val onDismiss = { dismissDialog(viewModel) }
    // Each method sends its own event carrying the current order comments, read at click time
    // rather than at composition.
    val onFirstMethodClick = { launchFirstMethodEvent(scope, viewModel) }
    val onSecondMethodClick = { launchSecondMethodEvent(scope, viewModel) }
    val onThirdMethodClick = { launchThirdMethodEvent(scope, viewModel) }
    UploadArtworkTypeSelectDialog(
        showState = showState.value,
        onDismiss = onDismiss,
        onClickFirstMethod = onFirstMethodClick,
        onClickSecondMethod = onSecondMethodClick,
        onClickThirdMethod = onThirdMethodClick
    )
}

private fun dismissDialog(viewModel: OrderDetailViewModel) {
    // Clearing this flag is what hides the dialog, because the same state feeds showState above.
    viewModel.getUiState().pickingArtworkMethodDialog.value = false
}

private fun launchFirstMethodEvent(scope: CoroutineScope, viewModel: OrderDetailViewModel){
    scope.launch {
        viewModel.eventChannel.send(
            OrderDetailViewModel.OrderDetailEvent.OpenCameraEvent(viewModel.getOrderCommentsState().value)
        )
    }
}

private fun launchSecondMethodEvent(scope: CoroutineScope, viewModel: OrderDetailViewModel){
    scope.launch {
        viewModel.eventChannel.send(
            OrderDetailViewModel.OrderDetailEvent.PickingAlbumEvent(viewModel.getOrderCommentsState().value)
        )
    }
}

private fun launchThirdMethodEvent(scope: CoroutineScope, viewModel: OrderDetailViewModel){
    scope.launch {
        viewModel.eventChannel.send(
            OrderDetailViewModel.OrderDetailEvent.PickingFileEvent(viewModel.getOrderCommentsState().value)
        )
    }
}
