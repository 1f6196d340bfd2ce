/*
 * Builds a feedback list screen: a top app bar holding tabs, a horizontal pager of suggestion or
 * question lists, and a shared empty-state view and bottom button bar. The tab list and selected
 * tab are read from FeedbackListViewModel state. Tapping a tab writes selectedTab, and an effect
 * keyed on that value scrolls the pager to the tab's index. Each page maps its tab id to a
 * FeedbackNavigator.FeedbackTab entry to choose which list composable to show.
 */
package feedback.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppUpIcon
import app.button2.AppButtonLarge
import app.layout.AppScaffold
import app.layout.Tab
import app.layout.mainPagerTabs
import com.netease.huajia.R
import app.route.FeedbackNavigator
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import appbar.AppTopBar
import feedback.res.FeedbackStringIds
import feedback.vm.FeedbackListViewModel

@Composable
fun FeedbackListPage(onBackClicked: () -> Unit, viewModel: FeedbackListViewModel = viewModel()){
    val coroutineScope = rememberCoroutineScope()
    val tabs = viewModel.tabs.value
    // The page count is a bound reference to the tabs list read in this composition, so the pager
    // sizes itself from the list the latest recomposition saw.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = tabs::size)
    val selectedTab = viewModel.selectedTab.value

    // Jump the pager to the page of the currently selected tab
    LaunchedEffect(selectedTab){
        // Reads the view model state directly rather than the captured locals. indexOf gives -1
        // when no tab is selected or the tab is not in the list; for tabs [suggestion, question]
        // with question selected, the target is page 1.
        val targetPage = viewModel.tabs.value.indexOf(viewModel.selectedTab.value)
        // Skips the scroll when there is no matching page, including when the selected tab is
        // absent or the list shrank below the index.
        if(targetPage < 0 || targetPage >= pagerState.pageCount) return@LaunchedEffect
        // Jumps straight to the page with no animation.
        pagerState.scrollToPage(targetPage)
    }

    AppScaffold(
        topBar = {
            FeedbackListContent(
                viewModel = viewModel,
                onTabSelected = { tab: Tab ->
                    viewModel.selectedTab.value = tab
                },
                onBackClicked = onBackClicked,
            )
        },
        content = { paddingValues ->
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(paddingValues),
            ) { page ->
                val tabId = tabs[page].id
                // A tab id that matches no enum entry gives null, which falls to the else branch
                // and leaves that page blank.
                val tabEnum = FeedbackNavigator.FeedbackTab.values()
                    .firstOrNull { tab -> tab.id == tabId }
                when(tabEnum){
                    FeedbackNavigator.FeedbackTab.SUGGESTION -> SuggestionListPage(viewModel)
                    FeedbackNavigator.FeedbackTab.QUESTION -> QuestionListPage(viewModel)
                    else -> Unit
                }
            }
        }
    )
}

@Composable
fun FeedbackListEmptyPage(modifier: Modifier = Modifier) {
    // Only the width is filled here, so vertical centering takes effect only when the caller's
    // modifier gives the column a height.
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Tint Unspecified draws the placeholder drawable in its own colors instead of tinting it.
        Icon(
            painter = painterResource(id = R.drawable.empty_placeholder),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        Text(
            text = stringResource(id = FeedbackStringIds.feedbackListEmpty),
            modifier = Modifier
                .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = AppTheme.text.body2,
        )
    }
}

@Composable
fun FeedbackListBottomBar(buttonText: String, onButtonClicked: () -> Unit) {
    // The surface background sits outside the horizontal padding, so it spans the full width while
    // the spacer and button are inset by 16dp.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp),
    ) {
        FilledWeakSpacer()
        AppButtonLarge(
            text = buttonText,
            modifier = Modifier
                .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 8.dp),
            onClick = onButtonClicked,
        )
    }
}

@Composable
private fun FeedbackListContent(modifier: Modifier = Modifier, viewModel: FeedbackListViewModel = viewModel(), onTabSelected: (Tab) -> Unit, onBackClicked: () -> Unit){
    val tabs = viewModel.tabs.value
    // Nothing is shown until a tab is selected
    val currentTab = viewModel.selectedTab.value ?: return
    // Tab taps go through onTabSelected back to FeedbackListPage, which writes selectedTab and so
    // triggers the pager scroll. The caller's modifier styles the tab row, not the bar.
    AppTopBar(
        title = {
            mainPagerTabs(
                tabs = tabs,
                selectedTab = currentTab,
                modifier = modifier.background(MaterialTheme.colorScheme.surface),
                onTabChanged = onTabSelected
            )
        },
        navigationIcon = {
            AppUpIcon(onClick = onBackClicked)
        },
        containerColor = MaterialTheme.colorScheme.surface,
        elevation = 0.dp,
    )
}
