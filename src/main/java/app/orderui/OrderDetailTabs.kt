package app.orderui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.layout.AppSecondaryToolbar
import app.layout.Tab

/** The order detail's tab row; a tap selects that tab. */
@Composable
fun OrderDetailTabs(tabs: List<Tab>, currentTab: MutableState<Tab>) {
    AppSecondaryToolbar(selectedTab = currentTab.value, tabs = tabs, onTabClick = { currentTab.value = it })
}
