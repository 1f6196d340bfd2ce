/*
 * Lays out the picture search in a column: a header bound to the view model's search state, then a
 * box that fills the remaining height with the selected kind's results page. The header's tab tap
 * writes selectedTab, and reading that value here recomposes both the header and the page, so the
 * tab and its content stay in step. Close, crop and upload taps go straight to the caller.
 */
package search.picture.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.search.model.SearchType
import app.search.viewmodel.SearchPictureViewModel

/**
 * The picture search's screen (written from its caller, SearchPictureActivity): the header with the
 * picture, its crop and upload-again buttons and the kind tabs, over the chosen kind's results.
 */
@Composable
fun SearchScreen(
    searchState: SearchPictureViewModel,
    onClose: () -> Unit,
    onClickImage: () -> Unit,
    onClickUpload: () -> Unit,
) {
    val state = searchState.searchState
    // The tab is read once and used for both the header and the page choice, so they cannot
    // disagree within one composition.
    val selectedTab = state.selectedTab.value
    Column(Modifier.fillMaxSize()) {
        SearchHeader(
            mediaSelection = state.mediaManagement.value,
            localMedia = state.selectedFile.value,
            tabs = state.tabs,
            selectedTab = selectedTab,
            onCloseClicked = onClose,
            onCutPictureClicked = onClickImage,
            onUploadClicked = onClickUpload,
            onTabClicked = { state.selectedTab.value = it },
        )
        Box(Modifier.weight(1f)) {
            // Pages are matched by tab id: artist and artwork have their own pages, and a null tab
            // or any other id falls through to the product page.
            when (selectedTab?.id) {
                SearchType.ARTIST.id -> ArtistSearchPage(searchState, isActive = true)
                SearchType.ARTWORK.id -> ArtworkSearchPage(searchState, pagerEnabled = true)
                else -> ProductSearchPage(searchState, isLoadSearch = true)
            }
        }
    }
}
