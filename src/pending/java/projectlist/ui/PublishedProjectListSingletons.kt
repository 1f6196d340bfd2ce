/*
 * Holds shared composable lambdas for the published project list. The page lambda renders
 * PublishedProjectListPage with every callback routed to an empty private function, so project
 * clicks, remarks, order info, star toggles, refresh and filter-dialog dismissal have no effect.
 * The divider lambda draws a full-width Spacer sized by px2DpFloat(1.0f).
 */
package projectlist.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.projects.ProjectsFilterState
import app.projects.PublishedProjectItemState
import com.netease.huajia.project_list.model.PublishedProject
import compose.px2DpFloat

internal object PublishedProjectListSingletons {
    private val pageLambda: @Composable () -> Unit = {
        renderPublishedPage()
    }

    val dividerLambda: @Composable LazyItemScope.() -> Unit = {
        renderDivider(this)
    }

    @Composable
    private fun renderPublishedPage() {
        // Each callback forwards its arguments to a matching no-op, so the page renders normally
        // while its interactions change nothing.
        PublishedProjectListPage(
            onProjectClick = { PublishedProjectListSingletons.ignoreOrderClick(it) },
            onProjectRemark = { PublishedProjectListSingletons.ignoreRemarkClick(it) },
            onShowOrderInfo = { info, count -> PublishedProjectListSingletons.ignoreOrderInfo(info, count) },
            onStarToggle = { PublishedProjectListSingletons.ignoreStarClick(it) },
            refreshTrigger = { PublishedProjectListSingletons.ignoreRefresh() },
            onDismissProjectsFilterDialog = { PublishedProjectListSingletons.ignoreDialog(it) }
        )
    }

    @Composable
    private fun renderDivider(itemScope: LazyItemScope) {
        Spacer(Modifier.fillMaxWidth().height(px2DpFloat(1.0f)))
    }

    /**
     * The no-op receivers take the same parameter types the page passes, for example an order info
     * with a nullable count, and discard them.
     */
    private fun ignoreOrderClick(it: PublishedProjectItemState) {}

    private fun ignoreRemarkClick(it: PublishedProjectItemState) {}

    private fun ignoreOrderInfo(info: PublishedProject.OrderInfo, count: Int?) {}

    private fun ignoreStarClick(it: PublishedProjectItemState) {}

    private fun ignoreRefresh() {}

    private fun ignoreDialog(it: ProjectsFilterState) {}
}
