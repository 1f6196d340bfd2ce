/*
 * Hosts a Compose screen for followed-community content inside a parent fragment. It uses a view
 * model scoped to that parent and an overlay view model scoped to the activity. The resume, pause
 * and hidden callbacks keep the shared loadingState true only while this fragment is both resumed
 * and visible. An EventBus subscription, registered in onCreate and removed in onDestroy, reads
 * that flag so only the visible instance refreshes. The composed content shows either the page or
 * a login prompt, then the dialogs, and puts a layout-mode button into the overlay whenever the
 * FOLLOW tab is selected.
 */
package home_follow.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.dialog.showLoadingDialog
import app.event.CommonEvent
import app.homefollow.vm.HomeFollowedCommunityViewModel
import app.layout.EmptyLayout
import app.repository2.LoginManager
import app.theme.AppTheme
import coreui.CoreFragment
import home.follow.HomeFollowMode
import home.ui.FeedTab
import home.ui.HomeOverlayViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFollowedCommunityFragment : CoreFragment() {

    /**
     * Fragments under the same parent share this instance, and requireParentFragment throws if
     * this fragment is not nested.
     */
    private val communityViewModel by viewModels<HomeFollowedCommunityViewModel>(ownerProducer = {
        requireParentFragment()
    })

    private val filterViewModel by activityViewModels<HomeOverlayViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber is registered twice, so the check guards against
        // a repeated onCreate on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply { setContent { buildContent() } }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * When the fragment is shown again, the flag is restored only if it is also resumed. A
     * fragment shown while paused therefore stays inactive.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            communityViewModel.loadingState.value = false
        } else {
            communityViewModel.loadingState.value = isResumed
        }
    }

    override fun onPause() {
        super.onPause()
        communityViewModel.loadingState.value = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // The refresh runs only while loadingState is true, so a hidden or paused instance ignores
        // the event. The currently selected message type is passed through.
        if (event.type == 38) {
            if (communityViewModel.loadingState.value) {
                communityViewModel.sendRefreshEvent(communityViewModel.filterState.currentCommunityMessageType.value)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A fragment resumed along with its parent while hidden must not mark itself active. The
        // flag is set later from onHiddenChanged.
        if (!isHidden) {
            communityViewModel.loadingState.value = true
        }
    }

    @Composable
    private fun buildContent() {
        AppTheme {
            buildTabContent()
        }
    }

    @Composable
    private fun buildTabContent() {
        // The shared flag lets the tips dialog open only the first time it is unset. Later
        // compositions see it set and skip the dialog.
        LaunchedEffect(Unit) {
            if (!HomeFollowMode.modeTipsDialogShown) {
                communityViewModel.filterState.showModeTipsDialog.value = true
                HomeFollowMode.modeTipsDialogShown = true
            }
        }

        // 根据登录状态显示不同内容
        val isLoggedIn by LoginManager.sessionStateFlow.collectAsState()

        // Any non-null session value counts as logged in.
        if (isLoggedIn != null) {
            HomeFollowedCommunityPage(communityViewModel)
        } else {
            EmptyLayout(
                title = "请登录后查看关注内容",
                buttonText = "登录"
            ) { LoginManager.sendLoginBroadcast() }
        }

        // 显示共享弹窗（Loading弹窗和Mode提示弹窗）
        DialogBlock(communityViewModel)

        // 监听tab变化，更新overlay内容
        val selectedTab = filterViewModel.selectedFeedTab.value
        // Keyed on selectedTab, so this reruns on every tab switch. Only FOLLOW installs the
        // button, and other tabs leave the overlay as it is here.
        LaunchedEffect(selectedTab) {
            if (selectedTab == FeedTab.FOLLOW) {
                filterViewModel.overlayContent.value = { buildFollowContent() }
            }
        }
    }

    /**
     * 构建关注tab的覆盖层内容（布局模式按钮）
     */
    @Composable
    private fun buildFollowContent() {
        AppTheme {
            // Clicks hand the toggle to the view model, and the button shows whatever mode is read
            // here.
            val layoutMode = communityViewModel.layoutMode.value
            HomeFollowModeControlButton(
                currentMode = layoutMode,
                onClicked = { communityViewModel.toggleLayoutMode() }
            )
        }
    }

    @Composable
    private fun DialogBlock(
        viewModel: HomeFollowedCommunityViewModel
    ) {
        showLoadingDialog(
            boolean = viewModel.filterState.showLoadingDialog.value
        )
        ModeTipDialog(viewModel.filterState.showModeTipsDialog.value) {
            dismissDialog(viewModel)
        }
    }

    private fun dismissDialog(viewModel: HomeFollowedCommunityViewModel) {
        // ModeTipDialog is driven only by this flag, so clearing it is the whole dismissal.
        viewModel.filterState.showModeTipsDialog.value = false
    }
}
