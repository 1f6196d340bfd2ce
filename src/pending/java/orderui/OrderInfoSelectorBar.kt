/*
 * Renders a horizontal bar of pager tabs for order information, keeping no selection of its own
 * and writing each clicked tab into a MutableState that the caller owns.
 */
package orderui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.layout.Tab as HomeTab
import app.layout.secondaryPagerTabs

/**
 * Reading selectedOrderInfoTab.value here ties this bar to the caller's state, so it recomposes
 * when that value changes.
 */
@Composable
fun OrderInfoSelectorBar(
    orderInfoTabs:List<HomeTab>,
    selectedOrderInfoTab: MutableState<HomeTab>,
){
    // The tab row fills the width with 12dp side insets, and the tabs take the remaining weight.
    Row(modifier = Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // The click handler only assigns the state, and the new tab reaches currentTab through
        // recomposition rather than directly.
        secondaryPagerTabs(
            modifier = Modifier.weight(1F).padding(top = 10.dp),
            tabs = orderInfoTabs,
            currentTab = selectedOrderInfoTab.value,
            onClickTab = {
                selectedOrderInfoTab.value = it
            },
        )
    }
}
