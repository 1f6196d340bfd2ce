/*
 * Shows a bottom sheet of the user's created collected folders so that something can be added to
 * one of them. Visibility comes from showDialog, and both dismissing the sheet and the top bar's
 * close button call setShowToFalse. The folder list reads the paged items directly. Tapping a
 * folder hands it to onFolderClicked, and the extra create entry calls onAddFolderClicked. Neither
 * callback hides the sheet here, so closing it after a choice is left to the caller.
 */
package app.collection.dialog

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.paging.compose.LazyPagingItems
import app.dialog.BottomSheetDialog
import app.dialog.dialogDefaultTopBar
import collection.ui.CreatedCollectedFolderList
import com.netease.huajia.collection_base.model.CollectedFolderForList
import compose.DimensionExt.px2DpInt
import dialog.BottomSheetDialogScaffold

@Composable
fun showAddToCollectedFolderDialog(
    showDialog: Boolean,
    setShowToFalse: () -> Unit,
    folders: LazyPagingItems<CollectedFolderForList>,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    onAddFolderClicked: () -> Unit,
    onFolderClicked: (CollectedFolderForList) -> Unit
) {
    // The screen height is computed in pixels (screenHeightDp times density), so an 800dp screen
    // at density 3 gives 2400px.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp.value * LocalDensity.current.density
    BottomSheetDialog(
        show = showDialog,
        onDismiss = setShowToFalse,
        modifier = modifier
    ) {
        // The 85% is taken in pixels and then passed through px2DpInt. With 2400px this is 2040px,
        // and min keeps 680dp whenever the converted value is larger.
        BottomSheetDialogScaffold(
            // 85% of the screen height, but no more than 680dp
            modifier = contentModifier.height(min(px2DpInt((screenHeight * 0.85).toInt()), 680.dp)),
            topBar = {
                dialogDefaultTopBar(
                    title = "加入收藏夹",
                    onClose = setShowToFalse
                )
            }
        ) {
            // The wish list and the roll folder take no goods from here; the single extra entry opens folder creation.
            CreatedCollectedFolderList(
                folders = folders,
                showWishList = false,
                showPeltaDex = false,
                createButtonText = "加入新的收藏夹",
                onAddClicked = onAddFolderClicked,
                onItemClicked = onFolderClicked
            )
        }
    }
}
