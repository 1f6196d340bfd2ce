/*
 * Builds sample content for ApplyList: one builder feeds it a paging flow holding a single apply
 * with a long description and reviewedCount set to 99, the other an empty paging flow. Each
 * builder creates and initializes its own ApplyListViewModel inside a Column on the theme
 * background, and dividerLambda supplies a one-pixel-high spacer for lazy list items.
 */
package apply.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import app.order.status.ProjectType
import app.projectdetail.vm.ApplyListViewModel
import com.netease.huajia.project_detail.model.BriroNoInfo
import compose.px2DpFloat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object ApplyListComposables {
    /**
     * Public so a lazy list can pass it directly as item content.
     */
    val dividerLambda: @Composable LazyItemScope.() -> Unit = {
        buildDivider()
    }

    @Composable
    private fun LazyItemScope.buildDivider() {
        // A Spacer draws nothing, so the divider is a gap that shows whatever lies behind the
        // list.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp.px2DpFloat())
        )
    }

    // List with a single mock application
    private val applyItemLambda: @Composable () -> Unit = {
        buildApplyItem()
    }

    @Composable
    private fun buildApplyItem() {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Constructed in the composable body and initialized before ApplyList reads it;
            // reviewedCount 99 gives a two-digit count to display.
            val viewModel = ApplyListViewModel()
            viewModel.initialize(projectId = "", projectType = ProjectType.NORMAL)
            viewModel.reviewedCount = 99
            val mockApplyList = listOf(
                BriroNoInfo.create(
                    applyId = "1",
                    desc = "descriptionLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLong",
                ),
            )
            // PagingData.from wraps the fixed list as one loaded page and flowOf emits it once;
            // collectAsLazyPagingItems turns it into the LazyPagingItems that ApplyList takes.
            val pagingData = PagingData.from(mockApplyList)
            val mockFlow: Flow<PagingData<BriroNoInfo>> = flowOf(pagingData)
            val lazyPagingItems = mockFlow.collectAsLazyPagingItems()
            // The text-change callback is a function reference whose body is empty, so typing
            // changes nothing here.
            ApplyList(
                viewModel = viewModel,
                applyList = lazyPagingItems,
                onApplyTextChange = ::onApplyTextChange,
            )
        }
    }

    private fun onApplyTextChange(text: String) {

    }

    // List without applications
    private val emptyItemLambda: @Composable () -> Unit = {
        buildEmptyItem()
    }

    @Composable
    private fun buildEmptyItem() {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val viewModel = ApplyListViewModel()
            viewModel.initialize(projectId = "", projectType = ProjectType.NORMAL)
            // No items and no reviewedCount override, so ApplyList is rendered with zero entries.
            val pagingData = PagingData.empty<BriroNoInfo>()
            val mockFlow: Flow<PagingData<BriroNoInfo>> = flowOf(pagingData)
            val lazyPagingItems = mockFlow.collectAsLazyPagingItems()
            ApplyList(
                viewModel = viewModel,
                applyList = lazyPagingItems,
                onApplyTextChange = ::onEmptyTextChange,
            )
        }
    }

    private fun onEmptyTextChange(text: String) {

    }
}
