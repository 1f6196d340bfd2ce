/*
 * Shows the project's additional order files as a two-column grid of square thumbnails and lets
 * the user pick some of them. The page reads the files, the selection, the limit and the load
 * state from the view model. The scaffold runs loading and retry, and the content draws the grid
 * plus an empty-state message. Each cell's tap goes to toggleOrderFileSelection, which edits the
 * view model's shared selectedFiles list. Cells read that same list to draw their checkbox, so any
 * edit redraws them.
 */
package app.projectdetail.ui

import app.projectdetail.vm.ProjectOrderFilesSelectorViewModel
import app.image.Thumbnail as RemoteImage
import app.layout.AppLoadable as StateScaffold
import app.layout.EmptyLayout as EmptyState
import app.common.showToast
import app.button2.AppCheckBoxOnPicture as SelectionCheckbox
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import android.content.Context
import com.netease.huajia.orders_base.model.OrderFile

@Composable
fun ProjectOrderFilesSelectorPage(
    modifier: Modifier = Modifier,
    viewModel: ProjectOrderFilesSelectorViewModel = viewModel()
) {
    val context = LocalContext.current
    val scrollState = rememberLazyStaggeredGridState()
    // Only files whose isAdditional is true are listed; the filter reruns on every recomposition
    // and reads orderFiles.value, so a new list value is picked up.
    val list = viewModel.orderFiles.value.filter {
        it.isAdditional
    }
    val selectedFiles = viewModel.selectedFiles
    // The value of page is used as the selection limit: 1 means single choice, and other values
    // cap how many files may be picked.
    val multiSelect = viewModel.page
    val loadState = viewModel.loadState
    val errorMessage by viewModel.errorMessage

    Box(modifier = modifier) {
        // A null error message is passed as empty retry text; performLoad calls
        // loadProjectOrderFiles both for the first load and for retry.
        StateScaffold(
            state = loadState,
            errorWithRetryText = errorMessage ?: "",
            performLoad = { viewModel.loadProjectOrderFiles() }
        ) {
            OrderFilesSelectorContent(scrollState, list, viewModel, selectedFiles, multiSelect, context)
        }
    }
}

@Composable
private fun OrderFilesSelectorContent(
    scrollState: LazyStaggeredGridState,
    list: List<OrderFile>,
    viewModel: ProjectOrderFilesSelectorViewModel,
    selectedFiles: SnapshotStateList<OrderFile>,
    multiSelect: Int,
    context: Context
) {
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        modifier = Modifier.fillMaxWidth(),
        state = scrollState,
        contentPadding = PaddingValues(12.dp),
        verticalItemSpacing = 12.dp,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        OrderFileGrid(list, viewModel, selectedFiles, multiSelect, context)
    }
    // The empty-state message is emitted next to the grid, and only when the filtered list has no
    // items.
    if (list.isEmpty()) {
        EmptyState(title = "暂无相关稿件", modifier = Modifier.fillMaxWidth())
    }
}

private fun LazyStaggeredGridScope.OrderFileGrid(
    list: List<OrderFile>,
    viewModel: ProjectOrderFilesSelectorViewModel,
    selectedFiles: SnapshotStateList<OrderFile>,
    multiSelect: Int,
    context: Context
) {
    // Keys come from file ids, so ids must be unique within the list, because the lazy grid
    // rejects duplicate keys; the constant content type puts every cell in one reuse pool.
    items(count = list.size, key = { list[it].id }, contentType = { 1 }) { index ->
        OrderFileGridItem(list, viewModel, selectedFiles, multiSelect, context, list[index])
    }
}

@Composable
private fun OrderFileGridItem(
    list: List<OrderFile>,
    viewModel: ProjectOrderFilesSelectorViewModel,
    selectedFiles: SnapshotStateList<OrderFile>,
    multiSelect: Int,
    context: Context,
    file: OrderFile
) {
    ProjectImageOrderFileItem(
        file = file,
        onClick = {
            toggleOrderFileSelection(selectedFiles, file, viewModel, multiSelect, context)
        },
        selected = viewModel.selectedFiles.contains(file)
    )
}

/**
 * Toggles one file against the limit in multiSelect. Example with multiSelect 3: with two files
 * picked, tapping a third adds it; with three picked, tapping a fourth shows a toast naming the
 * limit and adds nothing. With multiSelect 1, tapping an unpicked file replaces the current pick.
 */
private fun toggleOrderFileSelection(
    selectedFiles: List<OrderFile>,
    file: OrderFile,
    viewModel: ProjectOrderFilesSelectorViewModel,
    multiSelect: Int,
    context: Context
) {
    // Membership is checked by id here, while the removal below goes through the list's remove
    // with the file object itself.
    val isSelected = selectedFiles.any { it.id == file.id }
    if (isSelected) {
        viewModel.selectedFiles.remove(file)
    } else {
        if (multiSelect == 1) {
            // Clearing before adding keeps at most one entry in single-choice mode.
            viewModel.selectedFiles.clear()
            viewModel.selectedFiles.add(file)
        } else {
            if (selectedFiles.size == multiSelect) {
                showToast(context, "最多只能选取$multiSelect")
            } else {
                viewModel.selectedFiles.add(file)
            }
        }
    }
}

@Composable
private fun ProjectImageOrderFileItem(
    modifier: Modifier = Modifier,
    file: OrderFile,
    onClick: () -> Unit,
    selected: Boolean
) {
    // Square cells: the height equals the column width, and the whole cell, not only the checkbox,
    // handles taps.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        RemoteImage(
            url = file.fileUrl,
            width = 180.dp,
            defaultHeight = 180.dp,
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 4.dp
        )
        // The checkbox only shows state; it gets no click handler here, so taps reach the cell's
        // clickable.
        SelectionCheckbox(
            checked = selected,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 0.dp),
            iconSize = 24.dp
        )
    }
}
