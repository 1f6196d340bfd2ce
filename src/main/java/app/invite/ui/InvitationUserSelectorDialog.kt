/*
 * Shows a bottom sheet for picking users to invite. When the search keyword is empty it lists the
 * view model's mutual followers, and otherwise it lists paged search results; each row flips the
 * user's membership in the view model's selectedUsers. The view model holds all shared state
 * (searchKeyword, the two paged result sources, selectedUsers and dialogOpen), so the picker, the
 * selected-users sheet and the bottom bar all read the same selection. The bottom bar shows the
 * selection count, opens a second sheet listing the selection when the count is above zero, and
 * its confirm button calls addUsersToTag with the caller's onConfirm as the success callback.
 */
package app.invite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppButtonMedium as PrimaryButton
import compose.withAlpha
import com.netease.huajia.R.string as CommonStringRes
import app.dialog.BottomSheetDialog
import dialog.BottomSheetTitle as BottomSheetTitleBar
import com.netease.huajia.R.string as StringRes
import app.invite.InvitationUserViewModel
import app.interaction.clickableHuajia as trackedClickable
import app.layout.LazyVerticalFooterItem as ListItemFooterLoader
import app.layout.ListPageLoader
import com.netease.huajia.R.drawable as CommonDrawables
import app.search.SearchScaffold
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.project_invite.model.CustomTagUser

/**
 * showDialog drives the outer sheet. setShowToFalse handles both the sheet's dismiss and the title
 * bar's close button, while onDismissRequest runs only as the sheet's onClosed. onConfirm is never
 * called directly here; it reaches addUsersToTag as its success callback.
 */
@Composable
fun InvitationUserSelectorDialog(
    showDialog: Boolean,
    viewModel: InvitationUserViewModel,
    setShowToFalse: () -> Unit,
    onDismissRequest: () -> Unit = {},
    onConfirm: () -> Unit = {},
) {
    // Collected once at this level so that the same LazyPagingItems instance is given to
    // sheetContent, and the refresh in onSearch reloads exactly the list that SearchResult
    // renders. It is null while the view model exposes no search source; in that case onSearch
    // skips the refresh and the search branch renders nothing.
    val searchResults = viewModel.searchResults.value?.collectAsLazyPagingItems()

    BottomSheetDialog(
        show = showDialog,
        onDismiss = setShowToFalse,
        onClosed = onDismissRequest,
    ) {
        Column {
            sheetContent(
                viewModel = viewModel,
                setShowToFalse = setShowToFalse,
                onConfirm = onConfirm,
                searchResults = searchResults
            )
        }
    }

    val dialogOpen = viewModel.dialogOpen.value

    // The selected-users sheet exists only while both flags are true. Hiding the outer sheet
    // removes it even if dialogOpen is still set, and it returns as soon as the outer sheet is
    // shown again with that flag unchanged.
    if (dialogOpen && showDialog) {
        // onConfirm is passed as onDismiss, but inside that sheet it reaches only the BottomBar
        // confirm callback; closing the sheet itself just clears dialogOpen.
        SelectedUserDialog(
            viewModel = viewModel,
            onDismiss = onConfirm
        )
    }
}

/**
 * Takes up to 95% of the available height. The title and search area take the remaining weight, so
 * BottomBar always keeps its natural height at the bottom instead of being pushed off by a long
 * list.
 */
