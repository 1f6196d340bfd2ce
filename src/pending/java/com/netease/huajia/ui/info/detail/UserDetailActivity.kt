/*
 * Shows a user's profile page: a header with avatar, name, intro, tags, badges and follow counts,
 * plus a tab pager of posts, works, products, schedule and achievements. onCreate copies the route
 * arguments into the view model, wires the views, observes `userDetailChanges` and then calls
 * `loadUserDetail`. Each fetch result goes to `onLoadResult`, which only stops the refresh
 * indicator or reports errors. Detail changes go to `onDetailChanged`, which builds the tabs once
 * and then redraws the header through `refreshUi`. Event-bus messages trigger reloads or the
 * report flow, and the shared `needRefresh` flag lets one reload skip refreshing the visible tab
 * page.
 */
package com.netease.huajia.ui.info.detail

import account.AccountHelper
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.viewpager.widget.ViewPager
import app.ui.base.BaseActivity
import base.BusEvent
import base.UserEvent
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.netease.huajia.R
import com.netease.huajia.model.userdetail.UserDetail
import com.netease.huajia.ui.info.follow.UserFollowActivity
import com.netease.huajia.ui.modify.ModifyInfoActivity
import com.netease.huajia.ui.work.edit.WorkEditActivity
import databinding.ActivityUserDetailBinding
import dialogs.ReportTypeDialog
import invite.ArtistInviteDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pager.TabPagerAdapter
import picker.MediaPickLauncher
import popup.ActionSheet
import popup.ReportNoticeDialog
import prefs.AppPrefs
import profile.AchievementBadgeRow
import profile.ScheduleGuideDialog
import profile.UserAchievementFragment
import user_detail.vm.UserDetailViewModel
import profile.UserPostsFragment
import profile.UserProductsFragment
import profile.UserScheduleFragment
import profile.UserTagAdapter
import user_detail.ui.UserWorksFragment
import resource.Resource
import resource.Status
import router.ReportRouter
import router.UserDetailRouter
import screen.InsetsHelper
import screen.Launcher
import tasks.PendingActionRunner
import logging.Logger
import utils.ViewAnimator
import utils.dpToPx
import utils.gone
import utils.onDebouncedClick
import utils.visible
import utils.visibleIf
import kotlin.math.absoluteValue

class UserDetailActivity : BaseActivity() {

    override val immersive: Boolean = true

    override val hideTitleBar: Boolean = false

    /**
     * Keeps only the first picked item's file path and opens the work editor with it; if nothing
     * was picked, nothing happens. The lazy instance is created by the `register` call in
     * onCreate, so it is registered before any picker launch.
     */
    private val workLauncher by lazy {
        MediaPickLauncher(this) {
            val path = it.firstOrNull()?.file?.path
            if (path != null) {
                WorkEditActivity.launch(activity = this, workType = 0, imagePath = path)
            }
        }
    }

    /**
     * The close transition is applied after `super.finish()`, so every way of finishing this
     * screen gets the same exit animation.
     */
    override fun finish() {
        super.finish()
        applyCloseTransition()
    }

    private lateinit var binding: ActivityUserDetailBinding

    /**
     * Reads the "_arg" extra on first access, which happens in onCreate; the `!!` throws if the
     * activity was started without it.
     */
    private val routeArgs: UserDetailRouter.Args by lazy {
        val data = intent.getParcelableExtra<UserDetailRouter.Args>("_arg")!!
        data
    }

    private lateinit var viewModel: UserDetailViewModel

    private lateinit var userTagAdapter: UserTagAdapter

    /**
     * When this is false, the next `onDetailChanged` skips refreshing the current tab page and
     * stopping the refresh indicator, then sets the flag back to true, so the suppression lasts
     * for one change only.
     */
    private var needRefresh = true

