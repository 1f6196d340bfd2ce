/*
 * Renders the membership section of a user detail screen. A faded badge appears only while the
 * membership is active, and the tab and indicator colours also follow that status. Below an
 * optional caption sits a row of tabs that drives a horizontal pager through one shared pager
 * state. Tab clicks animate the pager. Each page it settles on is written back to the view model
 * as the pending tab, and then openTabPage runs. Each page looks up the router tab whose id
 * matches its own and shows the works, products or schedule page for it.
 */
package user_detail.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.route.UserDetailRouter
import compose.withAlpha
import app.layout.secondaryPagerTabs
import app.layout.Tab as HomeTab
import app.res2.DrawableRes
import app.status2.PeriodStatus
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.interaction.clickableHuajia
import ui.bubble.ArrowDirection
import ui.bubble.AppBubble
import user_detail.vm.UserArtworksViewModel
import user_detail.vm.UserDetailVipFeaturesViewModel
import user_detail.vm.UserProductsViewModel
import kotlinx.coroutines.launch

/**
 * Each view model defaults to viewModel(), so it comes from the current view model store owner and
 * keeps its data across recomposition.
 */
@Composable
fun UserDetailVipFeaturesPage(
    vm: UserDetailVipFeaturesViewModel = viewModel(),
    productsVm: UserProductsViewModel = viewModel(),
    artworksVm: UserArtworksViewModel = viewModel(),
    scheduleVm: EvveTixViewModel = viewModel(),
) {
    val userDetail = vm.userDetail
    // This is null while userDetail is still null, and the when below treats that the same as no
    // membership.
    val vipState = userDetail?.vipStatus
    Box(modifier = Modifier.fillMaxWidth()) {
        // The when lists every status and null, so a new PeriodStatus value would need its own
        // branch here.
        when (vipState) {
            PeriodStatus.ING -> {
                // Faded badge in the top-end corner while the membership is active
                Image(
                    painter = painterResource(DrawableRes.vipWatermark),
                    contentDescription = "",
                    modifier = Modifier
                        .size(80.dp)
                        .alpha(0.1f)
                        .align(Alignment.TopEnd)
                        .offset(7.dp, (-19).dp)
                )
            }

            PeriodStatus.END, PeriodStatus.NEVER, null -> {

            }
        }

        Column(modifier = Modifier.fillMaxWidth()) {
            val description = vm.userDetail?.userVipFeaturesData?.vipBlockDesc
            // A null or empty description leaves out the caption entirely.
            if (!description.isNullOrEmpty()) {
                Text(
                    text = description,
                    modifier = Modifier
                        .padding(horizontal = 0.dp, vertical = 6.dp)
                        .align(Alignment.CenterHorizontally),
                    color = AppTheme.colors.secondary,
                    style = AppTheme.text.caption,
                )
            }
            val context = LocalContext.current
            val scope = rememberCoroutineScope()
            val tabs = vm.tabs
            val currentTab = vm.pendingTab
            // When selectedTab is not in tabs, indexOf gives -1 and coerceAtLeast turns it into
            // page 0, so the pager opens on the first tab.
            val initialPage = tabs.indexOf(vm.selectedTab).coerceAtLeast(0)
            // The page count is read from the lambda, so it is always tabs.size.
            val pagerState = rememberPagerState(initialPage = initialPage) { tabs.size }
            val selectedColor: Color
            val indicatorColor: Color
            // An active membership uses the secondary colour for both the selected tab and its
            // indicator. Any other state, including unknown, uses the primary colour with a gray
            // indicator.
            when (vm.userDetail?.vipStatus) {
                PeriodStatus.ING -> {
                    selectedColor = AppTheme.colors.secondary
                    indicatorColor = AppTheme.colors.secondary
                }

                PeriodStatus.NEVER, PeriodStatus.END, null -> {
                    selectedColor = MaterialTheme.colorScheme.primary
                    indicatorColor = Color.Gray
                }
            }
            // The tab row is drawn only once pendingTab is set, but the pager below is composed
            // either way.
            if (currentTab != null) {
                secondaryPagerTabs(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 4.dp),
                    tabs = tabs,
                    scrollable = true,
                    selectedTab = currentTab,
                    contentColor = selectedColor,
                    indicatorColor = indicatorColor,
                    tabCustomContent = { tab ->
                        PagerTabItem(tabs, tab)
                    },
                    onTabChanged = { clickedTab ->
                        val targetPage = tabs.indexOf(clickedTab)
                        if (targetPage == -1) {
                            // If the clicked tab is not in the list, indexOf returns -1, and the
                            // click is ignored instead of scrolling to an invalid page.
                            return@secondaryPagerTabs
                        } else {
                            // animateScrollToPage suspends, so it runs in the composition's scope.
                            // When the page settles, the LaunchedEffect below is triggered.
                            scope.launch {
                                pagerState.animateScrollToPage(targetPage)
                            }
                        }
                    }
                )
            }
            // Keyed on currentPage, this also runs on first composition with initialPage. That
            // means openTabPage is called for the starting tab as well as for later ones.
            LaunchedEffect(pagerState.currentPage) {
                // Each settled page change writes the tab at that index back to the view model
                // before openTabPage runs, so the view model sees which tab is now shown; with no
                // tabs there is none.
                vm.pendingTab = vm.tabs.getOrNull(pagerState.currentPage)
                vm.openTabPage(context)
            }
            // The weight takes the column's leftover height. One page on each side of the visible
            // one stays composed off screen.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                beyondViewportPageCount = 1,
                verticalAlignment = Alignment.Top,
            ) { page ->
                val tabId = tabs[page].id
                // The tab id is matched against the router's tab ids. If none matches, the result
                // is null and the page stays empty.
                when (UserDetailRouter.UserDetailTab.values().find { t -> t.id == tabId }) {
                    UserDetailRouter.UserDetailTab.ARTWORK -> {
                        // The works page's list takes what its scrolling column leaves above its
                        // minimum height: the page's whole height is handed down as that minimum.
                        Box(modifier = Modifier.fillMaxSize(), propagateMinConstraints = true) {
                            // The callback gets the list of work ids and the index that was
                            // tapped. emit suspends, so the detail route is sent from a launched
                            // coroutine.
                            UserWorksPage(artworksVm) { artworkIds, idx ->
                                scope.launch {
                                    artworksVm.routes.emit(UserArtworksViewModel.Route.RouteArtworkDetail(artworkIds, idx))
                                }
                            }
                        }

                    }

                    UserDetailRouter.UserDetailTab.PRODUCT -> {
                        UserProductsPage(productsVm)
                    }

                    UserDetailRouter.UserDetailTab.SCHEDULE -> {
                        EvveTixPage(scheduleVm)
                    }

                    null -> {}
                }
            }
        }
        FilledWeakSpacer()
    }
}


