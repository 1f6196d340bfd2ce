/*
 * Hosts community search on top of SearchActivity, supplying its tabs, stored history and a
 * recommended-groups panel. onCreate asks the view model for recommended groups. PageContent
 * renders viewModel.feedGroups and opens a group through WelveLiaNavigator on click. The four tab
 * pages are built lazily on the first read of pages, and all of them share the view model's
 * coroutine scope, so their work is tied to the view model rather than to this activity instance.
 * History is read from and written back to CommunitySearchHistory.
 */
package com.netease.huajia.search_topic.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewModelScope
import app.category.ListPage
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.search.ui.ArtworkSearchTab
import com.netease.huajia.search.ui.SearchActivity
import com.netease.huajia.search.ui.SearchPage
import com.netease.huajia.search.ui.UserSearchResultPage
import communitysearch.CommunitySearchHistory
import compose.paddingAllInt
import app.nav.ActivityNavigator
import com.netease.huajia.R
import app.common.showToast
import app.route.CommunitySearchNavigator
import app.route.WelveLiaNavigator
import search_topic.CommunitySearchViewModel
import search.topic.ui.FeedSearchPage
import search.topic.ui.SearchRecommendGroupList
import search.topic.ui.TopicSearchPage

class CommunitySearchActivity : SearchActivity() {

    /**
     * This is never assigned in this class, so initialKeyword reads empty unless something else sets
     * it.
     */
    private var intentKeyword: String? = null

    /**
     * Passed as pageReferer to the artwork and user tabs.
     */
    private val searchSource: ListPage = ListPage.DISCOVER_SEARCH

    private val userDetailSource: UserDetailRouter.FromPage = UserDetailRouter.FromPage.DISCOVERY_SEARCH

    /**
     * Parsed from the launch intent on first access; the !! means a launch without SearchArgs
     * throws a NullPointerException when the tabs are built.
     */
    private val tabStateHolder = lazy {
        ActivityNavigator.getArgs<CommunitySearchNavigator.SearchArgs>(intent)!!
    }

    private fun getSelectedTab(): CommunitySearchNavigator.SearchArgs =
        tabStateHolder.value

    private val viewModel: CommunitySearchViewModel by viewModels()

    private val pageTitle = lazy {
        getString(R.string.community_search_title)
    }

    override val initialKeyword: String get() = intentKeyword.orEmpty()

    override val pages: List<SearchPage> get() = tabs.value

    override val currentQuery: String get() = pageTitle.value


    override fun onHistoriesChanged(histories: List<String>) {
        // Hands the complete current list to CommunitySearchHistory.
        CommunitySearchHistory.communitySearchHistory = histories
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getRecommendGroups()
    }

    /**
     * A null stored history is presented as an empty list.
     */
    override val initialHistories: List<String> get() = CommunitySearchHistory.communitySearchHistory ?: emptyList()

    override fun onInputChanged(keyword: String) {
    }

    @Composable
    override fun PageContent() {
        val feedGroups = viewModel.feedGroups.value
        SearchRecommendGroupList(
            groups = feedGroups,
            onItemClicked = { groupId, groupName ->
                WelveLiaNavigator.open(this@CommunitySearchActivity, groupId, groupName)
            },
            modifier = Modifier.Companion.paddingAllInt(12)
        )
    }

    /**
     * Deferred because the activity's intent is not yet set while the activity is being
     * constructed.
     */
    private val tabs = lazy {
        buildTabList()
    }

    // Builds the search tabs and marks the one requested by the launch arguments as selected.
    private fun buildTabList(): List<SearchPage> {
        val list = mutableListOf<SearchPage>()
        var selectedTabId: String? = null
        // The order of this list is the default tab order. For example, with firstShowTab TOPIC,
        // the topic page's tabId is recorded and passed to moveFirstToFront; with no match, the
        // list stays ARTWORK, POST, TOPIC, USER.
        listOf(
            CommunitySearchNavigator.SearchTab.ARTWORK,
            CommunitySearchNavigator.SearchTab.POST,
            CommunitySearchNavigator.SearchTab.TOPIC,
            CommunitySearchNavigator.SearchTab.USER
        ).forEach { tab ->
            val searchPage = when (tab) {
                CommunitySearchNavigator.SearchTab.ARTWORK -> {
                    ArtworkSearchTab(
                        coroutineScope = viewModel.viewModelScope,
                        pageReferer = searchSource
                    )
                }

                CommunitySearchNavigator.SearchTab.POST -> {
                    FeedSearchPage(
                        coroutineScope = viewModel.viewModelScope,
                        toast = {
                            this@CommunitySearchActivity.showToast(it)
                        }
                    )
                }

                CommunitySearchNavigator.SearchTab.TOPIC -> {
                    TopicSearchPage(coroutineScope = viewModel.viewModelScope)
                }

                CommunitySearchNavigator.SearchTab.USER -> {
                    UserSearchResultPage(
                        coroutineScope = viewModel.viewModelScope,
                        pageReferer = searchSource,
                        fromPageRouteToUserDetail = userDetailSource
                    )
                }
            }
            // getSelectedTab reads the lazily parsed arguments, so the intent is parsed only once
            // even though this check runs for every tab.
            if (getSelectedTab().firstShowTab == tab) {
                selectedTabId = searchPage.tabId
            }
            list.add(searchPage)
        }
        return selectedTabId?.let { list.moveFirstToFront(it) } ?: list
    }

}