    /**
     * Types 0 and 1 reload the profile, 25 starts the report flow and 26 runs pending actions in
     * the activity scope. Type 29 reloads only when its `UserEvent` names the user shown here, and
     * it first clears `needRefresh` so the visible tab page is not refreshed again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: BusEvent) {
        when (event.type) {
            0 -> loadUserDetail()
            1 -> loadUserDetail()
            25 -> checkAgreementThenReport()
            26 -> activityScope.launch {
                PendingActionRunner.run(this@UserDetailActivity)
            }

            29 -> {
                if (event.data is UserEvent) {
                    val dislikePost = event.data as UserEvent
                    if (dislikePost.userId == viewModel.userDetail.value?.uid) {
                        needRefresh = false
                        loadUserDetail()
                    }
                }
            }
        }
    }

    /**
     * The first time, the flag is saved before the notice dialog appears, so the notice is shown
     * once even if it is dismissed without confirming. Later calls open the report-type sheet
     * directly. Its two callbacks start different picker modes on `workLauncher`.
     */
    private fun checkAgreementThenReport() {
        val action = {
            ReportTypeDialog(
                materialCallback = { workLauncher.launchImagePicker() },
                postCallback = { workLauncher.launchPicker() }
            ).showSheet(supportFragmentManager)
        }
        if (AppPrefs.UserFlags.reportNoticeShown) {
            action()
        } else {
            AppPrefs.UserFlags.reportNoticeShown = true
            ReportNoticeDialog(this) { action() }.show()
        }
    }

    /**
     * Runs on each follow click. It calls `toggleFollow` and observes the returned data with the
     * activity as owner: loading shows the spinner, and both success and error hide it and toast
     * the message.
     */
    private fun observeFollowResult() {
        viewModel.toggleFollow().observe(this) {
            when(it.status) {
                Status.SUCCESS -> {
                    hideLoading()
                    showToast(it.message)
                }
                Status.ERROR -> {
                    hideLoading()
                    showToast(it.message)
                }
                Status.LOADING -> {
                    showLoading()
                }
                else -> {}
            }
        }
    }

    // 管理内部的 fragment
    private lateinit var pageAdapter: TabPagerAdapter

    private var currentPage: Int = 0

    /**
     * 用户详情页 tab信息
     * 【动态】【作品】【商品】【排期】【成就】
     */
    private var tabItems: List<TabPagerAdapter.TabItem>? = null

    /**
     * Runs once, on the first non-null detail. All five tabs are registered, and `tabItems` keeps
     * the full list even after `updateTabPages` removes pages, because that list supplies the
     * insertion index when a page comes back. Only the product and schedule pages get argument
     * bundles, built from the user's uid.
     */
    private fun setupTabs(detail: UserDetail) {
        tabItems = listOf(
            TabPagerAdapter.TabItem(
                title = UserDetailRouter.ChildPage.POST.title,
                fragment = UserPostsFragment::class.java,
                id = UserDetailRouter.ChildPage.POST.id
            ),
            TabPagerAdapter.TabItem(
                title = UserDetailRouter.ChildPage.WORK.title,
                fragment = UserWorksFragment::class.java,
                id = UserDetailRouter.ChildPage.WORK.id
            ),
            TabPagerAdapter.TabItem(
                title = UserDetailRouter.ChildPage.PRODUCT.title,
                fragment = UserProductsFragment::class.java,
                bundle = UserProductsFragment.createArgs(detail.uid),
                id = UserDetailRouter.ChildPage.PRODUCT.id
            ),
            TabPagerAdapter.TabItem(
                title = UserDetailRouter.ChildPage.SCHEDULE.title,
                fragment = UserScheduleFragment::class.java,
                bundle = UserScheduleFragment.createArgs(detail.uid, false),
                id = UserDetailRouter.ChildPage.SCHEDULE.id
            ),
            TabPagerAdapter.TabItem(
                title = UserDetailRouter.ChildPage.ACHIEVEMENT.title,
                fragment = UserAchievementFragment::class.java,
                id = UserDetailRouter.ChildPage.ACHIEVEMENT.id
            ),
        )
        pageAdapter = TabPagerAdapter(this, supportFragmentManager)
        tabItems!!.forEach { e ->
            pageAdapter.addPage(e.title, e.fragment, e.bundle, e.id)
        }
        binding.viewPager.apply {
            adapter = pageAdapter
            // With five tabs, a limit of 4 pages on each side keeps every tab page alive once it
            // has been created.
            offscreenPageLimit = 4
            c(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {}

                override fun onPageSelected(position: Int) {
                    currentPage = position
                    pageAdapter.onPageSelected(position)
                    // Before any detail has loaded, selecting a page only updates the adapter, and
                    // the schedule guide is not considered.
                    val currentUserId = viewModel.userDetail.value?.uid ?: return
                    // The schedule guide appears only on the viewer's own profile and only while
                    // the stored flag is unset; nothing here sets that flag.
                    if(pageAdapter.getTabItem(position)?.id == UserDetailRouter.ChildPage.SCHEDULE.id) {
                        if(!AccountHelper.isMe(userId = currentUserId)) {
                            return
                        }
                        // the guide is shown only once
                        if(AppPrefs.UserFlags.scheduleGuideShown){
                            return
                        }
                        ScheduleGuideDialog().showDialog(supportFragmentManager)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}

            })
        }

        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // The index is computed against the full five-tab list, before `refreshUi` prunes any
        // pages. If the requested child page is not found, `indexOfFirst` returns -1 and
        // `coerceIn` maps it to 0. For example, POST gives 0 and ACHIEVEMENT gives 4.
        binding.viewPager.apply {
            val sbTabId = routeArgs.childPage.id
            val selectItem = tabItems!!.indexOfFirst {
                it.id == sbTabId
            }
            currentItem = selectItem.coerceIn(0, tabItems!!.size - 1)
        }
    }

