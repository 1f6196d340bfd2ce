/*
 * Builds a bottom-sheet dialog for choosing one artist to recommend for a commission, backed by
 * InviteArtistSearchViewModel and its paged search results. RecommendArtistDialog starts a search
 * when it becomes visible and shows a search bar. Before the pager is initialized it shows
 * CollectedArtists; after that it shows the pager's own results. Both paths render rows through
 * ArtistList, and every row tap goes to toggleSelection with single selection on. The confirm
 * button hands the selected artists to the caller and closes the sheet, or shows a toast when
 * nothing is selected.
 */
package invite.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppButtonLarge
import app.button2.AppCheckBoxIcon
import app.common.showToast
import app.dialog.BottomSheetDialog
import app.dialog.dialogDefaultTopBar
import app.interaction.clickableHuajia
import app.layout.AppSecondaryToolbar
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.PagingStateLayout
import app.layout.Tab
import app.search.SearchScaffold
import app.theme.AppTheme
import app.ui.divider.ListDivider
import com.netease.huajia.R
import com.netease.huajia.artists.model.Artist
import compose.withAlpha
import invite.InviteArtistSearchViewModel
import invite.InviteArtistUIState
import invite.ProjectInviteSettings

/**
 * Renders one column of artist rows under a one-tab header, followed by a paging footer; selection
 * state is read from setting and every tap is reported through onSelect.
 */
@Composable
private fun ArtistList(
    items: LazyPagingItems<Artist>,
    setting: InviteArtistUIState,
    onSelect: (Boolean, Artist) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // There is only one tab and onTabClick does nothing, so the toolbar works as a fixed header
    // rather than a switcher.
    val tabs = listOf(
        Tab(
            id = "my_following",
            name = context.getString(R.string.my_following)
        )
    )
    Column {
        AppSecondaryToolbar(
            selectedTab = tabs.first(),
            tabs = tabs,
            onTabClick = {},
            contentPadding = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 8.dp)
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            modifier = modifier.fillMaxSize()
        ) {
            // The key lambda uses peek so computing keys does not trigger page loads, while
            // items[index] below does; both use !!, so every loaded position must hold a non-null
            // artist.
            items(
                count = items.itemCount,
                key = { items.peek(it)!!.pagingItemId },
                contentType = { 1 }
            ) { index ->
                val artist = items[index]!!
                // Selection is a membership test on the ui state's list, so it depends on how
                // Artist equality is defined.
                val isSelected = setting.selectedArtists.contains(artist)
                // A null flag counts as not recommendable, so such rows are passed as disabled.
                val canRecommend = artist.canBeRecommendedForCommission == true
                // The tip text and the disabled-toast flag are opposites: an artist with a
                // non-blank tip shows that tip, and one without it is marked for the toast.
                val tipBlank = artist.commissionRecommendationTip.isNullOrBlank()
                val showTip = !tipBlank
                InvitedArtistItem(
                    item = artist,
                    isEnabled = canRecommend,
                    showDisabledToast = tipBlank,
                    selectArtist = onSelect,
                    isSelected = isSelected,
                    tagContent = {
                        if (showTip) {
                            Text(
                                text = artist.commissionRecommendationTip!!,
                                modifier = Modifier.padding(top = 6.dp),
                                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.body2
                            )
                        }
                    },
                    trailingContent = {
                        AppCheckBoxIcon(
                            checked = isSelected,
                            iconSize = 16.dp,
                        )
                    },
                )
                // The divider is drawn after every row except the one at index 0.
                if (index != 0) {
                    ListDivider(horizontalPadding = 12.dp)
                }
            }
            // Footer showing the paging load state with a retry action
            item(
                key = "",
                contentType = 2
            ) {
                // Receives the combined load state and a retry callback, so append errors can be
                // retried from the end of the list.
                LazyVerticalFooterItem(items.loadState, { items.retry() })
            }
        }
    }
}

/**
 * Shows the view model's search results when the dialog's pager is not yet initialized;
 * single-selection toggling matches the dialog's own result list.
 */
