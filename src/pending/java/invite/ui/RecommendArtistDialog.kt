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
import com.netease.huajia.artists.model.Artist
import invite.InviteArtistSearchViewModel
import invite.InviteArtistUiState

@Composable
private fun ArtistList(
    items: LazyPagingItems<Artist>,
    setting: InviteArtistUiState,
    onSelect: (Boolean, Artist) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val tabs = listOf(
        HomeTab(
            id = "my_following",
            name = context.getString(R.string.my_following)
        )
    )
    Column {
        AppSecondaryToolbar(
            selectedTab = tabs.first(),
            tabs = tabs,
            onTabSelected = {},
            contentPadding = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 8.dp)
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            modifier = modifier.fillMaxSize()
        ) {
            items(
                count = items.itemCount,
                key = { items.peek(it)!!.getPagingItemId() },
                contentType = { 1 }
            ) { index ->
                val artist = items[index]!!
                val isSelected = setting.selectedArtists.contains(artist)
                val canRecommend = artist.canBeRecommendedForCommission == true
                val tipBlank = artist.commissionRecommendationTip.isNullOrBlank()
                val showTip = !tipBlank
                InvitedArtistItem(
                    artist = artist,
                    selected = false,
                    enabled = canRecommend,
                    onClick = onSelect,
                    tipBlank = tipBlank,
                    tip = {
                        if (showTip) {
                            Text(
                                text = artist.commissionRecommendationTip!!,
                                modifier = Modifier.padding(top = 6.dp),
                                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.secondary),
                                style = AppTheme.text.body
                            )
                        }
                    },
                    checkbox = {
                        AppCheckBox(
                            checked = isSelected,
                            enabled = canRecommend,
                            size = 16.dp,
                            colors = Color.White
                        )
                    },
                    checked = isSelected
                )
                if (index != 0) {
                    AppDivider(horizontalPadding = 12.dp)
                }
            }
            // Footer showing the paging load state with a retry action
            item(
                key = "",
                contentType = 2
            ) {
                PagingItemsStateFooter(items.loadState) { items.retry() }
            }
        }
    }
}

@Composable
private fun CollectedArtists(viewModel: InviteArtistSearchViewModel) {
    val collectedArtists = viewModel.collectedArtistsFlow?.collectAsLazyPagingItems() ?: return
    val configuration = LocalConfiguration.current
    PagingItemsLayout(
        items = collectedArtists,
        showLoadingIndicator = false
    ) {
        if (collectedArtists.itemCount > 0) {
            ArtistList(
                items = collectedArtists,
                setting = viewModel.uiState,
                onSelect = { select, artist ->
                    viewModel.toggleSelection(
                        value = select,
                        element = artist,
                        showContain = true
                    )
                },
                modifier = Modifier.heightIn(max = configuration.screenHeightDp.dp)
            )
        } else {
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
    val viewModel = androidx.lifecycle.viewmodel.compose.viewModel<InviteArtistSearchViewModel>()
    val uiState = viewModel.uiState
    val collectedArtists = if (viewModel.pager.started.value)
        viewModel.pager.flow?.collectAsLazyPagingItems() else null
    // The keyword banner is hidden when its keyword was closed before
    LaunchedEffect(initialSearchKeyword) {
        viewModel.loadingState.value =
            !initialSearchKeyword.isNullOrBlank() &&
                initialSearchKeyword != ProjectInviteSettings.ignoredKeyword.get()
    }
    LaunchedEffect(visible) {
        if (visible) {
            viewModel.toggleSelectionForAll(initialSelectedArtists, emptyList(), emptyList(), commissionId)
        } else {
            viewModel.keywordState.value = ""
        }
    }
    BottomSheetDialog(
        visible = visible,
        onDismiss = setShouldShowToFalse,
        isFullScreen = true,
        isDraggable = false
    ) {
        val context = LocalContext.current
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            BottomSheetTopLine(stringResource(R.string.recommend_artist_title), onDismiss = setShouldShowToFalse)
            if (viewModel.loadingState.value && !initialSearchKeyword.isNullOrBlank()) {
                val horizontalPadding = 16.dp
                Box {
                    Row(
                        modifier = Modifier
                            .background(AppTheme.colors.brand.primary.withAlpha(0.1f))
                            .padding(horizontal = horizontalPadding, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = initialSearchKeyword,
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = AppTheme.text.label
                        )
                        Icon(
                            painter = painterResource(R.drawable.icon_close),
                            contentDescription = null,
                            modifier = Modifier,
                            tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.primary)
                        )
                    }
                    // Click target over the close icon
                    Box(
                        modifier = Modifier
                            .padding(end = horizontalPadding / 2)
                            .size(24.dp)
                            .appClickable("", onClick = {
                                viewModel.loadingState.value = false
                                ProjectInviteSettings.ignoredKeyword.set(initialSearchKeyword)
                            })
                            .align(Alignment.CenterEnd)
                    )
                }
            }
            SearchScaffold(
                keyword = viewModel.keywordState.value,
                onKeywordChanged = {
                    viewModel.keywordState.value = it
                },
                onSearchSubmitted = {
                    viewModel.keywordState.value = it
                    if (!viewModel.pager.started.value) {
                        viewModel.pager.start(commissionId)
                    } else {
                        collectedArtists?.refresh()
                        viewModel.toggleSelection(
                            false,
                            viewModel.uiState.selectedArtists.firstOrNull(),
                            true
                        )
                    }
                },
                suggestions = emptyList(),
                onSearchImageClick = {},
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 8.dp),
                searchBarModifier = Modifier.padding(start = 12.dp, bottom = 4.dp),
                showSearchButton = true,
                backgroundColor = AppTheme.colors.background.secondary,
                showBackButton = false,
                showCancelButton = false,
                defaultBody = {
                    CollectedArtists(viewModel)
                },
                searchBody = {
                    if (collectedArtists != null) {
                        PagingItemsLayout(items = collectedArtists) {
                            if (collectedArtists.itemCount > 0) {
                                ArtistList(
                                    items = collectedArtists,
                                    setting = uiState,
                                    onSelect = { select, artist ->
                                        viewModel.toggleSelection(
                                            value = select,
                                            element = artist,
                                            showContain = true
                                        )
                                    }
                                )
                            } else {
                                EmptyLayout(
                                    title = stringResource(R.string.no_search_result),
                                    modifier = Modifier.fillMaxSize(),
                                    icon = painterResource(R.drawable.illustration_empty)
                                )
                            }
                        }
                    }
                },
                searchHint = stringResource(R.string.search_hint)
            )
            AppDivider()
            val confirmMessage = stringResource(R.string.confirm)
            AppButton(
                text = confirmMessage,
                modifier = Modifier.pagePadding(12),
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