@Composable
private fun ColumnScope.sheetContent(
    viewModel: InvitationUserViewModel,
    setShowToFalse: () -> Unit,
    onConfirm: () -> Unit,
    searchResults: LazyPagingItems<CustomTagUser>?,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.95f)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            BottomSheetTitleBar(
                title = stringResource(StringRes.invitationUserSelectorTitle),
                onClose = setShowToFalse
            )

            // Typing only stores the keyword, which switches between the followers list and the
            // search page; results are reloaded only when onSearch fires. No search history is
            // kept, so the history list is empty and its clear action does nothing.
            SearchScaffold(
                searchKeyword = viewModel.searchKeyword.value,
                onSearchKeywordChange = {
                    viewModel.searchKeyword.value = it
                },
                onSearch = {
                    viewModel.searchKeyword.value = it
                    searchResults?.refresh()
                },
                searchHistoryList = emptyList(),
                onClearSearchHistoryClicked = {},
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                searchBarModifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
                showClear = true,
                color = AppTheme.colors.background,
                placeholder = stringResource(StringRes.searchUserHint),
                showCancel = false,
                searchResultPageContent = {
                    // Shown while no keyword has been searched
                    if (viewModel.searchKeyword.value.isEmpty()) {
                        // Clearing the keyword brings back the followers list, and the current
                        // selection is kept because it lives in the view model.
                        FansList(viewModel)
                    } else if (searchResults != null) {
                        SearchResult(
                            searchResults = searchResults,
                            viewModel = viewModel
                        )
                    }
                }
            )
        }

        BottomBar(
            viewModel = viewModel,
            onDismiss = onConfirm
        )
    }
}

@Composable
private fun FansList(
    viewModel: InvitationUserViewModel,
) {
    val configuration = LocalConfiguration.current
    // Returns early and renders nothing when the view model has no follower source.
    val fansResults = viewModel.followerResults.value?.collectAsLazyPagingItems() ?: return
    val context = LocalContext.current

    // The list height is capped at the screen height in dp, so the LazyColumn gets a finite
    // maximum inside the search scaffold.
    ListPageLoader(
        items = fansResults,
        content = {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = configuration.screenHeightDp.dp)
            ) {
                // The header appears only when at least one follower is loaded, so an empty result
                // shows no stray title.
                if (fansResults.itemCount > 0) {
                    item(key = null, contentType = "header") {
                        Text(
                            text = stringResource(StringRes.only_mutual_follow_user),
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                            style = MaterialTheme.typography.body2
                        )
                    }
                }

                // peek reads the item without counting as an access, which makes it suitable for
                // computing keys. Keying on pagingItemId keeps each row's state tied to its user
                // when pages are inserted. Every loaded position must hold a non-null item because
                // of the !!.
                items(
                    count = fansResults.itemCount,
                    key = { fansResults.peek(it)!!.pagingItemId },
                    contentType = { "fans" },
                ) {
                    // Indexing with get, unlike peek, reports the access to paging, so scrolling
                    // near the end triggers loading of the next page.
                    val item = fansResults[it]!!
                    // Selection is tested with contains, so equality of CustomTagUser decides
                    // which rows show as checked. The click passes !isSelected so that one tap
                    // flips the state: for example, an unchecked row sends toSelect = true.
                    val isSelected = viewModel.selectedUsers.contains(item)

                    InviteUserItem(
                        user = item,
                        onClicked = {
                            viewModel.toggleUserSelection(
                                toSelect = !isSelected,
                                user = item,
                                context = context
                            )
                        },
                        checked = isSelected,
                        showCheckBox = true
                    )
                }

                // The footer shows the append load state and offers retry(), which repeats only
                // the failed page load.
                if (fansResults.itemCount > 0) {
                    item(key = null, contentType = "footer") {
                        ListItemFooterLoader(
                            loadState = fansResults.loadState,
                            performRetry = {
                                fansResults.retry()
                            }
                        )
                    }
                }
            }
        }
    )
}

/**
 * Works like FansList but has no header, no contentType and no height cap, and it renders the
 * search paging items owned by the top-level composable.
 */
