/*
 * Pages the users who match one keyword through the shared paging base, which calls fetchPage for
 * each page.
 */
package usersearch

import api.search.UserSearchApi
import com.netease.huajia.search_base.db.model.SearchResultUser
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource

/** The users found for [keyword], page by page. */
class SearchResultUserPagingSource(private val keyword: String) : EmptyAwarePageSource<SearchResultUser>() {
    /**
     * The page number and size go straight to the search call; the assertion throws if the
     * unwrapped response holds no data.
     */
    override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, SearchResultUser> =
        unwrapResult(UserSearchApi.searchUsers(keyword, page, pageSize)).data!!.users.pageOf(page)
}
