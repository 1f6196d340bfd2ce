package tagselector2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.network.AlertResult
import app.network.OkResponse
import app.route.ReplyType
import app.search3.PreferLabelApi
import com.netease.huajia.tag.model.Tag

/**
 * The tags of [tagType] whose names hold [tagName], a page at a time (the view model's search pager). Written from
 * its caller, as no file holds it.
 */
class TagsPagingSource(
    private val tagType: ReplyType,
    private val tagName: String,
) : PagingSource<Int, Tag>() {

    override fun getRefreshKey(state: PagingState<Int, Tag>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Tag> {
        val page = params.key ?: 1
        return when (val response = PreferLabelApi.fetchPreferLabels(
            type = tagType,
            keyword = tagName,
            category = null,
            page = page,
            pageSize = params.loadSize
        )) {
            is OkResponse -> LoadResult.Page(
                data = response.data.tags,
                prevKey = null,
                nextKey = if (response.data.hasMore) page + 1 else null
            )

            is AlertResult -> LoadResult.Error(Exception(response.message))
        }
    }
}
