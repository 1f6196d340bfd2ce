/*
 * Gives search a user results tab. The page owns a pager that reads the keyword through a function
 * reference, so each fetch sees the current keyword. Setting a new keyword marks the pager as
 * loading, and the composable renders results from that same pager.
 */
package com.netease.huajia.search.ui

import androidx.compose.runtime.Composable
import app.category.Category
import app.alert.AlertActivity
import com.netease.huajia.route.UserDetailRouter
import search.vm.SearchResultUserPager
import com.netease.huajia.R
import search.ui.UserSearchPage
import kotlinx.coroutines.CoroutineScope

class UserSearchResultPage(
    coroutineScope: CoroutineScope,
    private val pageReferer: Category,
    private val fromPageRouteToUserDetail: UserDetailRouter.FromPage
) : SearchPage(SearchPage.Tab("user", R.string.home_search_tab_user)) {

    /**
     * Passing ::currentKeyword instead of the value makes the pager read keyword when it fetches,
     * not once at construction.
     */
    private val pagingController = SearchResultUserPager(
        scope = coroutineScope,
        getSearchKeyword = ::currentKeyword
    )

    private fun currentKeyword(): String {
        return keyword
    }

    @Composable
    override fun Content(visible: Boolean) {
        UserSearchPage(pagingController, visible, fromPageRouteToUserDetail, pageReferer)
    }

    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        // This runs after the base call, so the loading state is raised once the keyword update is
        // done.
        pagingController.setLoading(true)
    }

    /**
     * Left empty, so this tab registers no filter launcher.
     */
    override fun registerFilterLauncher(activity: AlertActivity) {}
}
