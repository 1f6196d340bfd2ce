package com.netease.huajia.composable_app.layout

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import app.layout.Tab
import app.layout.homeTopPagerTabs
import app.theme.AppTheme

/**
 * A tab row that shows nothing until both a selected tab and a non-empty tab list are present.
 */
class AppCompatTabs @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    val tabs: MutableState<List<Tab>> = mutableStateOf(emptyList())
    var selectedTab: MutableState<Tab?> = mutableStateOf(null)
    var onTabClick: MutableState<(Tab) -> Unit> = mutableStateOf({ })

    fun setTabs(value: List<Tab>) {
        tabs.value = value
    }

    @Composable
    override fun Content() {
        // With no selection, the row stays blank. Unlike the secondary tabs, it never falls back
        // to the first tab.
        val tab = selectedTab.value ?: return
        if (tabs.value.isEmpty()) {
            return
        }

        AppTheme {
            renderTabRow(tab)
        }
    }

    @Composable
    private fun renderTabRow(tab: Tab) {
        homeTopPagerTabs(
            tabs = tabs.value,
            selectedTab = tab,
            onTabChanged = { onTabSelected(it) }
        )
    }

    /**
     * A click does not change selectedTab. The callback must set it, or the highlight stays on the
     * old tab.
     */
    private fun onTabSelected(tab: Tab) {
        onTabClick.value(tab)
    }
}
