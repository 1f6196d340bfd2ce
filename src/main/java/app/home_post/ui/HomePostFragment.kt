/*
 * Shows the home post feed: a top Compose view runs the first load through AppLoadable, and a
 * header Compose view shows banners and category tabs over a ViewPager2 with one page per tab.
 * Once loadingState reaches LOADED, the loading view is hidden and the swipe-refresh container is
 * shown. hasMoreFlow is true only while the fragment is resumed and not hidden, and a collector
 * turns it into play and banner states. Pages are refreshed on swipe, on re-clicking the current
 * tab, on every session emission and on a matching EventBus event.
 */
package app.home_post.ui

import bindings.HomeBinding as FragmentHomePostBinding
import ai.HomePostViewModel
import app.event.CommonEvent
import app.ext2.launchOn
import app.ext2.launchOnIo
import app.layout.AppLoadable
import app.layout.Tab as HomeTab
import app.loadable.LoadState
import app.nav.dispatchUri
import app.player.PlayState
import app.post.PostRepository
import app.repository2.LoginManager
import app.route.DrawLauncher
import app.route.ImageViewerLauncher
import app.route.ImageViewerLauncher.ImageData
import app.route.PostDetailRouter
import app.route.WebNavigator
import app.theme.AppTheme
import app.tracking.EventTracker
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.banner.Banner
import com.netease.huajia.post.model.PostImage
import com.netease.huajia.post.model.UserPost
import composable.app.banner.BannerState
import coreui.CoreFragment
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import post.list.HomePostAdapter
import post.sharedialog.PostShareDialog
import androidx.viewpager2.widget.ViewPager2

class HomePostFragment : CoreFragment() {

    // -- Binding

    private lateinit var binding: FragmentHomePostBinding

    // -- ViewModel

    private val viewModel by viewModels<HomePostViewModel>()

