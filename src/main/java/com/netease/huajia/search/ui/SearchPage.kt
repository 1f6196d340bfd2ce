/*
 * Base for the search tabs: subclasses supply their content and launcher registration, while the
 * keyword lives here and changes only through setKeyword.
 */
package com.netease.huajia.search.ui

import app.alert.AlertActivity
import androidx.compose.runtime.Composable
import app.route.SearchNavigator

abstract class SearchPage(
    val tab: Tab,
    val advancedSearchTab: SearchNavigator.AdvancedSearchTab? = null
) {
    val tabId: String
        get() = tab.id
    protected var keyword: String = ""
        private set
    @Composable
    abstract fun Content(visible: Boolean)
    abstract fun registerFilterLauncher(activity: AlertActivity)
    /**
     * Every override shown calls super first, so the keyword is stored before it resets its
     * filters.
     */
    open fun setKeyword(keyword: String) {
        this.keyword = keyword
    }
    data class Tab(val id: String, val showNameResId: Int)
}
