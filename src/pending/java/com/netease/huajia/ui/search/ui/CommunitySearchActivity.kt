/*
 * Shows the community search screen: a keyword field with recent-keyword history and hot topics,
 * and, once a search has run, a tabbed pager of user, post and topic results. The activity
 * registers with EventBus for its lifetime and writes follow changes into the view model, which
 * the composables also read. CommunitySearchPage reads all screen state from
 * CommunitySearchViewModel and collects the three paging flows only while results are shown. Tab
 * clicks only scroll the pager, and a collector on the pager's current page then updates the
 * selected tab and refreshes that tab's results. The private result composables turn clicks into
 * navigation, dialogs or view-model follow calls.
 */
package com.netease.huajia.ui.search.ui

import account.AccountManager

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems

import app.ui.base.BaseActivity

import cache.PostStateCache

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.ui.common.webapi.WebActivity
import com.netease.huajia.ui.photo.local.LocalImageReviewActivity
import com.netease.huajia.ui.topic.TopicDetailActivity

import comment.CommentDialog

import dialog.LoadingDialog

import event.AppEvent
import event.FollowStateChange

import kotlin.math.min

import kotlinx.coroutines.launch

import navigation.AppRouter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import resources.R

import router.PostRouter

import searchpage.CommunitySearchLayout

import searchui.PostResultLayout
import searchui.TopicList
import searchui.TopicResultLayout
import searchui.UserResultLayout

import tabs.SearchTabRow

import app.theme.AppTheme

import search_topic.CommunitySearchViewModel
import viewmodel.SearchType

class CommunitySearchActivity : BaseActivity() {

    private val viewModel: CommunitySearchViewModel by viewModels()
    private val backEnabled = false