    /**
     * Holds the previous absolute offset, so the title bar fades only when the offset crosses the
     * threshold and not on every scroll step.
     */
    private var lastOffset = 0

    /**
     * Pull-to-refresh stays enabled only while the app bar is fully expanded, at offset 0. Suppose
     * 84dp converts to 168px: going from 150 to 170 fades the title bar in, and going from 170
     * back to 100 fades it out. Both comparisons are inclusive, so repeated callbacks exactly at
     * the threshold fire the fade-in again.
     */
    private fun onAppBarOffsetChanged(
        layout: AppBarLayout,
        verticalOffset: Int,
    ) {
        val offset = verticalOffset.absoluteValue
        val bottomLeft = offset <= 0
        val threshold = dpToPx(84, this)
        binding.refreshLayout.isEnabled = bottomLeft
        if (lastOffset <= threshold && offset >= threshold) {
            ViewAnimator.fadeIn(binding.titleBar, duration = 200L)
        } else if (lastOffset >= threshold && offset <= threshold) {
            ViewAnimator.fadeOut(binding.titleBar, duration = 200L)
        }
        lastOffset = offset
    }

    /**
     * Null details are ignored. The tabs are created before `refreshUi` runs because
     * `updateTabPages` returns early while `tabItems` is null.
     */
    private fun onDetailChanged(
        detail: UserDetail?,
    ) {
        if (detail == null) return
        if (tabItems == null) setupTabs(detail)
        refreshUi(detail)
        if (needRefresh) {
            pageAdapter.refreshPage(binding.viewPager.currentItem)
            binding.refreshLayout.finishRefresh()
        }
        needRefresh = true
    }

    private var isSelf: Boolean = false

