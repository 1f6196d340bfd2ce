package com.netease.huajia.user_detail.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.category.ListPage
import app.common.showToast
import app.dialog.MenuDialog
import app.dialog.MenuDialogMenuData
import app.image.Avatar
import app.layout.homeTopPagerTabs
import app.nav.ActivityNavigator
import app.network.OkResponse
import app.repository2.LoginManager
import app.repository2.UserRepository
import app.route.FollowListRoutes
import app.route.NorbeRaRoutes
import app.route.ReportNavigator
import app.status2.FollowStatus
import app.theme.AppTheme
import bubble.OpenInformDialog
import com.netease.huajia.home_follow.model.toBasicUser
import app.ui.base.BaseActivity
import com.netease.huajia.R
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.route.PriteNexRouter
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.route.UserDetailRouter.ChildPage as PageTag
import com.netease.huajia.user_detail.model.UserDetail
import follow.FollowButtonSmall
import follow.FollowButtonStatus
import home.ui.PageSwitcherAdapter
import invite.ui.UserInvitationButton
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import resource.ResourceStatus
import user_detail.ui.UserNorbeRaEntranceBlock
import user_detail.ui.UserPriceListEntranceBlock
import user_detail.ui.UserWorksFragment
import user_detail.vm.ItemSelectionViewModel
import user_detail.vm.UserDetailViewModel

/**
 * A user's page, opened by [UserDetailRouter] (an avatar or a name anywhere in the app): the
 * user's avatar, name and follow counts (each opening its list), the edit entry on one's own page, the follow and
 * 约稿 buttons and the more menu's 举报 on someone else's, the price-list and 实体 entrances, and the user's
 * tabs below (its goods, posts, character cards, folders, schedule). Written from the members its extension files call (`viewModel`,
 * `refreshUserDetail`, `showLoadingOnRefresh`, `sortViewModel`), as no file holds the activity itself.
 */
class UserDetailActivity : BaseActivity() {

    // A signed-out user may stay on this page (home, search or a link opens it): its resume sends no home broadcast.
    override val shouldHandleOnResume = false

    internal val viewModel by viewModels<UserDetailViewModel>()

    /** The works tab's sort choice, shared with the tab (`UserWorksFragment`'s activity-scoped one). */
    internal val sortViewModel by viewModels<ItemSelectionViewModel>()

    /** Cleared by a background refresh (a follow changed elsewhere) so it shows no loading. */
    internal var showLoadingOnRefresh = true

    private val routeArgs: UserDetailRouter.Args by lazy {
        ActivityNavigator.getArgs<UserDetailRouter.Args>(intent)!!
    }

    private lateinit var viewPager: ViewPager

    private var pageAdapter: PageSwitcherAdapter? = null

    /** The price list's view, which answers whether the list changed (its result reloads the entrance). */
    private lateinit var priceListLauncher: ActivityResultLauncher<PriceListRouter.PriceListViewArgs>

    private var showMoreMenu by mutableStateOf(false)