    // -- Subscription

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering the same subscriber twice makes EventBus throw, so the check keeps a second
        // onCreate on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Runs in the fragment's lifecycleScope rather than the view's, so every tab is refreshed
        // on each session emission until the fragment is destroyed, even while no view exists.
        lifecycleScope.launch {
            LoginManager.sessionStateFlow.collect { session ->
                viewModel.tabs.indices.forEach { index ->
                    viewModel.refreshPage(index)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding must exist before initView, which wires every view through it.
        binding = FragmentHomePostBinding.inflate(inflater, container, false)
        initView()
        return binding.root
    }

    // -- Lifecycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers use viewLifecycleOwner, so they are dropped with each view and added again
        // for the next one.
        addObservers()
    }

    private fun addObservers() {
        viewModel.bannerBlockedLive.observe(viewLifecycleOwner) { isRefreshing ->
            updateRefreshing(isRefreshing)
        }
        // On the main thread: the collector swaps the page's views.
        launchOn(viewLifecycleOwner.lifecycleScope) {
            viewModel.loadingState.collect {
                if (it == LoadState.LOADED) {
                    // A LOADED value that arrives while not resumed swaps nothing here; onResume
                    // does the same swap later.
                    if (isResumed) {
                        binding.swipeRefresh.isVisible = true
                        binding.composeViewOne.isVisible = false
                    }
                }
            }
        }
        // Turns the visibility flag into play and banner states. When true, PAUSE becomes RUNNING
        // but STOP stays STOP. When false, RUNNING becomes PAUSE but STOP stays STOP. The banner
        // state simply follows the flag.
        launchOnIo(viewLifecycleOwner.lifecycleScope) {
            viewModel.hasMoreFlow.collect { isRefreshing ->
                if (isRefreshing) {
                    if (viewModel.frontState.value == PlayState.PAUSE) {
                        viewModel.frontState.value = PlayState.RUNNING
                    }
                    viewModel.loadState.value = BannerState.RUNNING
                } else {
                    if (viewModel.frontState.value != PlayState.STOP) {
                        viewModel.frontState.value = PlayState.PAUSE
                    }
                    viewModel.loadState.value = BannerState.STOP
                }
            }
        }
    }

    private fun updateRefreshing(isRefreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = isRefreshing
    }

    // -- Compose

    @Composable
    private fun composeTopBar() {
        AppTheme {
            // updateState writes back to the same loadingState that addObservers collects, so a
            // LOADED result from a retry also swaps the views.
            val state by viewModel.loadingState.collectAsState()
            val msg = viewModel.errorMessage

            AppLoadable(
                state = state,
                errorWithRetryText = msg,
                performLoad = { viewModel.initFrontData() },
                updateState = { viewModel.loadingState.value = it }
            ) {}
        }
    }

    @Composable
    private fun composeHomeList() {
        HomePostHeader(
            viewModel = viewModel,
            onBannerClicked = { onBannerClick(it) },
            onTabSize = { setBannerMinHeight(it) },
            onTabClick = { onCategoryClick(it) },
        )
    }

    private fun onBannerClick(banner: Banner) {
        // Stops here whenever a login redirect was started.
        if (LoginManager.redirectToLoginIfNeeded()) return
        // A null or empty link does nothing. The share option is turned on only when the banner
        // has shareInfo.
        banner.link?.takeIf { it.isNotEmpty() }?.let { link ->
            DeepLinkNavigator.dispatchUri(
                activity = coreActivity,
                uri = link,
                needShare = banner.shareInfo != null,
                shareInfo = banner.shareInfo
            )
        }
    }

    private fun setBannerMinHeight(height: Int) {
        // The header reports the tab row's height, and this sets how much of the collapsing
        // toolbar stays visible once collapsed.
        binding.collapsingToolbar.minimumHeight = height
    }

    private fun onCategoryClick(tab: HomeTab) {
        lifecycleScope.launch {
            val position = viewModel.tabs.indexOf(tab)
            // Clicking the tab that is already shown refreshes it. Example: with tabs [A, B, C] on
            // page 1, clicking B refreshes page 1, and setCurrentItem(1) then leaves the page
            // unchanged.
            if (binding.viewPager.currentItem == position) {
                viewModel.refreshPage(position)
            }
            binding.viewPager.setCurrentItem(viewModel.tabs.indexOf(tab))
        }
    }

    private fun onPlayPaintingProcess(post: UserPost) {
        // Only the first image's draft data is used. A post with no images gets null here and
        // nothing happens.
        val url = post.images.getOrNull(0)?.extraInfo?.drawDraftUrl
        val hasWatermark = post.images.getOrNull(0)?.extraInfo?.hasDraftWatermark
        if (url != null) {
            DrawLauncher.launchReplayWithWatermark(
                requireContext(),
                url,
                showDraftWatermark = hasWatermark ?: true,
                watermarkText = "@${post.user.name}"
            )
            // The event is tracked only when a replay was actually launched.
            EventTracker.reportEvent(
                context = requireContext(),
                eventId = "home_painting_view",
                params = mapOf("scenes" to "动态")
            )
        }
    }

    private fun onRefreshRequested() {
        lifecycleScope.launch {
            viewModel.loadBannerData()
            // 只刷新当前选中的 tab
            val position = viewModel.tabs.indexOf(viewModel.selectedTab.value)
            viewModel.refreshPage(position)
        }
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // AppBarLayout reports offset 0 when fully expanded, so pull-to-refresh works only then.
        // While the bar is collapsed, a downward drag expands it instead.
        binding.swipeRefresh.isEnabled = offset == 0
    }

    private fun onTopicClick(topic: String) {
        PostDetailRouter.openPostDetail(coreActivity, topic)
    }

    private fun onImagesClick(images: List<PostImage>, index: Int) {
        // Every image is opened as downloadable, whatever the post says.
        val imageList = images.map { it ->
            ImageData(url = it.fileUrl, canDownload = true)
        }
        ImageViewerLauncher.openImages(
            context = coreActivity,
            images = imageList,
            initialPosition = index
        )
    }

    private fun showPostDialog(post: UserPost) {
        PostShareDialog().showWithPost(childFragmentManager, post)
    }

    /**
     * Wired to onCommentClicked in initView. It opens the post's detail page.
     */
    private fun onShareClick(post: UserPost) {
        PostDetailRouter.openPostDetail(coreActivity, post.postId)
    }

    private fun onFollowClick(post: UserPost) {
        lifecycleScope.launch {
            // The like state comes from the local repository, not from the list item. If the post
            // is not stored locally, the click always sends a like.
            val local = post.postId.let { PostRepository.findPost(it) }

            if (local != null && local.liked) {
                viewModel.postUnLike(post.postId)
            } else {
                viewModel.postLike(post.postId)
            }
        }
    }

    private fun onLinkClick(link: String) {
        if (DeepLinkNavigator.isAppScheme(link)) {
            DeepLinkNavigator.openScheme(coreActivity, link, false)
        } else {
            WebNavigator.open(coreActivity, link, null)
        }
    }

    // -- Init

    private fun initView() {
        binding.composeViewOne.setContent { composeTopBar() }
        binding.composeViewTwo.setContent { composeHomeList() }

        binding.swipeRefresh.setOnRefreshListener { onRefreshRequested() }
        binding.appBar.addOnOffsetChangedListener { appBarLayout, i ->
            onAppBarOffsetChanged(appBarLayout, i)
        }

        binding.viewPager.adapter = HomePostAdapter(
            viewModel,
            onContentClicked = { onTopicClick(it) },
            onImageClicked = { images, index -> onImagesClick(images, index) },
            onShareClicked = { post -> showPostDialog(post) },
            onCommentClicked = { post -> onShareClick(post) },
            onLikeClicked = { post -> onFollowClick(post) },
            onLinkClicked = { onLinkClick(it) },
            onPlayPaintingProcessClicked = { post -> onPlayPaintingProcess(post) }
        )

        // Keeps selectedTab in step with swipes. onRefreshRequested and onReceiveEvent read it to
        // find the current page.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.selectedTab.value = viewModel.tabs[position]
            }
        })

        // Restores the selected tab without animation, for example when the view is rebuilt and
        // the ViewModel has kept selectedTab.
        binding.viewPager.setCurrentItem(
            viewModel.tabs.indexOf(viewModel.selectedTab.value), false
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Together with onResume and onPause, this makes the flag true only when resumed and not
        // hidden. Example: if the fragment is shown again while paused, isResumed is false, so the
        // flag stays false.
        if (hidden) viewModel.hasMoreFlow.value = false
        else viewModel.hasMoreFlow.value = isResumed
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) viewModel.hasMoreFlow.value = true

        // Covers a LOADED state that was reached while the fragment was not resumed, since the
        // collector skipped the swap then.
        if (viewModel.loadingState.value == LoadState.LOADED) {
            if (!binding.swipeRefresh.isVisible) {
                binding.swipeRefresh.isVisible = true
                binding.composeViewOne.isVisible = false
            }
        }

    }

    override fun onPause() {
        super.onPause()
        viewModel.hasMoreFlow.value = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Refreshes the selected page only while the flag is true, meaning the fragment is resumed
        // and visible. Matching events that arrive at other times are ignored.
        if (
            event.type == 38 &&
            viewModel.hasMoreFlow.value
        ) {
            lifecycleScope.launch {
                val position = viewModel.tabs.indexOf(viewModel.selectedTab.value)
                viewModel.refreshPage(position)
            }
        }
    }


}