    /**
     * Work and schedule are shown for artists, and products only for artists who have products. A
     * missing page is reinserted at its position in the full tab list. For example, a non-artist
     * keeps only posts and achievement; once that user is an artist with products, work is
     * inserted at 1, products at 2 and schedule at 3. Each insert relies on the earlier ones
     * already being in place.
     */
    private fun updateTabPages(detail: UserDetail) {
        val tabs = tabItems ?: return

        val mapping = listOf(
            UserDetailRouter.ChildPage.WORK to (detail.isArtist),
            UserDetailRouter.ChildPage.PRODUCT to (detail.isArtist && detail.hasProducts),
            UserDetailRouter.ChildPage.SCHEDULE to (detail.isArtist)
        )

        mapping.forEach { (type, shouldShow) ->
            val page = pageAdapter.findPage(type.id)

            if (shouldShow) {
                if (page == null) {
                    tabs.find { it.id == type.id }?.let { t ->
                        pageAdapter.insertPage(tabs.indexOf(t), t)
                    }
                }
            } else {
                if (page != null) {
                    pageAdapter.removePage(type.id)
                }
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private fun refreshUi(detail: UserDetail?) {
        if (detail == null) return

        updateTabPages(detail)
        // The view model gets its own copy of `isSelf`, alongside the activity field.
        isSelf = detail.isSelf
        viewModel.isSelf = detail.isSelf
        imageLoader.load(detail.avatar, binding.avatar)
        imageLoader.load(detail.avatar, binding.smallAvatar)
        binding.name.text = detail.name
        binding.smallName.text = detail.name
        binding.intro.text = detail.intro ?: getString(R.string.intro_empty)
        // The first tag entry is a header string formatted with the uid; the user's tags follow
        // it.
        userTagAdapter.setData(getString(R.string.id_card_header, detail.uid), detail.tags)
        binding.followingCount.text = detail.followingCount
        binding.followerCount.text = detail.followerCount
        binding.bottomBar.setShowInviteButton(detail.canInvite)
        // On your own profile, the follow/invite bar is hidden, both edit buttons are shown, and
        // the home-page tip appears only when it is non-empty. Other profiles show the bar with
        // the current follow state.
        if (isSelf) {
            binding.bottomBar.gone()
            binding.bottomBar.setShowFollowButton(false)
            binding.edit.visible()
            binding.smallEdit.visible()

            if (detail.homePageTip.isNullOrEmpty()) {
                binding.homePageTip.gone()
            } else {
                binding.homePageTip.visible()
                binding.homePageTip.text = detail.homePageTip
            }
        } else {
            binding.bottomBar.visible()
            binding.bottomBar.setShowFollowButton(true)
            binding.edit.gone()
            binding.smallEdit.gone()
            binding.bottomBar.setFollow(detail.followed)
        }


        binding.badges.apply {
            val dataList = detail.badges.map { t -> t.iconUrl }
            if (dataList.isEmpty()) {
                gone()
            } else {
                setContent {
                    // At most the first five badge icons are passed on; for example, seven badges
                    // display only the first five.
                    AchievementBadgeRow(if (dataList.size <= 5) dataList else dataList.subList(0, 5))
                }
                visible()
            }
        }

        // Locked is checked before banned, so a user who is both gets the locked tag. Only the
        // locked case also hides the more button; the banned case leaves it as onCreate set it.
        if (detail.isLocked) { // 先判断锁号
            binding.more.visibleIf(false)
            binding.disableTag.visible()
            binding.disableTag.setup(
                resources.getColor(R.color.color_ED510B_10),
                R.drawable.vector_drawable_pingbi,
                resources.getString(R.string.user_locked)
            )
        } else if (detail.isBanned) {
            binding.disableTag.visible()
            binding.disableTag.setup(
                resources.getColor(R.color.color_ED510B_10),
                R.drawable.vector_drawable_pingbi,
                resources.getString(R.string.user_ban)
            )
        } else {
            binding.disableTag.gone()
        }
    }

    /**
     * Only stops the refresh indicator and reports errors; the header is redrawn through
     * `userDetailChanges` instead. Error code 1000 shows the not-exist view with the server
     * message, or the fallback string if there is none. Any other error code only toasts.
     */
    private fun onLoadResult(
        it: Resource<UserDetail>,
    ) {
        when (it.status) {
            Status.SUCCESS -> {
                binding.refreshLayout.finishRefresh()
            }
            Status.ERROR -> {
                binding.refreshLayout.finishRefresh()
                when (it.code) {
                    // 由于违规被封禁
                    1000 -> {
                        binding.notExist.setTips(it.message ?: getString(R.string.user_detail_illegal))
                        binding.notExist.visible()
                    }
                    else -> {
                        showToast(it.message)
                    }
                }
            }
            Status.LOADING -> {

            }
            else -> {}
        }
    }

    /**
     * Each call fetches again and observes the returned data with the activity as lifecycle owner.
     */
    private fun loadUserDetail() {
        Logger.log("refresh user detail...")
        viewModel.fetchUserDetail().observe(this) { onLoadResult(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge. The insets callback then pads the root by the top inset and sizes
        // the navigation placeholder to the bottom inset.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = ActivityUserDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        InsetsHelper.applyInsets(binding.root) { _, top, _, bottom ->
            binding.root.updatePadding(top = top)
            binding.navigationPlaceHolder.updateLayoutParams {
                height = bottom
            }
        }

        // The uid, account id and schedule tab id are set before `loadUserDetail` runs at the end
        // of onCreate, so the first fetch sees them.
        viewModel = obtainViewModel(UserDetailViewModel::class.java)
        workLauncher.register(this)
        viewModel.uid = routeArgs.uid
        viewModel.accountId = routeArgs.accountId
        viewModel.scheduleTabId = routeArgs.scheduleTabId
        // `ff` is true when the page is not the current user's, and only then is the more button
        // shown.
        val ff = !AccountHelper.isCurrentUser(viewModel.accountId, viewModel.uid)
        binding.more.visibleIf(ff)
        // The 44dp title-bar height offsets the refresh trigger distance and the header's top
        // padding, and it is added to the toolbar's minimum height so the collapsed bar leaves
        // room for the title bar.
        val tbh = dpToPx(44, this)
        // On your own profile, the title bar's end padding is set to zero.
        binding.titleBar.let {
            it.updatePadding(
                left = it.paddingStart,
                right = if(AccountHelper.isCurrentUser(viewModel.accountId, viewModel.uid)) 0 else it.paddingEnd
            )
        }
        binding.refreshLayout.setTopDistance(tbh)
        binding.headerContent.setPadding(0, tbh, 0, 0)
        binding.toolbar.minimumHeight = binding.toolbar.minimumHeight + tbh

        binding.refreshLayout.setRefreshCallback {
            loadUserDetail()
        }

        binding.appBar.d { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        }

        binding.back.onDebouncedClick {
            onBackPressed()
        }

        binding.edit.onDebouncedClick {
            ModifyInfoActivity.launch(this)
        }

        binding.smallEdit.onDebouncedClick {
            ModifyInfoActivity.launch(this)
        }

        binding.bottomBar.setOnInviteClicked {
            // Requires a non-null `viewModel.uid`; if the route arguments carried no uid, the `!!`
            // throws on click.
            showArtistInviteDialog(viewModel.uid!!)
        }

        binding.bottomBar.setOnFollowClicked {
            observeFollowResult()
        }

        // The following button passes 0 and the follower button passes 1. Before the detail loads,
        // both fall back to an empty uid and name.
        binding.following.onDebouncedClick {
            UserFollowActivity.launch(
                this,
                0,
                viewModel.userDetail.value?.uid ?: "",
                viewModel.userDetail.value?.name ?: ""
            )
        }

        binding.follower.onDebouncedClick {
            UserFollowActivity.launch(
                this,
                1,
                viewModel.userDetail.value?.uid ?: "",
                viewModel.userDetail.value?.name ?: ""
            )
        }

        // The menu has one report entry and does nothing until a detail with a uid has loaded.
        binding.more.onDebouncedClick {
            val userId = viewModel.userDetail.value?.uid
            if (userId != null) {
                ActionSheet.show(
                    this,
                    listOf(resources.getString(R.string.report_user)),
                    listOf<() -> Unit>({
                        ReportRouter.reportUser(this, userId)
                    })
                )
            }
        }

        userTagAdapter = UserTagAdapter(imageLoader)
        binding.tagList.apply {
            adapter = userTagAdapter
            layoutManager = FlexboxLayoutManager(this@UserDetailActivity).apply {
                e3(0)
                f3(1)
                d3(0)
            }
        }

        // The observer is attached before the first `loadUserDetail`, so the initial detail is
        // received.
        viewModel.userDetailChanges.observe(this) {
            onDetailChanged(it)
        }

        loadUserDetail()
    }

    companion object {
        /**
         * Hands the user id, both tab ids and the child page to the router by position, then plays
         * the open transition only when the launching context is a `BaseActivity`.
         */
        fun launch(
            launcher: Launcher,
            userId: String? = null,
            secondaryTabId: String? = null,
            scheduleInitTabId: String? = null,
            childPage: UserDetailRouter.ChildPage = UserDetailRouter.ChildPage.POST
        ) {
            val context = launcher.context
            UserDetailRouter.open(context, userId, secondaryTabId, scheduleInitTabId, childPage)
            (context as? BaseActivity)?.applyOpenTransition()
        }
    }

    /**
     * Opens the invite dialog for the given uid, passing two fixed strings naming the click event
     * and this page.
     */
    private fun showArtistInviteDialog(uid: String) {
        ArtistInviteDialog.show(uid, supportFragmentManager, "Community_artist-invite_click", "userDetail_page")
    }
}
