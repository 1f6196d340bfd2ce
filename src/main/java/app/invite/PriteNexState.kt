/*
 * Holds a paged list of published informs together with header data, extra and skin, which are
 * filled in as a side effect of loading the first page. Refresh requests are pushed onto
 * refreshEvents for a collector to act on.
 */
package app.invite

import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.invite.api.PublishedNoticeApi
import app.paging.PagingConfigs
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.netease.huajia.project_invite.model.PublishedInformsPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class PriteNexState(getScope: () -> CoroutineScope) {
    val extra = mutableStateOf<PublishedInformsPayload.Extra?>(null)

    val skin = mutableStateOf<PriteNexSkin?>(null)

    /**
     * getScope is called once, while the state is being constructed, to choose the scope that
     * caches pages; 6 is the value handed to createConfig.
     */
    val informs = Pager(
        config = PagingConfigs.createConfig(6),
        pagingSourceFactory = { InformPagingSource(this) }
    ).flow.cachedIn(getScope())

    /**
     * With a buffer of 3 and DROP_OLDEST, refresh never suspends, and a backlog keeps only the
     * three newest signals.
     */
    val refreshEvents = MutableSharedFlow<RefreshSignal>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    suspend fun refresh() {
        refreshEvents.emit(RefreshSignal.Refresh)
    }

    sealed interface RefreshSignal {
        object Refresh : RefreshSignal
    }
}

private class InformPagingSource(private val owner: PriteNexState) : PagingKeyPageSource<PublishedInformsPayload.Inform>() {
    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): PagingSource.LoadResult<Int, PublishedInformsPayload.Inform> {
        // A success without a body throws at !!, so the page fails to load.
        val payload = UniquePagingSource.unwrapResult(PublishedNoticeApi.getPublishedNotices(page, pageSize)).data!!

        // the first page also carries the header data
        if (page == 1) {
            // A reload that fetches page 1 again overwrites both header fields with the new
            // response.
            owner.extra.value = payload.extra
            owner.skin.value = payload.skin
        }

        // Returns this page's informs keyed by page number, passing the whole payload along with
        // them.
        return PagingKeyPageSource.pageOf(payload.informs, page, payload)
    }
}
