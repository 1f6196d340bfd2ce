/*
 * Wraps the secondary tab row in an Android View. Its three states are lateinit, so they must be
 * assigned before the first composition. Unlike the main tabs, this view picks the first tab
 * itself when none is chosen. It also updates selectedTab on each click before calling onTabClick.
 */
package com.netease.huajia.composable_app.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.AbstractComposeView
import app.layout.AppSecondaryTabs
import app.layout.Tab
import app.theme.AppTheme

class AppCompatSecondaryTabs protected constructor() : AbstractComposeView(null, null) {

    lateinit var tabs: MutableState<List<Tab>>
        private set
    lateinit var selectedTab: MutableState<Tab?>
    lateinit var onTabClick: MutableState<(Tab) -> Unit>

    @Composable
    override fun Content() {
        if (tabs.value.isEmpty()) {
            return
        }
        // Fall back to the first tab while nothing is selected.
        if (selectedTab.value == null) {
            selectedTab.value = tabs.value[0]
        }

        AppTheme {
            renderTabRow()
        }
    }

    @Composable
    private fun renderTabRow() {
        AppSecondaryTabs(
            tabs = tabs.value,
            selectedTab = selectedTab.value!!,
            onTabClick = { selectTab(it) }
        )
    }

    private fun selectTab(tab: Tab) {
        selectedTab.value = tab
        // The selection is written before the callback runs, so the handler sees the tapped tab as
        // selected.
        onTabClick.value(tab)
    }
}
