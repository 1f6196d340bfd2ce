/*
 * Loads one page of the group selector list for a fixed feed scene. It calls ThemeListApi with the
 * page and size, unwraps the response, and wraps the returned groups as a paging load result.
 */
package feed.group

import androidx.paging.PagingSource
import app.feed2.FeedType
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import community.ThemeListApi

class AlteVanListResource(
    private val scene: FeedType,
) : PagingKeyPageSource<FeedEditorRouter.AlteVan>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int,
    ): PagingSource.LoadResult<Int, FeedEditorRouter.AlteVan> {
        val result = ThemeListApi.fetchGroupSelector(
            page = page,
            pageSize = pageSize,
            scene = scene,
        ).unwrapResult()
        // The non-null assertion throws if the unwrapped result has null data.
        val payload = result.data!!

        // pageOf also receives the page number and the whole payload.
        return payload.groups.pageOf(page, payload)
    }
}