    /** The pager's page, which the tabs in the header show selected. */
    private var selectedPage by mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_detail_page)
        UserDetailPriceListCallback(this).let { priceListLauncher = registerForActivityResult(it, it) }
        viewModel.userId = routeArgs.userId
        viewModel.sourceType = routeArgs.fromPage
        viewPager = ActivityCompat.requireViewById(this, R.id.user_detail_pager)
        ActivityCompat.requireViewById<ComposeView>(this, R.id.user_detail_header).setContent {
            AppTheme {
                Header()
                CommissionOpenInform()
            }
        }
        lifecycleScope.launch {
            UserRepository.followStatusFlow.collect { onFollowStatusMapChanged(it) }
        }
        lifecycleScope.launch {
            // The works tab's sort button asks for the sort dialog.
            sortViewModel.refreshes.collect(UserDetailSortDialogCollector(this@UserDetailActivity))
        }
        lifecycleScope.launch {
            LoginManager.sessionStateFlow.drop(1).collect(UserDetailSessionCollector(this@UserDetailActivity))
        }
        refreshUserDetail()
    }

    fun refreshUserDetail() {
        if (showLoadingOnRefresh) loadingDialog.show()
        showLoadingOnRefresh = true
        viewModel.loadUserDetail().observe(this) {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    viewModel.handleUserDetailLoaded(it.data!!)
                    setupTabs(it.data!!)
                }
                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showToast(it.message.orEmpty())
                }
                else -> {}
            }
        }
    }

    /**
     * The user's tabs, once the user is known: the detail's `show_tabs` in their order (the view
     * model's pageTags), the goods alone when it names none; the tab the route names selected.
     */
    private fun setupTabs(detail: UserDetail) {
        if (pageAdapter != null) return
        val adapter = PageSwitcherAdapter(this, supportFragmentManager)
        val tags = viewModel.pageTags.orEmpty().filter { addTab(adapter, it, detail) }
            .ifEmpty { listOf(PageTag.PRODUCT).onEach { addTab(adapter, it, detail) } }
        viewModel.setPageTagsFromPairs(tags.mapIndexed { i, tag -> tag.id to adapter.getPageTitle(i).toString() })
        pageAdapter = adapter
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(adapter)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectedPage = position
            }
        })
        viewPager.currentItem = tags.indexOf(routeArgs.childPage).coerceAtLeast(0)
        viewPager.post { adapter.onPageSelected(viewPager.currentItem) }
    }

    /** Adds [tag]'s page; false for a tab whose page the build doesn't hold. */
    private fun addTab(adapter: PageSwitcherAdapter, tag: PageTag, detail: UserDetail): Boolean {
        when (tag) {
            PageTag.PRODUCT -> adapter.addPage(getString(R.string.user_detail_products_tab), UserProductsFragment::class.java, UserProductsFragment.newArgs(detail.uid, null))
            PageTag.POST -> adapter.addPage(getString(R.string.user_detail_posts_tab), UserCommunityFragment::class.java, UserCommunityFragment.createArgs(detail.uid, detail.accid, detail.communityTabs))
            PageTag.FOLDER -> adapter.addPage(getString(R.string.user_detail_folders_tab), UserCollectedFoldersFragment::class.java, UserCollectedFoldersFragment.newArguments(detail.uid))
            PageTag.CHARACTER_CARD -> adapter.addPage(getString(R.string.user_detail_character_cards_tab), UserCharacterCardsFragment::class.java, UserCharacterCardsFragment.createArgs(detail.uid))
            PageTag.WORK -> adapter.addPage(getString(R.string.user_detail_works_tab), UserWorksFragment::class.java)
            PageTag.SCHEDULE -> adapter.addPage(getString(R.string.user_detail_schedule_tab), EvveTixFragment::class.java, EvveTixFragment.createArgs(detail.uid))
            PageTag.CREDIBILITY -> adapter.addPage(getString(R.string.user_detail_credibility_tab), UserCredibilityFragment::class.java, UserCredibilityFragment.createArguments(detail.uid, null, detail.isArtistAuthed == true))
            else -> return false
        }
        return true
    }

    private fun toggleFollow(detail: UserDetail) {
        val toFollow = detail.followStatus == null || detail.followStatus == FollowStatus.UNFOLLOWED
        lifecycleScope.launch {
            val result = UserRepository.followUser(detail.uid, toFollow)
            // The stand-in and the server answer a follow with an info message.
            if (result !is OkResponse) showToast(result.message)
        }
    }

    @Composable
    private fun Header() {
        val detail by viewModel.userDetail.observeAsState()
        val user = detail ?: return
        Column(
            // At most three fifths of the screen, scrolling, so the tabs below keep room under the entrances.
            modifier = Modifier.fillMaxWidth().heightIn(max = (LocalConfiguration.current.screenHeightDp * 3 / 5).dp).verticalScroll(rememberScrollState()).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Avatar(user.avatar, 72.dp, frameBackgroundUrl = user.avatarFrame, withFrame = true)
            Text(user.name, style = MaterialTheme.typography.h6, color = MaterialTheme.colors.onSurface)
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(stringResource(R.string.user_detail_following_count, user.followingCount ?: "0"), Modifier.clickable { FollowListRoutes.openFollowing(this@UserDetailActivity, user.uid) }, color = MaterialTheme.colors.onSurface)
                Text(stringResource(R.string.user_detail_follower_count, user.followerCount ?: "0"), Modifier.clickable { FollowListRoutes.openFollowers(this@UserDetailActivity, user.uid) }, color = MaterialTheme.colors.onSurface)
            }
            if (user.isSelf == true) {
                TextButton(onClick = { startActivity(UserDetailRouter.createModifyInfoIntent(this@UserDetailActivity)) }) { Text(stringResource(R.string.edit)) }
            } else {
                FollowButtonSmall(status = followButtonStatus(user), modifier = Modifier.testTag("userDetail.follow"), onClicked = { toggleFollow(user) })
                UserInvitationButton(user.toBasicUser(), viewModel.keyword.value, user.projectInviteSetting, viewModel.commissionTargetTypes.value, ListPage.USER_HOME_PAGE)
                // The older page's more menu: hidden on a locked account.
                if (!user.isLocked) TextButton(onClick = { showMoreMenu = true }) { Text(stringResource(R.string.user_detail_more)) }
                MenuDialog(showMoreMenu, { showMoreMenu = false }, listOf(MenuDialogMenuData(stringResource(R.string.user_detail_report)) {
                    showMoreMenu = false
                    ReportNavigator.reportUser(this@UserDetailActivity, user.uid)
                }))
            }
            UserPriceListEntranceBlock(viewModel.priceListItems.value, enabled = true) {
                priceListLauncher.launch(PriceListRouter.PriceListViewArgs(null, user.uid, comefrom = ListPage.USER_HOME_PAGE))
            }
            UserNorbeRaEntranceBlock(viewModel.norbeRaGoods.value, user.norbeRaGoodsCount) { NorbeRaRoutes.openStoreDetail(this@UserDetailActivity, user.uid) }
            val tabs = viewModel.wallItems
            if (tabs.size > 1) {
                homeTopPagerTabs(tabs = tabs, selectedTab = tabs[selectedPage.coerceIn(tabs.indices)]) {
                    viewPager.currentItem = tabs.indexOf(it)
                }
            }
        }
    }

    /** Another user's open commission notice, shown once per notice as the view model decides on load. */
    @Composable
    private fun CommissionOpenInform() {
        val overlay = viewModel.commissionState
        val inform = overlay.commissionInform.value
        val user = viewModel.userDetail.observeAsState().value
        if (!overlay.commissionVisible.value || inform == null || user == null) return
        OpenInformDialog(
            inform = inform,
            user = user.toBasicUser(),
            onDismiss = { viewModel.dismissCommissionDialog() },
            onViewDetail = { PriteNexRouter.openDetail(this, it) },
        )
    }

    private fun followButtonStatus(detail: UserDetail): FollowButtonStatus = when (detail.followStatus) {
        FollowStatus.FOLLOWED, FollowStatus.SPECIAL_FOLLOWED ->
            if (detail.isMyFan == true) FollowButtonStatus.MUTUAL_FOLLOWED else FollowButtonStatus.FOLLOWED
        else -> FollowButtonStatus.UNFOLLOWED
    }
}
