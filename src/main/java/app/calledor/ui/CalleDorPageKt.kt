/*
 * Builds a full-screen page with a tab strip in the top bar over a horizontal pager, and keeps the
 * view model's selected tab and the pager's page in step both ways. Tapping a tab writes the
 * selection and then animates the pager to that tab's index. When the pager's current page
 * changes, a LaunchedEffect writes that page's tab back into the selection. Each page looks up the
 * CalleDor.ArtistTab entry with its tab's id and passes it to CalleDorArtistPage.
 */
package app.calledor.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.calledor.vm.CalleDorViewModel
import app.route.CalleDor
import artistfilter.ArtistsFilterController
import appbar.AppTopBar
import app.button2.AppUpIcon
import app.layout.mainPagerTabs
import kotlinx.coroutines.launch

@Composable
fun CalleDorPage(
    viewModel: CalleDorViewModel,
    onBackPressed: () -> Unit,
    onFilterClicked: (ArtistsFilterController) -> Unit,
) {
    // indexOfFirst yields -1 when no tab has the selected id, and takeIf turns that into null so
    // the pager starts at page 0; with ids [a, b, c] and c selected it starts at 2.
    val initialIndex = viewModel.tabItems.indexOfFirst { it.id == viewModel.selectedItem.value.id }.takeIf { it >= 0 } ?: 0
    val pagerState = rememberPagerState(initialPage = initialIndex) { viewModel.tabItems.size }
    val coroutineScope = rememberCoroutineScope()

    Column(modifier = Modifier.fillMaxSize()) {
        AppTopBar(
            title = {
                mainPagerTabs(
                    tabs = viewModel.tabItems,
                    selectedTab = viewModel.selectedItem.value,
                    onTabChanged = { tab ->
                        viewModel.selectedItem.value = tab
                        val index = viewModel.tabItems.indexOf(tab)
                        if (index != pagerState.currentPage) {
                            // animateScrollToPage is a suspend call, so it runs in a scope tied to
                            // this composition, and the check above skips launching it when the
                            // pager already shows the tapped tab.
                            coroutineScope.launch {
                                pagerState.animateScrollToPage(index)
                            }
                        }
                    },
                )
            },
            navigationIcon = {
                AppUpIcon(onClick = { onBackPressed() })
            },
            containerColor = MaterialTheme.colors.surface,
            elevation = 0.dp,
        )

        // keep the selected tab in sync with the page the pager settled on
        LaunchedEffect(pagerState.currentPage) {
            // This re-runs on every currentPage change, and the comparison avoids writing the
            // selection again when a tab tap has already set it.
            val tab = viewModel.tabItems[pagerState.currentPage]
            if (tab != viewModel.selectedItem.value) {
                viewModel.selectedItem.value = tab
            }
        }

        HorizontalPager(
            state = pagerState,
        ) { page ->
            val tab = viewModel.tabItems[page]
            // route is null when no CalleDor entry has the tab's id, and it is passed on
            // unchanged.
            val route = CalleDor.ArtistTab.entries.find { it.id == tab.id }
            CalleDorArtistPage(route, viewModel, onFilterClicked)
        }
    }
}
