/*
 * Backs a paged list of commission pages in which each Tab item becomes one full-size ComposeView
 * showing HomeCommissionListPage for that tab. Every page receives the same shared state and both
 * click callbacks. Tab lists are submitted through ListAdapter, and TabDiff decides which pages
 * are moved or rebound.
 */
package com.netease.huajia.home_projects.ui.adapter

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.layout.Tab
import app.theme.AppTheme
import com.netease.huajia.projects.model.HomeCommission
import commission.filter.HomeProjectsState
import lanrarex.ui.HomeCommissionListPage

/**
 * The pages of the home commission page: one full-size commission list per tab of
 * [HomeProjectsState.tabsLiveData], all on the one shared state.
 */
class HomeProjectAdapter(
    private val state: HomeProjectsState,
    private val onCommissionClick: (HomeCommission) -> Unit,
    private val onResetFilterClick: () -> Unit,
) : ListAdapter<Tab, HomeProjectAdapter.PageViewHolder>(TabDiff) {

    class PageViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val composeView = ComposeView(parent.context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Disposes the page's composition when the view leaves the window or is released from
            // the recycled pool, so a page scrolled away does not keep its composition alive.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
        }
        return PageViewHolder(composeView)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val tab = getItem(position)
        // Rebinding replaces the content, so a recycled holder shows only the tab now at its
        // position.
        holder.composeView.setContent {
            AppTheme {
                HomeCommissionListPage(tab, state, onCommissionClick, onResetFilterClick)
            }
        }
    }

    private object TabDiff : DiffUtil.ItemCallback<Tab>() {
        /**
         * Tabs with the same id count as the same page. A changed Tab with that id is rebound in
         * place rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: Tab, newItem: Tab) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Tab, newItem: Tab) = oldItem == newItem
    }
}
