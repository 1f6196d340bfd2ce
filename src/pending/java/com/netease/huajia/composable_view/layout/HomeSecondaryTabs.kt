/*
 * Hosts the app's SecondaryTabs composable inside a classic Android View, driven by three
 * state-backed properties. Content renders only once selectedTab is non-null. The view never
 * changes the selection itself, so the caller owns it: reacting in onTabClicked by assigning
 * selectedTab moves the highlight.
 */
package com.netease.huajia.composable_view.layout

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import app.layout.Tab as HomeTab
import app.layout.SecondaryTabs
import app.theme.AppTheme

class HomeSecondaryTabs : AbstractComposeView {
    /**
     * Starts empty; assigning a new list recomposes the tabs.
     */
    var tabs: List<HomeTab> by mutableStateOf(emptyList())
    var selectedTab: HomeTab? by mutableStateOf(null)
    /**
     * Starts as a no-op. Nothing in this class updates selectedTab when a tab is clicked.
     */
    var onTabClicked: (HomeTab) -> Unit by mutableStateOf({})

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    @Composable
    override fun Content() {
        AppTheme {
            // Nothing is shown until a tab is selected.
            val selectedTab = selectedTab ?: return@AppTheme
            SecondaryTabs(
                tabs = tabs,
                selectedTab = selectedTab,
                onTabClicked = onTabClicked
            )
        }
    }
}
