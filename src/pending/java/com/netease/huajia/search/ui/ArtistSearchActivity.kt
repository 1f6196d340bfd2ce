/*
 * Shows a Compose artist search screen backed by ArtistSearchViewModel. onCreate initializes the
 * view model, then sets ArtistSearchPage as content. The page reads the view model's query,
 * searching, history and loading state and passes them to a SearchBar. While a search is active,
 * it collects the paged result flow and gives it to SearchResult as the bar's custom view.
 * SearchResult draws a one-column grid of artist cards with a load-state footer, or an empty view
 * when there are no items.
 */
package com.netease.huajia.search.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.ui.base.BaseActivity
import card.ArtistCard
import com.netease.huajia.artists.ArtistInfoForList
import com.netease.huajia.ui.work.gallery.WorkGalleryActivity
import config.SearchFlags
import kotlin.math.min
import res.R
import router.UserRouter
import searchbar.SearchBar
import spacing.Spacer
import state.SearchEmptyState
import app.theme.AppTheme
import search.vm.ArtistSearchViewModel
import widget.EmptyView
import widget.LoadStateFooter
import widget.PagingContainer

class ArtistSearchActivity : BaseActivity() {

    /**
     * Obtained through the activity's viewModels delegate; onCreate passes this same instance to
     * ArtistSearchPage explicitly.
     */
    private val viewModel: ArtistSearchViewModel by viewModels()

    override val backEnabled: Boolean = false

    @Composable
    private fun SearchResult(artists: LazyPagingItems<ArtistInfoForList>) {
        // PagingContainer wraps both branches; the card grid is drawn only when the paged list
        // holds at least one item.
        PagingContainer(artists) {
            if (artists.itemCount > 0) {
                LazyVerticalGrid(columns = GridCells.Fixed(1), modifier = Modifier.fillMaxSize()) {
                    // Keys come from pagingItemId via peek, which reads an item without triggering
                    // a page load; LazyVerticalGrid requires these keys to be unique across loaded
                    // items.
                    items(
                        count = artists.itemCount,
                        key = {
                            artists.peek(it)!!.pagingItemId
                        },
                        contentType = {
                            1
                        },
                    ) {
                        val artist = artists[it]!!
                        // Tapping an image opens the gallery on the artist's full image list,
                        // starting at the tapped index; tapping the category opens the artist's
                        // user page on the WORK tab.
                        ArtistCard(
                            nickname = artist.nickname ?: "",
                            avatarUrl = artist.avatarUrl,
                            avatarBorderUrl = artist.avatarBorderUrl,
                            gender = artist.gender,
                            isVerified = artist.verified,
                            bws = artist.images,
                            onImageClick = { idx ->
                                WorkGalleryActivity.launch(
                                    contentId = -1,
                                    activity = this@ArtistSearchActivity,
                                    images = artist.images,
                                    selectedIndex = idx,
                                    actualSize = artist.images.size,
                                    openSourceImage = false,
                                    source = 1,
                                    artistUid = artist.uid,
                                    showArtistEntry = true,
                                )
                            },
                            onCategoryClick = {
                                UserRouter.openUserPage(
                                    context = this@ArtistSearchActivity,
                                    uid = artist.uid,
                                    tab = UserRouter.Tab.WORK,
                                )
                            },
                        )
                        // The spacer is emitted after the card inside the same item, so every card
                        // except the one at index 0 gets 12dp below it.
                        if (it != 0) {
                            Spacer(height = 12.dp)
                        }
                    }
                    // The footer is added after all cards, with a fixed key and contentType 2,
                    // which keeps it apart from the cards' contentType 1; its retry button calls
                    // artists.retry().
                    item(
                        key = "4fb7e876db5eeb7f1fc8ba4f04395f8b",
                        contentType = {
                            2
                        },
                    ) {
                        LoadStateFooter(
                            artists.loadState,
                            onRetryClick = {
                                artists.retry()
                            },
                        )
                    }
                }
            } else {
                // Shown when itemCount is 0, for example before the first page arrives or when a
                // search returns nothing.
                val painter = painterResource(R.drawable.ic_empty_search)
                EmptyView(
                    stringResource(R.string.artist_search_empty),
                    Modifier.fillMaxSize(),
                    painter,
                )
            }
        }
    }

    @Composable
    fun ArtistSearchPage(viewModel: ArtistSearchViewModel = viewModel(), onBackClicked: () -> Unit) {
        // Paging items are collected only while isSearching is true; otherwise the result is null
        // and customView draws nothing.
        val searchResult =
            if (viewModel.isSearching.value) viewModel.searchResultFlow?.collectAsLazyPagingItems() else null
        val editQuery = viewModel.query.value
        val hintText = stringResource(R.string.artist_search_hint)
        // History is capped at five entries: eight saved entries show the first five, three show
        // all three, and an empty history shows an empty list.
        val historyItems = if (SearchFlags.hideHistory())
            emptyList()
        else
            viewModel.searchHistory.value.let {
                val limitationSize = 5
                it.subList(0, min(it.size, limitationSize))
            }
        SearchBar(
            query = editQuery,
            onQueryChanged = {
                viewModel.query.value = it
            },
            onSearchAction = { keyword ->
                viewModel.saveHistory(keyword)
                if (!viewModel.isSearching.value) {
                    // History was already saved on the line above, so search runs with
                    // updateHistory = false. Later submits while searching skip this call: they
                    // update the query and refresh the existing paging items.
                    viewModel.search(keyword, updateUi = false, updateHistory = false)
                } else {
                    viewModel.query.value = keyword
                    searchResult?.refresh()
                }
            },
            historyItems = historyItems,
            onClearHistoryClicked = {
                viewModel.clearHistory()
            },
            onBackClicked = onBackClicked,
            actualFocus = true,
            focusWhenResumed = true,
            searchHintText = hintText,
            customView = {
                if (searchResult != null) {
                    SearchResult(searchResult)
                }
            },
        )
        // Its visibility follows isLoading, independent of whether results are shown.
        SearchEmptyState(
            visible = viewModel.isLoading.value,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so the view model is initialized before the first composition
        // reads its state.
        viewModel.initialize(true)
        setContent {
            AppTheme {
                // The search bar's back action is routed to onBackPressed.
                ArtistSearchPage(viewModel) { onBackPressed() }
            }
        }
    }

    companion object
}
