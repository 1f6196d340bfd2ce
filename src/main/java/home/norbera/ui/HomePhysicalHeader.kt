/*
 * Renders the home screen's sort tab row with an optional filter button, all fed by
 * LanroZaViewModel. header wraps tabBar in AppTheme; tabBar maps the view model's filter configs
 * to Tab entries with localized names, finds the selected one by id and sends each tab click back
 * to the caller as the matching ProductSortOption. Nothing is drawn when the selected config has
 * no matching tab.
 */
package home.norbera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.filter.ui.FilterIcon
import app.layout.HomeSecondaryTabs
import app.layout.Tab
import app.theme.AppTheme
import lanroza.LanroZaViewModel
import drasatra.ProductSortOption

/**
 * 헤더 UI (탭바 포함)
 *
 * @param viewModel 화면 상태를 관리하는 ViewModel
 * @param onTabClick 탭 클릭 이벤트를 처리하는 콜백
 * @param modifier 스타일 수정자
 */
@Composable
internal fun header(
    viewModel: LanroZaViewModel,
    onTabClick: (ProductSortOption) -> Unit,
    modifier: Modifier = Modifier,
    onFilterClicked: () -> Unit,
) {
    // The caller's modifier gets fillMaxWidth appended before it reaches tabBar.
    AppTheme {
        tabBar(
            modifier = modifier.fillMaxWidth(),
            viewModel = viewModel,
            onTabClick = onTabClick,
            onFilterClicked = onFilterClicked
        )
    }
}

/**
 * 탭바를 렌더링하는 컴포저블
 */
@Composable
private fun tabBar(
    modifier: Modifier = Modifier,
    viewModel: LanroZaViewModel = viewModel(),
    onTabClick: (ProductSortOption) -> Unit,
    onFilterClicked: () -> Unit
) {
    val context = LocalContext.current

    // Convert ProductSortOption to Tab for HomeSecondaryTabs
    val tabs = remember(viewModel.filterConfigs) {
        // Rebuilt only when filterConfigs changes; each tab name is read here from its config's
        // string resource.
        mutableStateOf(
            viewModel.filterConfigs.map { config ->
                Tab(
                    id = config.id,
                    name = context.getString(config.tabNameResId)
                )
            })
    }.value

    // Find selected Tab based on selected ProductSortOption
    val selectedTab = remember(viewModel.selectedConfig) {
        // Recomputed only when selectedConfig changes; if no tab has its id, the return below ends
        // the composable, so neither the tabs nor the filter icon are drawn.
        mutableStateOf(tabs.find {
            it.id == viewModel.selectedConfig.id
        })
    }.value ?: return

    val filterState = viewModel.filterState

    // Tab click handler
    val onTabClicked: (Tab) -> Unit = { tab ->
        viewModel.filterConfigs.find {
            it.id == tab.id
        }?.let {
            onTabClick(it)
        }
    }

    // The tabs take the leftover width through weight(1F), so the filter icon keeps its own size
    // at the end of the row.
    Row(modifier = modifier.background(AppTheme.colors.background), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){

        HomeSecondaryTabs(
            tabs = tabs,
            selectedTab = selectedTab,
            onTabClicked = onTabClicked,
            modifier = Modifier.weight(1F),
        )

        // The filter icon appears only when filterState is not null, and it shows as active when
        // that state has a selection.
        if (filterState != null) {
            FilterIcon(
                isActive = filterState.hasSelection(),
                onClick = onFilterClicked,
            )
        }
    }
}