/**
 * Draws a tip icon only for tabs that have trailingBubbleTips. Tapping the icon sets the
 * remembered flag, and AppBubble reads that flag through shouldShow.
 */
@Composable
private fun PagerTabItem(tabs: List<HomeTab>, tab: HomeTab) {
    val targetPage = tabs.indexOf(tab)
    // Each tab item keeps its own flag, which starts false, so no bubble shows until the icon is
    // tapped.
    val showTailBubble = remember { mutableStateOf(false) }
    tab.trailingBubbleTips?.let {
        AppBubble(
            text = it,
            shouldShow = showTailBubble,
            bubbleType = if (targetPage == tabs.size - 1)
                ArrowDirection.BOTTOM_R2L else ArrowDirection.BOTTOM_L2R,
            anchorX = null,
            anchorY = 0.dp,
            arrowOffset = if (targetPage == 0) 20.dp
            else if (targetPage == tabs.size - 1) 20.dp
            else Dp.Unspecified,
        ) {
            // The icon uses the primary colour with the secondary text alpha, and it is the
            // element that opens the bubble.
            Icon(
                painter = painterResource(DrawableRes.tipIcon),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .clickableHuajia(
                        label = "AppSecondaryPagerTab \u5c3e\u90e8\u63d0\u793a",
                        onClick = { showTailBubble.value = true },
                    ),
                tint = MaterialTheme.colorScheme.primary.withAlpha(AppTheme.textAlphaOnBackground.secondary)
            )
        }
    }
}
