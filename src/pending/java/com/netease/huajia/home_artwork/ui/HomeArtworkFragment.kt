package com.netease.huajia.home_artwork.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.netease.huajia.core.route.annotation.RouterFragment
import com.netease.huajia.home_artwork.model.HomeArtworkTab
import coreui.CoreFragment
import databinding.HomeArtworkBinding
import app.event.CommonEvent
import app.albetro.HomeArtworkViewModel
import albetro.ui.HomeArtworkAdapter
import albetro.ui.HomeArtworkHeader
import app.layout.AppLoadable
import app.loadable.LoadState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.theme.AppTheme
import app.tracking.EventTracker

@RouterFragment
class HomeArtworkFragment : CoreFragment() {

    // The view model is scoped to the parent fragment
    private val viewModel by viewModels<HomeArtworkViewModel>(
        ownerProducer = { requireParentFragment() },
    )
    private lateinit var binding: HomeArtworkBinding

    @Composable
    private fun composeContent() {
        AppTheme {
            composeLoadingBody()
        }
    }

    @Composable
    private fun composeLoadingBody() {
        AppLoadable(
            state = viewModel.getLoadState(),
            errorWithRetryText = viewModel.getErrorMessage().value,
            performLoad = {
                viewModel.initFrontData()
            }
        ) {
            composeLoadingIndicator()
        }
    }

    @Composable
    private fun composeLoadingIndicator() {
        // The box fills the width in every loading and error state, and has no size otherwise.
        val indicatorVisible = viewModel.getLoadState().value == LoadState.LOADING
                || viewModel.getLoadState().value == LoadState.RELOADING
                || viewModel.getLoadState().value == LoadState.ERROR_CAN_BE_RETRIED
                || viewModel.getLoadState().value == LoadState.ERROR_FINAL
        val modifier = Modifier.run { if (indicatorVisible) fillMaxWidth() else this }
        Box(modifier = modifier)
    }

    @Composable
    private fun composeTabs() {

        HomeArtworkHeader(viewModel = viewModel, onTabClick = { tab ->
            viewModel.selectTab(tab, refreshListWhenAlreadySelected = true)
        })

        // Keyed on currentTab so a tab picked in the header moves the pager; the guard skips
        // setCurrentItem when the pager is already there, avoiding a second onPageSelected.
        LaunchedEffect(viewModel.getCurrentTab()) {
            val i = viewModel.getTabs().indexOf(viewModel.getCurrentTab())
            if (i != -1) {
                if (binding.viewPager.currentItem != i) {
                    binding.viewPager.setCurrentItem(i)
                }
            }
        }

    }

    private fun reportTab(tab: HomeArtworkTab?) {
        // currentTab may be null before tabs are loaded, so nothing is logged then.
        if (null == tab) {
            return
        }
        EventTracker.logWorksViewClick(requireContext(), tab.name)
    }

    private fun initViews() {
        binding.contentView.setContent {
            composeContent()
        }
        binding.viewPager.adapter = HomeArtworkAdapter(viewModel)
        // indexOf returns -1 when currentTab is null or not in tabs; the pager is set before the
        // page callback is registered, so this initial position is not reported.
        binding.viewPager.setCurrentItem(viewModel.getTabs().indexOf(viewModel.getCurrentTab()))
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val tab = viewModel.getTabs()[position]
                viewModel.updateTabSelection(tab)
                // refreshListWhenAlreadySelected is false because the pager has already moved, and the
                // tab-header path sets currentTab itself.
                viewModel.selectTab(tab, refreshListWhenAlreadySelected = false)
                EventTracker.logWorksViewClick(requireContext(), tab.name)
            }
        })
        binding.tabsView.setContent {
            composeTabs()
        }
    }

    override fun onReturnedToForegroundFragment() {
        super.onReturnedToForegroundFragment()
        reportTab(viewModel.getCurrentTab())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guarded because registering the same subscriber twice throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HomeArtworkBinding.inflate(inflater, container, false)
        initViews()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Cleared on hide and in onPause so that event type 38 is ignored while the page
            // cannot be seen.
            viewModel.refreshing.value = false
            return
        }
        // Unhiding alone does not make the page active; refreshing follows isResumed so a fragment
        // shown while its host is paused stays inactive until onResume.
        viewModel.refreshing.value = isResumed
        if (isResumed) {
            reportTab(viewModel.getCurrentTab())
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.refreshing.value = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Only event type 38 is acted on, and only while refreshing is true, so a hidden or paused
        // fragment never reloads its current tab.
        if (event.type == 38) {
            if (viewModel.refreshing.value) {
                viewModel.refreshPage(viewModel.getCurrentTab())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment is still resumed along with its host, so refreshing is only set when
        // this fragment is actually visible.
        if (!isHidden) {
            viewModel.refreshing.value = true
        }
    }
}
