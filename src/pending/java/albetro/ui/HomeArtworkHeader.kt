package albetro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppIconButton
import app.albetro.HomeArtworkViewModel
import app.layout.HomeSecondaryTabs
import app.layout.Tab as HomeTab
import com.netease.huajia.R
import app.route.WebNavigator
import app.theme.AppTheme
import com.netease.huajia.home_artwork.model.HomeArtworkTab
import compose.withAlpha

@Composable
fun HomeArtworkHeader(
    modifier: Modifier = Modifier,
    viewModel: HomeArtworkViewModel = viewModel(),
    onTabClick: (HomeArtworkTab) -> Unit
) {
    val context = LocalContext.current
    // The tab list is rebuilt only when the viewModel.tabs instance changes.
    val tabItems = remember(viewModel.getTabs()) {
        mutableStateOf(viewModel.getTabs().map { tab -> HomeTab(tab.id, tab.name) })
    }
    // Nothing is drawn until a current tab exists.
    val currentTab = viewModel.getCurrentTab() ?: return
    // The selection is recomputed when currentTab changes, but not when the tab list changes on
    // its own.
    val selectedTab = remember(currentTab) {
        mutableStateOf(tabItems.value.firstOrNull { tab -> tab.id == currentTab.id })
    }
    // Skips drawing when the current tab is not in the list. This keeps the later !! on
    // selectedTab from failing.
    if (selectedTab.value == null) return

    AppTheme {
        Row(
            modifier = modifier.background(MaterialTheme.colors.background),
            verticalAlignment = Alignment.CenterVertically
        ) {
            HomeSecondaryTabs(
                tabs = tabItems.value,
                selectedTab = selectedTab.value!!,
                modifier = Modifier.weight(1f),
                onTabClicked = remember(viewModel, onTabClick) {
                    { layoutTab ->
                        onTabClick(
                            viewModel.getTabs().firstOrNull { tab ->
                                tab.id == layoutTab.id
                            }!!
                        )
                    }
                }
            )
            // title is used as the route opened by the link button. The button is shown only when
            // title is not blank.
            val tabsUrl = viewModel.getTitle()
            if (!tabsUrl.isNullOrBlank()) {
                AppIconButton(
                    icon = R.drawable.ic_link,
                    modifier = Modifier.padding(end = 8.dp),
                    padding = PaddingValues(4.dp),
                    color = MaterialTheme.colors.primary.withAlpha(AppTheme.textAlphaOnBackground.primary),
                    onClick = remember(context, tabsUrl) {
                        {
                            WebNavigator.open(
                                context = context,
                                url = tabsUrl
                            )
                        }
                    }
                )
            }
        }
    }
}
