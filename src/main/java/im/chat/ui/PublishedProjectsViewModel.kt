/*
 * Exposes a lazily built pager of published projects in the WAIT_TO_START stage, configured from
 * pagingConfig(6) and cached in viewModelScope for the chat screen. loading is only initialized in
 * this class.
 */
package im.chat.ui

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.network.MessageType
import app.order.types.OrderStatus2
import app.paging.PagingConfigs.createConfig as pagingConfig
import app.projects.PublishedProjectListSource

class PublishedProjectsViewModel: ViewModel() {

    val loading = mutableStateOf(true)

    val projects by lazy {
        Pager(
            config = pagingConfig(6),
            pagingSourceFactory = {
                PublishedProjectListSource(
                    stage = OrderStatus2.WAIT_TO_START,
                    fromClosetImport = false,
                    orderBy = null,
                    filterImportedClosetProjects = null,
                    forCommunityPost = null,
                    onPageDataLoaded = { _, _ -> },
                    shouldLoadOrdersSummary = false,
                    onOrdersSummaryLoaded = { },
                    comeFrom = MessageType.IM,
                )
            }
        ).flow.cachedIn(viewModelScope)
    }

}