@Composable
private fun SearchResult(
    searchResults: LazyPagingItems<CustomTagUser>,
    viewModel: InvitationUserViewModel,
) {
    val context = LocalContext.current

    ListPageLoader(
        items = searchResults,
        content = {
            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                items(
                    count = searchResults.itemCount,
                    key = { searchResults.peek(it)!!.pagingItemId },
                ) {
                    val item = searchResults[it]!!
                    val isSelected = viewModel.selectedUsers.contains(item)

                    InviteUserItem(
                        user = item,
                        onClicked = {
                            viewModel.toggleUserSelection(
                                !isSelected,
                                item,
                                context
                            )
                        },
                        checked = isSelected,
                        showCheckBox = true
                    )
                }

                if (searchResults.itemCount > 0) {
                    item(key = null, contentType = "footer") {
                        ListItemFooterLoader(
                            loadState = searchResults.loadState,
                            performRetry = {
                                searchResults.retry()
                            }
                        )
                    }
                }
            }
        }
    )
}

/**
 * Its show and dismiss flags both use dialogOpen, so closing it only clears the flag and returns
 * to the picker with the selection unchanged.
 */
@Composable
private fun SelectedUserDialog(
    viewModel: InvitationUserViewModel,
    onDismiss: () -> Unit,
) {
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    val context = LocalContext.current

    BottomSheetDialog(
        show = viewModel.dialogOpen.value,
        onDismiss = { viewModel.dialogOpen.value = false }
    ) {
        // The height is capped at 95% of the screen. The scrolling column uses weight with fill =
        // false, so it shrinks to fit a short selection and scrolls a long one while BottomBar
        // stays visible.
        Column(
            modifier = Modifier.heightIn(max = 0.95f * screenHeight)
        ) {
            BottomSheetTitleBar(
                title = stringResource(StringRes.selectUserDialogTitle),
                onClose = { viewModel.dialogOpen.value = false }
            )

            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                // Each user is iterated from selectedUsers itself, so isSelect is true for every
                // row and a tap always passes toSelect = false, which asks for deselection. All
                // rows are composed at once rather than lazily.
                viewModel.selectedUsers.forEach {
                    val isSelect = viewModel.selectedUsers.contains(it)
                    InviteUserItem(
                        user = it,
                        onClicked = { viewModel.toggleUserSelection(!isSelect, it, context) },
                        checked = isSelect,
                        showCheckBox = true
                    )
                }
            }

            BottomBar(
                viewModel = viewModel,
                onDismiss = onDismiss
            )
        }
    }
}

/**
 * Used by both the picker and the selected-users sheet, so both show the same count and the same
 * confirm action.
 */
@Composable
private fun BottomBar(
    viewModel: InvitationUserViewModel,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Emitted before the Row, so in the caller's Column the spacer sits directly above the bar.
    FilledWeakSpacer()
    // The count is read once and drives three things: whether the label is clickable, whether the
    // arrow appears, and the number shown. With 0 selected the label ignores taps and no arrow is
    // drawn; with 3 selected it shows 3 and opens the selected-users sheet when tapped.
    val selectedUserCount = viewModel.selectedUsers.size

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 12.dp,
                vertical = 7.5.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Opens the dialog listing the selected users
        Row(
            modifier = Modifier.trackedClickable(
                "\u9009\u62e9\u7528\u6237\u5f39\u7a97\u67e5\u770b\u5df2\u9009\u753b\u5e08",
                enabled = selectedUserCount > 0,
                onClick = { viewModel.dialogOpen.value = true }
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.Bottom) {
                Text(
                    text = stringResource(StringRes.selectUserDialogTitle),
                    modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 2.dp),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = MaterialTheme.typography.body2
                )
                Text(
                    text = selectedUserCount.toString(),
                    modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary),
                    style = AppTheme.text.subtitle2
                )
            }
            // The arrow appears only when tapping the label will actually open something.
            if (selectedUserCount > 0) {
                Icon(
                    painter = painterResource(CommonDrawables.ic_arrow_right),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
        }

        // Confirming calls addUsersToTag with the caller's callback as onSuccess, so whether the
        // sheets close after a successful add depends on what that callback does.
        PrimaryButton(
            text = stringResource(CommonStringRes.confirm),
            onClick = {
                viewModel.addUsersToTag(
                    context = context,
                    onSuccess = onDismiss
                )
            }
        )
    }
}
