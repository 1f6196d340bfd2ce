/*
 * Renders the order timeline tab of a project detail as a list that loads on demand.
 * ProjectTimeLinePage wraps the content in AppLoadable, which fetches timelines through
 * pageState.getOrderTimelines with the order id and passes each load-state change back into
 * pageState.updateState. Once the content shows, PageContent lays out timelineSections in order
 * (abort banner, OrderTimelinePage, a 1dp spacer) and jumps to the last section a single time,
 * guarded by pageState.refreshing. File taps go to the view model for access checks and previews,
 * and the banner opens the abort detail through ProjectDetailRouter.
 */
package app.projectdetail.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.project_detail.model.OrderAbortForOrderDetail
import com.netease.huajia.project_detail.model.OrderInfoForProjectDetail
import app.artwork2.OrderStatusId
import app.common.model.OrderState
import app.layout.AppLoadable
import app.loadable.LoadState
import app.orders.timeline.OrderTimelinePage
import app.projectdetail.vm.CommonProjectDetailViewModel
import app.projectdetail.vm.ProjectTimeLineState
import app.route.ProjectDetailRouter
import com.netease.huajia.R
import app.theme.AppTheme

/**
 * The order of this list is the on-screen order, and PageContent scrolls to its last index, so
 * adding a section after FOOTER changes where that scroll lands.
 */
private val timelineSections = listOf(
    ExportStep.ABORT_INFO,
    ExportStep.PROCESS,
    ExportStep.FOOTER,
)


@Composable
private fun AbortInfo(
    orderStatus: OrderStatusId?,
    abortDetail: OrderAbortForOrderDetail?,
) {
    val context = LocalContext.current
    // The label depends on both statuses. For example, ONGOING with an abort in SYSTEM_CONFIRMED
    // picks the second string, while TERMINATED or ADMIN_CLOSED picks the third whatever the abort
    // status is. Every other pairing, including a null abortDetail, yields an empty label.
    val label = when (orderStatus) {
        OrderStatusId.ONGOING -> {
            when (abortDetail?.status) {
                OrderState.SUBMITTED, OrderState.BOTH_CONFIRMED -> {
                    "\u7ec8\u6b62\u8ba2\u5355-\u7533\u8bf7\u4e2d"
                }
                OrderState.SYSTEM_CONFIRMED -> {
                    "\u7ec8\u6b62\u8ba2\u5355-\u5173\u95ed\u4e2d"
                }
                else -> ""
            }
        }
        OrderStatusId.TERMINATED, OrderStatusId.ADMIN_CLOSED -> {
            "\u7ec8\u6b62\u8ba2\u5355-\u5df2\u5b8c\u6210"
        }
        else -> ""
    }
    // The banner appears whenever abort data exists, even when the label above came out empty.
    if (abortDetail != null) {
        Row(
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 12.dp)
                .background(MaterialTheme.colors.primary.copy(alpha = 0.05f))
                .border(1.dp, MaterialTheme.colors.primary.copy(alpha = 0.2f), RectangleShape)
                .clickable { openOrderDetail(context, abortDetail) }
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When there is no label, the weighted Text is skipped, so the detail text and arrow
            // sit at the start of the row instead of being pushed to the end.
            if (label.isNotEmpty()) {
                Text(
                    text = label,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.body2
                )
            }
            Text(
                text = "\u7ec8\u6b62\u8be6\u60c5",
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                    .compositeOver(MaterialTheme.colors.surface),
                style = AppTheme.text.body2
            )
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = "",
                tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            )
        }
    }
}

/**
 * The source page is fixed as ORDER_DETAIL_PAGE even though this banner sits on the project
 * timeline.
 */
private fun openOrderDetail(context: Context, abortDetail: OrderAbortForOrderDetail) {
    ProjectDetailRouter.openOrderAbortDetail(
        context = context,
        abortId = abortDetail.id,
        sourcePage = ProjectDetailRouter.AbortSourcePage.ORDER_DETAIL_PAGE
    )
}

@Composable
private fun PageContent(
    viewModel: CommonProjectDetailViewModel,
    pageState: ProjectTimeLineState,
    orderStatus: OrderStatusId?,
    abortDetail: OrderAbortForOrderDetail?,
    orderDetail: OrderInfoForProjectDetail,
) {
    val listState = rememberLazyListState()
    // Scroll to the last section once, after the first successful load.
    LaunchedEffect(pageState.loadState) {
        // After the first scroll, refreshing stays true, so later load-state changes (such as a
        // retry) return here without scrolling again.
        if (pageState.refreshing.value) {
            return@LaunchedEffect
        }
        if (pageState.loadState == LoadState.LOADED) {
            // lastIndex is 2, the FOOTER spacer. Scrolling to it moves the list as far toward the
            // bottom as it can go, which puts the end of the timeline in view.
            listState.scrollToItem(timelineSections.lastIndex)
            pageState.refreshing.value = true
        }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
        state = listState
    ) {
        // Each section becomes its own lazy item, with the enum value as its content type.
        timelineSections.forEach { section ->
            item(contentType = section) {
                when (section) {
                    ExportStep.ABORT_INFO -> AbortInfo(
                        orderStatus = orderStatus,
                        abortDetail = abortDetail
                    )
                    ExportStep.PROCESS -> OrderTimelinePage(
                        timelines = pageState.timelines.value,
                        canPreviewImage = { isFileAvailable(viewModel, orderDetail, it) },
                        onArtworkViewClick = { file, files -> onFileSelected(viewModel, orderDetail, file, files) }
                    )
                    ExportStep.FOOTER -> Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                    )
                }
            }
        }
    }
}



private fun isFileAvailable(
    viewModel: CommonProjectDetailViewModel,
    detail: OrderInfoForProjectDetail,
    orderFile: OrderFile
): Boolean {
    // The result comes straight from the view model, with no checks added here.
    return viewModel.canAccessFile(detail, orderFile)
}

private fun onFileSelected(
    viewModel: CommonProjectDetailViewModel,
    detail: OrderInfoForProjectDetail,
    orderFile: OrderFile,
    orderFiles: List<OrderFile>
) {
    viewModel.previewOrderFiles(
        orderDetail = detail,
        orderFile = orderFile,
        orderFiles = orderFiles,
        index = orderFiles.indexOf(orderFile)
    )
}


@Composable
fun ProjectTimeLinePage(
    viewModel: CommonProjectDetailViewModel,
    orderStatus: OrderStatusId?,
    abortDetail: OrderAbortForOrderDetail?,
    orderDetail: OrderInfoForProjectDetail?,
    pageState :ProjectTimeLineState,
){
    // Without order details there is no id to load timelines for, so nothing at all is composed,
    // not even a loading state.
    if (orderDetail == null) {
        return
    }
    // AppLoadable drives the loading: it calls performLoad and reports state through updateState,
    // and its content lambda renders PageContent.
    AppLoadable(
        state = pageState.loadState,
        errorWithRetryText = pageState.errorMessage,
        updateState = { onLoadStateChanged(pageState, it) },
        performLoad = { pageState.getOrderTimelines(orderDetail.id) }
    ) {
        PageContent(
            viewModel,
            pageState,
            orderStatus,
            abortDetail,
            orderDetail
        )
    }
}

private fun onLoadStateChanged(pageState: ProjectTimeLineState, loadState: LoadState) {
    // Forwards the state so that pageState.loadState changes, which in turn keys the scroll effect
    // in PageContent.
    pageState.updateState(loadState)
}
