/*
 * Shows a three-column grid of square order-file thumbnails that the user taps to pick files,
 * backed by a view model that loads the files and holds the selection. The page wraps the grid in
 * a loadable container that runs the view model's load and shows its error text. Each tap runs a
 * toggle that edits the view model's selected list, and changes to that list redraw the checked
 * and dimmed cells.
 */
package product_order_detail.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.orders_base.model.OrderFile
import app.button2.AppCheckBoxOnPicture
import app.common.showToast
import app.dialog.DialogDimens
import app.image.Thumbnail
import app.layout.AppLoadable
import app.layout.EmptyLayout
import app.order.detail.ProductOrderFilesSelectorViewModel
import app.theme.AppTheme
import com.netease.huajia.R

@Composable
fun ProductOrderFilesSelectorPage(
    modifier: Modifier = Modifier,
    viewModel: ProductOrderFilesSelectorViewModel = viewModel()
) {
    // Captured during composition so the toggle, which runs later in a click handler, can show a
    // toast and read a string resource.
    val context = LocalContext.current
    val gridState = rememberLazyStaggeredGridState()
    val files = viewModel.files
    // Only files for which isAdditional is true are offered, so the empty state below reflects
    // this filtered list, not all loaded files.
    val list = files.value.filter { it.isAdditional }
    // This is the view model's own SnapshotStateList, so the list passed down and
    // viewModel.selectedFiles are one list, and a change through either recomposes the cells that
    // read it.
    val selectedFiles = viewModel.selectedFiles
    val maxSelectCount = viewModel.maxSelectCount
    Box(modifier = modifier) {
        val loadState = viewModel.loadState
        // A null message becomes an empty string, so the retry text is never null.
        val errorMessage = viewModel.errorMessage.value.orEmpty()
        AppLoadable(
            state = loadState,
            errorWithRetryText = errorMessage,
            performLoad = { viewModel.loadProductOrderFiles() },
            content = {
                SelectorPageContent(
                    gridState = gridState,
                    list = list,
                    viewModel = viewModel,
                    selectedFiles = selectedFiles,
                    maxSelectCount = maxSelectCount,
                    context = context
                )
            }
        )
    }
}

@Composable
private fun SelectorPageContent(
    gridState: LazyStaggeredGridState,
    list: List<OrderFile>,
    viewModel: ProductOrderFilesSelectorViewModel,
    selectedFiles: SnapshotStateList<OrderFile>,
    maxSelectCount: Int,
    context: Context
) {
    // Fixed(3) with square cells (aspectRatio 1f below) gives rows of equal height, so the
    // staggered grid lays out like a regular one; the border width is used as the gap both ways.
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(3),
        modifier = Modifier.fillMaxSize(),
        state = gridState,
        verticalItemSpacing = DialogDimens.borderWidth,
        horizontalArrangement = Arrangement.spacedBy(DialogDimens.borderWidth),
        content = {
            buildFileGrid(list, viewModel, selectedFiles, maxSelectCount, context)
        }
    )
    // The empty check uses the filtered list, so the grid still composes with zero items and the
    // EmptyLayout is emitted after it.
    if (list.isEmpty()) {
        EmptyLayout(
            title = "\u6682\u65e0\u76f8\u5173\u7a3f\u4ef6",
            modifier = Modifier.fillMaxSize()
        )
    }
}

private fun LazyStaggeredGridScope.buildFileGrid(
    list: List<OrderFile>,
    viewModel: ProductOrderFilesSelectorViewModel,
    selectedFiles: SnapshotStateList<OrderFile>,
    maxSelectCount: Int,
    context: Context
) {
    // Keys are file ids, so ids must be unique within the list because Compose lazy layouts reject
    // duplicate keys; the one constant contentType lets every cell reuse the same composition.
    items(
        count = list.size,
        key = { index -> list[index].id },
        contentType = { 1 }
    ) { index ->
        val file = list[index]
        // Read inside the item so each cell observes the state list and updates when the selection
        // changes.
        val selected = viewModel.selectedFiles.contains(file)
        ProductImageOrderFileItem(
            file = file,
            onClick = {
                toggleFileSelection(
                    viewModel = viewModel,
                    selectedFiles = selectedFiles,
                    file = file,
                    maxSelectCount = maxSelectCount,
                    context = context
                )
            },
            selected = selected
        )
    }
}

@Composable
private fun ProductImageOrderFileItem(
    modifier: Modifier = Modifier,
    file: OrderFile,
    onClick: () -> Unit,
    selected: Boolean
) {
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clickable(onClick = onClick)
    ) {
        Thumbnail(
            url = file.fileUrl,
            width = 120.dp,
            defaultHeight = 120.dp,
            modifier = Modifier.fillMaxSize(),
            cornerRadius = 0.dp
        )
        if (selected) {
            // Dim the picture while it is selected
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(AppTheme.colors.background.copy(alpha = 0.5f))
            )
        }
        AppCheckBoxOnPicture(
            checked = selected,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 0.dp),
            iconSize = 24.dp
        )
    }
}

/**
 * Selection is decided by matching ids, then changed on the view model's list. A selected file is
 * removed on tap. With a limit of 1 the tap replaces the current pick. Otherwise a full list
 * blocks the add: with a limit of 3 and 3 chosen, a fourth tap only shows a toast carrying the
 * limit, while with 2 chosen the file is added.
 */
private fun toggleFileSelection(
    viewModel: ProductOrderFilesSelectorViewModel,
    selectedFiles: SnapshotStateList<OrderFile>,
    file: OrderFile,
    maxSelectCount: Int,
    context: Context
) {
    val selected = selectedFiles.any { it.id == file.id }
    if (selected) {
        viewModel.selectedFiles.remove(file)
    } else {
        // Checked before the full-list test, so with a limit of 1 a second file never triggers the
        // toast.
        if (maxSelectCount == 1) {
            viewModel.selectedFiles.clear()
            viewModel.selectedFiles.add(file)
        } else if (selectedFiles.size == maxSelectCount) {
            showToast(
                context,
                context.getString(R.string.txt_product_order_file_select_max, maxSelectCount)
            )
        } else {
            viewModel.selectedFiles.add(file)
        }
    }
}
