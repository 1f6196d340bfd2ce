/*
 * Groups the Compose state of the picture search screen: the chosen media, one tab each for
 * product, artist and artwork, the loading and searching flags, and the selected local file.
 */
package app.search.viewmodel

import androidx.compose.runtime.mutableStateOf
import app.layout.Tab
import app.media2.LocalMedia
import app.media2.MediaManagement as MediaSelection
import app.search.model.SearchType

class SearchPictureState {
    val mediaManagement = mutableStateOf<MediaSelection?>(null)

    val tabs = listOf(SearchType.PRODUCT, SearchType.ARTIST, SearchType.ARTWORK).map { Tab(it.id, it.title) }

    val selectedTab = mutableStateOf(tabs.firstOrNull())

    val loadingFlag = mutableStateOf(false)
    val searchingFlag = mutableStateOf(false)

    val selectedFile = mutableStateOf<LocalMedia?>(null)
}
