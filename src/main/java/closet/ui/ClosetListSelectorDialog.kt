/*
 * Shows a paged list of closets in a bottom sheet and keeps one chosen entry in local Compose
 * state. When the confirm button is pressed, the chosen entry and the current Context go to the
 * view model's action. Each time the sheet opens, the paging data reloads and the list scrolls
 * back to the top. The choice is dropped whenever the visibility flag changes either way. Pressing
 * confirm with nothing chosen only shows a toast.
 */
package closet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import app.common.showToast
import app.dialog.dialogDefaultTopBar as BaseDialogTopBar
import app.dialog.BottomSheetDialog
import app.button2.AppButtonLarge as appButtonLarge
import common.CommonStrings
import app.ui.spacer.GroupSpacer
import closet.ui2.ClosetResIds as ClosetStrings
import closet.ui2.ClosetUIUtil
import com.netease.huajia.closet_base.model.ClosetItemForList
import closet.vm.ClosetListSelectorDialogViewModel

/**
 * Bottom-sheet picker where the user picks one closet and the action button hands it to the
 * view model. Dismissing never triggers the action.
 */
@Composable
fun ClosetListSelectorDialog(
    viewModel: ClosetListSelectorDialogViewModel,
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit
) {
    val context = LocalContext.current
    // The paging flow is collected into LazyPagingItems; refresh() below reloads it from the first
    // page rather than keeping pages from an earlier opening.
    val closets = viewModel.closets.collectAsLazyPagingItems()
    // Remembered across openings of the sheet, so it keeps its old scroll offset unless it is
    // reset explicitly in the effect below.
    val listState = rememberLazyListState()
    // The selection is reset whenever the dialog is shown or hidden
    val selectedItem = remember(shouldShow) { mutableStateOf<ClosetItemForList?>(null) }
    // Restarts whenever shouldShow changes but only acts when it turns true; hiding the sheet
    // leaves the list and its position untouched.
    LaunchedEffect(shouldShow) {
        if (shouldShow) {
            closets.refresh()
            listState.scrollToItem(0)
        }
    }
    BottomSheetDialog(
        show = shouldShow,
        onDismiss = setShouldShowToFalse,
        content = {
            Column(modifier = Modifier) {
                BaseDialogTopBar(title = stringResource(ClosetStrings.selectorDialogTitle)) {
                    setShouldShowToFalse()
                }
                // weight with fill = false lets the list shrink to its content but never grow past
                // the space left over, so the confirm button below always stays on screen.
                Box(modifier = Modifier.weight(1f, false)) {
                    // A touch selects (the build's list takes one touch callback), and each new one
                    // replaces the earlier choice. The selected id gives that row its highlighted
                    // background.
                    ClosetList(
                        closetList = closets,
                        onCreate = null,
                        closetItemClicked = {
                            selectedItem.value = it
                        },
                        scrollState = listState,
                        modifier = Modifier.background(
                            ClosetUIUtil.pageBackgroundColor
                        ),
                        headerTitle = selectedItem.value?.id
                    )
                }
                GroupSpacer()
                appButtonLarge(
                    stringResource(CommonStrings.confirm),
                    Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.surface)
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    // Copied into a local so Kotlin can smart-cast it to non-null; a State's value
                    // property cannot be smart-cast directly.
                    val curSelectedItem = selectedItem.value
                    if (curSelectedItem == null) {
                        context.showToast(context.getString(ClosetStrings.noSelectionHint))
                    } else {
                        // The sheet is not closed here; hiding it after the action is left to
                        // whatever the view model and caller do.
                        viewModel.action(
                            targetCloset = curSelectedItem,
                            context = context
                        )
                    }
                }
            }
        }
    )
}
