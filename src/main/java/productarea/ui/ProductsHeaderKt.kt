/*
 * Builds the product list header: a search bar that opens product search, then a row of secondary
 * tabs with an expand/collapse toggle. All data comes from HomeProductsState. The tab list is
 * observed from LiveData, the current tab and the expanded flag are read from its state holders,
 * and the toggle writes that flag back directly. A tab tap passes only the tab id to the caller,
 * and the tab row's measured height goes to onWidthChanged. ProductsHeader only wraps the content
 * in AppTheme.
 */
package productarea.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.route.SearchNavigator
import app.route.SearchNavigator.HomeSearchTab
import com.netease.huajia.R
import app.layout.HomeSecondaryTabs
import app.theme.AppTheme
import compose.paddingAllInt
import home.ui.HomeSearchBar
import home_products.viewmodel.HomeProductsState

@Composable
fun ProductsHeader(
    state: HomeProductsState,
    onWidthChanged: (Int) -> Unit = {},
    onTabClicked: (String) -> Unit = {}
) {
    // The content is composed inside AppTheme, so the theme colors and text styles read below are
    // read under it.
    AppTheme {
        ProductsHeaderContent(
            state = state,
            onWidthChanged = onWidthChanged,
            onTabClicked = onTabClicked
        )
    }
}

@Composable
private fun ProductsHeaderContent(
    state: HomeProductsState,
    onWidthChanged: (Int) -> Unit,
    onTabClicked: (String) -> Unit
) {
    val context = LocalContext.current

    Column(
        modifier = Modifier.background(MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This lambda captures the current Context so the search bar's click can open the search
        // screen on its product tab.
        val openProductSearch = {
            SearchNavigator.openHomeSearch(context, HomeSearchTab.PRODUCT, true)
        }

        HomeSearchBar(state = state.searchBarState, onClicked = openProductSearch)

        // observeAsState starts from the LiveData's current value. Until a list has been posted,
        // only the search bar is drawn and no height is reported.
        state.secondaryTabList.observeAsState().value?.let { tabs ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    // The row reports its measured height.
                    .onSizeChanged { size ->
                        onWidthChanged(size.height)
                    }
                    .padding(start = 12.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the tabs all the width the toggle icon leaves over, and they
                // scroll within that width.
                HomeSecondaryTabs(
                    tabs = tabs,
                    selectedTab = state.currentSecondaryTab.value,
                    onTabClicked = { tab ->
                        onTabClicked(tab.id)
                    },
                    modifier = Modifier.weight(1f),
                    scrollable = true,
                    contentPadding = PaddingValues(0.dp)
                )

                // The MutableState itself is passed on, so the toggle's write changes the flag
                // held in HomeProductsState and recomposes everything that reads it.
                val expanded = state.tabsExpanded
                TabForExpandAndCollapse(modifier = Modifier.padding(start = 2.dp), expanded = expanded)
            }
        }
    }
}

@Composable
private fun TabForExpandAndCollapse(modifier: Modifier = Modifier, expanded: MutableState<Boolean>) {
    // The icon shows the action a tap will perform: collapse while expanded, expand while
    // collapsed.
    val icon = if (expanded.value) {
        painterResource(R.drawable.ic_collapse)
    } else {
        painterResource(R.drawable.ic_expand)
    }
    // Each tap flips the shared flag. The caller's modifier is appended after the built-in padding
    // and click handling, so it cannot replace them.
    Icon(
        painter = icon,
        contentDescription = null,
        modifier = Modifier
            .paddingAllInt(8)
            .clickable(onClick = { expanded.value = expanded.value.not() })
            .then(modifier),
        tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
    )
}
