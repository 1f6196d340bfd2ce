package com.netease.huajia.search.ui

import app.alert.AlertActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import com.netease.huajia.home_projects.ui.filter.CommissionFilterActivity
import content.ProjectSearchContent
import kotlinx.coroutines.CoroutineScope
import res.StringRes
import search.vm.ProjectSearchUIState

class ProjectSearchPage(
    coroutineScope: CoroutineScope,
) : SearchPage(
    tab = Tab(id = "project", showNameResId = StringRes.PROJECT)
) {
    private lateinit var filterLauncher: ActivityResultLauncher<CommissionFilterActivity.FilterPageArgs>

    /**
     * Reads the current keyword on demand rather than a captured copy.
     */
    val pageState = ProjectSearchUIState(coroutineScope) { this@ProjectSearchPage.keyword }

    @Composable
    override fun Content(visible: Boolean) {
        ProjectSearchContent(
            pageState = pageState,
            visible = visible,
            onFilterClick = ::onFilterClick
        )
    }

    /**
     * The filter here is non-null, so reset always runs before the forced reload.
     */
    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        pageState.filter.reset()
        pageState.reload(true)
    }

    override fun registerFilterLauncher(activity: AlertActivity) {
        filterLauncher = activity.registerForActivityResult(
            filterCallback,
            filterCallback
        )
    }

    private val filterCallback by lazy { CommissionFilterCallback(this) }

    /**
     * Sends the current value of every filter field in this fixed positional order, which must
     * match the FilterPageArgs constructor.
     */
    private fun onFilterClick() {
        val filter = pageState.filter
        filterLauncher.launch(
            CommissionFilterActivity.FilterPageArgs(
                true,
                filter.projectTypes.value,
                filter.categories.value,
                filter.styles.value,
                filter.usages.value,
                filter.budgetRange.value,
                filter.deliveryFormats.value,
                filter.deadline.value,
                filter.tags.value,
                filter.sortType.value,
                filter.sizes.value,
                filter.colorModes.value,
                filter.copyrights.value,
                filter.extraOptions.value
            )
        )
    }

    class CommissionFilterCallback(
        private val page: ProjectSearchPage
    ) : CommissionFilterActivity.Companion.FilterPageContract() {
        override fun onActivityResult(result: CommissionFilterActivity.FilterPageResult?) {
            if (result == null) return
            val filter = page.pageState.filter
            // A reset result clears every filter; otherwise only the six returned fields are
            // applied, and fields such as sort type or deadline stay as they were.
            if (result.isReset) {
                filter.reset()
            } else {
                filter.applySelection(
                    result.projectTypes,
                    result.categories,
                    result.styles,
                    result.usages,
                    result.budgetRange,
                    result.tags
                )
            }
            // Reloads after either branch so the list reflects the reset or the new selection.
            page.pageState.reload(true)
        }
    }
}