    /**
     * Returns the constant backEnabled field, which is always false.
     */
    override fun isBackEnabled(): Boolean = backEnabled

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check keeps register from being called twice for the same instance;
        // onDestroy pairs it with unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Data loading is started before setContent, so the first composition already reads the
        // view model's state holders.
        viewModel.loadData()
        setContent {
            AppTheme {
                CommunitySearchPage(
                    viewModel = viewModel,
                    onBackClicked = {
                        onBackPressed()
                    },
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: AppEvent) {
        // Only events whose type is 29 and whose payload is a FollowStateChange are handled; every
        // other event is ignored.
        if (event.type() == 29) {
            val payload = event.data()
            if (payload is FollowStateChange) {
                // Writes the followed flag into the view model's followStates map, keyed by
                // postId, so any result list reading that map sees the new state.
                viewModel.followStates()[payload.postId()] = payload.followed()
            }
        }
    }


    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun CommunitySearchPage(
        viewModel: CommunitySearchViewModel = androidx.lifecycle.viewmodel.compose.viewModel(),
        onBackClicked: () -> Unit
    ) {
        val scope = rememberCoroutineScope()
        val tabs = viewModel.tabsState().value
        val selectedTab = viewModel.selectedTabState().value
        val currentInput = viewModel.keywordState().value
        // The paging flows are collected only in result mode; otherwise all three queries are
        // null, and searchResult draws nothing.
        val userQuery = if (viewModel.showResultState().value!!) {
            viewModel.userPagingFlow()?.collectAsLazyPagingItems()
        } else {
            null
        }
        val postQuery = if (viewModel.showResultState().value!!) {
            viewModel.postPagingFlow()?.collectAsLazyPagingItems()
        } else {
            null
        }
        val topicQuery = if (viewModel.showResultState().value!!) {
            viewModel.topicPagingFlow()?.collectAsLazyPagingItems()
        } else {
            null
        }


        CommunitySearchLayout(
            keyword = currentInput,
            onKeywordChanged = { key ->
                viewModel.keywordState().value = key
            },
            onKeywordRemoved = { key ->
                viewModel.addHistory(key)
                if (!viewModel.showResultState().value!!) {
                    // When no results are showing yet, the view model's search is run with the
                    // key, instead of refreshing a list.
                    viewModel.search(key)
                } else {
                    viewModel.keywordState().value = key
                    // Already in result mode: the tab's typeId is matched to a SearchType by id,
                    // and only that tab's paging list is refreshed. An unmatched id refreshes
                    // nothing.
                    val searchType = selectedTab.typeId()
                    val targetTab = SearchType.values().firstOrNull { it.id == searchType }
                    when (targetTab) {
                        SearchType.User -> userQuery?.refresh()
                        SearchType.POST -> postQuery?.refresh()
                        SearchType.TOPIC -> topicQuery?.refresh()
                        else -> {

                        }
                    }

                }
            },
            // At most five recent keywords are shown
            historyKeywords = if (AccountManager.isRestrictedMode()) {
                // In restricted mode the history list is always empty, whatever the view model
                // holds.
                emptyList()
            } else {
                buildList {
                    // The slice end is capped by the list size, so 3 stored keywords give
                    // subList(0, 3) and 8 give subList(0, 5). buildList copies the slice into a
                    // new list.
                    addAll(viewModel.historyState().value.subList(0, min(viewModel.historyState().value.size, 5)))
                }
            },
            onWholeKeywordRemove = {
                viewModel.clearHistory()
            },
            onClickBackIcon = onBackClicked,
            enableHistory = true,
            requestFocus = true,
            hint = stringResource(id = R.string.community_search_hint),
            commonList = {
                TopicList(viewModel.hotTopicsState().value) { topic ->
                    TopicDetailActivity.start(getUiHost(), topic)
                }
            },
            searchResult = {
                if (userQuery != null || postQuery != null || topicQuery != null) {
                    // The pager starts on the selected tab's index in tabs, so reopening results
                    // keeps the tab that was chosen before.
                    val pagerState = rememberPagerState(
                        initialPage = tabs.indexOf(viewModel.selectedTabState().value)
                    )

                    // Keep the selected tab in sync with the pager and refresh its results
                    LaunchedEffect(pagerState) {
                        // snapshotFlow emits the current page at once and then on each page
                        // change. Because of that the starting tab is also written back and
                        // refreshed. Keying LaunchedEffect on pagerState restarts this collector
                        // only when a new pager state is created.
                        snapshotFlow { pagerState.currentPage }.collect { page ->
                            viewModel.selectedTabState().value = tabs[page]
                            // The same id-to-SearchType lookup as the keyword path, so swiping to
                            // a page reloads that page's paging list.
                            when (SearchType.values().firstOrNull { it.id == tabs[page].typeId() }) {
                                SearchType.User -> userQuery?.refresh()
                                SearchType.POST -> postQuery?.refresh()
                                SearchType.TOPIC -> topicQuery?.refresh()
                                else -> {

                                }
                            }
                        }
                    }

                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The row highlights selectedTab, which is read at the top of the
                        // composable and updated only by the pager collector.
                        SearchTabRow(
                            tabs = tabs,
                            height = 48.dp,
                            selectedTab = selectedTab,
                            onTabSelected = {
                                scope.launch {
                                    // A tab click only animates the pager. The selected-tab update
                                    // and refresh then come from the snapshotFlow collector, so
                                    // clicks and swipes share one path.
                                    pagerState.animateScrollToPage(tabs.indexOf(it))
                                }
                            }
                        )

                        // Each page chooses its result composable by matching the tab's typeId to
                        // a SearchType. A tab with no matching type renders an empty page.
                        HorizontalPager(
                            count = tabs.size,
                            modifier = Modifier.fillMaxSize(),
                            state = pagerState,
                        ) { pageIndex ->
                            when (SearchType.values().firstOrNull { it.id == tabs[pageIndex].typeId() }) {
                                SearchType.User -> {
                                    showUserResults()
                                }

                                SearchType.POST -> {
                                    showPostResults()
                                }

                                SearchType.TOPIC -> {
                                    showTopicResults()
                                }

                                else -> {

                                }
                            }
                        }
                    }
                }
            }
        )

        // The dialog's visibility follows loadingState on every recomposition.
        LoadingDialog(
            show = viewModel.loadingState().value,
        )
    }

    @Composable
    private fun showTopicResults() {
        // Topic clicks open the topic detail screen with the clicked topic's id, while hot-topic
        // clicks pass the topic itself.
        TopicResultLayout(
            viewModel = viewModel,
            onClickTopic = { topic ->
                TopicDetailActivity.start(getUiHost(), topic.id)
            }
        )
    }

    @Composable
    private fun showUserResults() {
        UserResultLayout(
            viewModel = viewModel,
            onClickUser = { userID ->
                openUserDetail(userID)
            }
        )
    }

    /**
     * User clicks from both the user tab and the post tab come through here, so they all open user
     * detail with the DISCOVERY_SEARCH source.
     */
    private fun openUserDetail(userId: String) {
        UserDetailRouter.open(
            getUiHost(),
            UserDetailRouter.Source.DISCOVERY_SEARCH,
            userId = userId
        )
    }

    @Composable
    private fun showPostResults() {
        PostResultLayout(
            viewModel = viewModel,
            onClickPost = { postId ->
                PostRouter.open(getUiHost(), postId)
            },
            onTapImage = { images, index ->
                LocalImageReviewActivity.start(
                    -1,
                    this@CommunitySearchActivity,
                    images.map {
                        it.url
                    },
                    index,
                    false,
                    true
                )
            },
            onClickComment = { post ->
                CommentDialog()
                    .show(supportFragmentManager, post)
            },
            onClickShare = { post ->
                PostRouter.open(getUiHost(), post.id)
            },
            onClickFollow = { post ->
                getActivityScope().launch {
                    // If AccountManager.isLoginRequired() returns true, the coroutine ends without
                    // calling the view model.
                    if (AccountManager.isLoginRequired()) {
                        return@launch
                    }
                    // Follow versus unfollow is chosen from PostStateCache. A missing entry gives
                    // null, which is not true, so followPost is called.
                    if (PostStateCache.get(post.id)?.isFollowed() == true) {
                        viewModel.unfollowPost(post.id)
                    } else {
                        viewModel.followPost(post.id)
                    }
                }
            },
            onTapUrl = { url ->
                if (AppRouter.canRoute(url)) {
                    AppRouter.route(getUiHost(), url, false)
                } else {
                    WebActivity.start(getUiHost(), url, null)
                }
            },
            onClickFollowUser = { isFollow, uid ->
                getActivityScope().launch {
                    if (AccountManager.isLoginRequired()) {
                        return@launch
                    }
                    // The flag is inverted before the call. For a user who is already followed
                    // (isFollow true), followUser receives false.
                    viewModel.followUser(!isFollow, uid)
                }
            },
            onClickUser = { uid ->
                openUserDetail(userId = uid)
            },
        )


    }
}