@Composable
private fun CollectedArtists(viewModel: InviteArtistSearchViewModel) {
    // If the view model has no result flow, this composable returns early and draws nothing.
    val collectedArtists = viewModel.getSearchResults()?.collectAsLazyPagingItems() ?: return
    val configuration = LocalConfiguration.current
    // Unlike the search-result path, a refresh here does not replace the content with a loading
    // view.
    PagingStateLayout(
        items = collectedArtists,
        showLoadingOnRefresh = false
    ) {
        if (collectedArtists.itemCount > 0) {
            ArtistList(
                items = collectedArtists,
                setting = viewModel.uiState,
                onSelect = { select, artist ->
                    viewModel.toggleSelection(
                        toSelect = select,
                        artist = artist,
                        isSingleSelection = true
                    )
                },
                modifier = Modifier.heightIn(max = configuration.screenHeightDp.dp)
            )
        } else {
            // Shown once loading finishes with zero items, in place of the list.
            EmptyLayout(
                title = stringResource(R.string.no_collected_artists),
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

@Composable
fun RecommendArtistDialog(
    visible: Boolean,
    setShouldShowToFalse: () -> Unit,
    commissionId: String,
    initialSelectedArtists: List<Artist> = emptyList(),
    initialSearchKeyword: String?,
    onSelectedArtistsChanged: (List<Artist>) -> Unit = {}
) {
    // The view model is scoped to the current ViewModelStoreOwner, so selection and keyword can
    // outlive the sheet's visibility.
    val viewModel = androidx.lifecycle.viewmodel.compose.viewModel<InviteArtistSearchViewModel>()
    val uiState = viewModel.uiState
    // Stays null until the pager reports initialized data; the result page uses this null to
    // choose CollectedArtists instead.
    val collectedArtists = if (viewModel.pager.isPagingDataInitialized.value)
        viewModel.pager.searchResults?.collectAsLazyPagingItems() else null
    // The keyword banner is hidden when its keyword was closed before
    LaunchedEffect(initialSearchKeyword) {
        // isLoading is used here as the visibility flag of the keyword banner. For example,
        // keyword "abc" with ignoredKeyword "abc" gives false, and keyword "xyz" gives true.
        viewModel.isLoading.value =
            !initialSearchKeyword.isNullOrBlank() &&
                initialSearchKeyword != ProjectInviteSettings.ignoredKeyword
    }
    LaunchedEffect(visible) {
        // Each time the sheet opens, a search runs with the caller's initial selection, empty
        // extra lists and the commission id.
        if (visible) {
            viewModel.search(initialSelectedArtists, emptyList(), emptyList(), commissionId)
        } else {
            // Clearing the keyword when hidden means the search field starts empty the next time
            // the sheet opens.
            viewModel.keyword.value = ""
        }
    }
    BottomSheetDialog(
        show = visible,
        onDismiss = setShouldShowToFalse,
    ) {
        val context = LocalContext.current
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            dialogDefaultTopBar(stringResource(R.string.recommend_artist_title), onClose = setShouldShowToFalse)
            // The banner also needs a non-blank keyword, which lets the Text below take
            // initialSearchKeyword as a non-null String.
            if (viewModel.isLoading.value && !initialSearchKeyword.isNullOrBlank()) {
                val horizontalPadding = 16.dp
                Box {
                    Row(
                        modifier = Modifier
                            .background(AppTheme.colors.primary.withAlpha(0.1f))
                            .padding(horizontal = horizontalPadding, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = initialSearchKeyword,
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = AppTheme.text.caption
                        )
                        Icon(
                            painter = painterResource(R.drawable.icon_close),
                            contentDescription = null,
                            modifier = Modifier,
                            tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary)
                        )
                    }
                    // Click target over the close icon
                    Box(
                        modifier = Modifier
                            .padding(end = horizontalPadding / 2)
                            .size(24.dp)
                            .clickableHuajia("") {
                                // Hiding the banner and storing the keyword in
                                // ProjectInviteSettings keeps it hidden when the same keyword is
                                // passed in again, through the effect above.
                                viewModel.isLoading.value = false
                                ProjectInviteSettings.ignoredKeyword = initialSearchKeyword
                            }
                            .align(Alignment.CenterEnd)
                    )
                }
            }
            SearchScaffold(
                searchKeyword = viewModel.keyword.value,
                onSearchKeywordChange = {
                    viewModel.keyword.value = it
                },
                onSearch = {
                    viewModel.keyword.value = it
                    if (!viewModel.pager.isPagingDataInitialized.value) {
                        // The first search starts the pager; the next recomposition then gives
                        // collectedArtists a value and switches the result page.
                        viewModel.pager.search(commissionId)
                    } else {
                        // Later searches reload the existing paging items and deselect the current
                        // single selection, so no choice from the old results stays picked.
                        collectedArtists?.refresh()
                        viewModel.toggleSelection(
                            false,
                            viewModel.uiState.selectedArtists.firstOrNull(),
                            true
                        )
                    }
                },
                searchHistoryList = emptyList(),
                onClearSearchHistoryClicked = {},
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 8.dp),
                searchBarModifier = Modifier.padding(start = 12.dp, bottom = 4.dp),
                showSearchIcon = true,
                color = AppTheme.colors.background,
                showCancel = false,
                placeholder = stringResource(R.string.recommend_search_hint),
                searchResultPageContent = {
                    if (collectedArtists == null) {
                        CollectedArtists(viewModel)
                    } else {
                        // Here a refresh shows the loading state, so results from a previous
                        // keyword are not shown while new ones load.
                        PagingStateLayout(items = collectedArtists, showLoadingOnRefresh = true) {
                            // An empty result page gets its own no-result message and image,
                            // separate from the collected-artists empty state.
                            if (collectedArtists.itemCount > 0) {
                                ArtistList(
                                    items = collectedArtists,
                                    setting = uiState,
                                    onSelect = { select, artist ->
                                        viewModel.toggleSelection(
                                            toSelect = select,
                                            artist = artist,
                                            isSingleSelection = true
                                        )
                                    }
                                )
                            } else {
                                EmptyLayout(
                                    title = stringResource(R.string.no_search_result),
                                    modifier = Modifier.fillMaxSize(),
                                    painter = painterResource(R.drawable.ic_empty_result)
                                )
                            }
                        }
                    }
                }
            )
            ListDivider()
            val confirmMessage = stringResource(R.string.confirm)
            // Confirming with an empty selection only shows a toast and leaves the sheet open.
            // Otherwise the selected list goes to onSelectedArtistsChanged, and the sheet closes
            // through the same callback used for dismiss.
            AppButtonLarge(
                text = confirmMessage,
                modifier = Modifier.padding(12.dp),
                onClick = {
                    val setting = uiState

                    val commissionIds = setting.selectedArtists

                    if (commissionIds.isEmpty()) {
                        context.showToast(context.getString(R.string.no_artist_selected))
                    } else {
                        onSelectedArtistsChanged(commissionIds)
                        setShouldShowToFalse()
                    }

                }
            )
        }

    }
}
