package app.projectdetail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.order.file.OrderDetailTab
import app.orderui.OrderDetailTabs
import app.projectdetail.vm.ReceivedOrderDetailViewModel
import app.route.ImageViewerLauncher
import app.route.PinMessageRoutes
import app.ui.divider.ListDivider as AppDivider

/**
 * The received detail's body under the header (its page calls it; no file held it): the order's files, process, references
 * and price-history tabs over the shared order actions (`api`), as the published detail's process page composes them.
 */
@Composable
internal fun ReceivedProjectDetailPageContent(vm: ReceivedOrderDetailViewModel) {
    val payload = vm.projectDetail.value ?: return
    val order = payload.order ?: return
    val ctx = LocalContext.current
    Column(modifier = Modifier.fillMaxSize()) {
        val pages = vm.tabs.value
        val pagerState = rememberPagerState(pageCount = { vm.tabs.value.size })
        OrderDetailTabs(pages, vm.currentTab)
        AppDivider()
        LaunchedEffect(pagerState.currentPage) {
            vm.currentTab.value = vm.tabs.value[pagerState.currentPage]
        }
        // A tap on a tab turns the pager to it at once (an animated turn never settles under the host's frame clock).
        LaunchedEffect(vm.currentTab.value) {
            val targetIndex = vm.tabs.value.indexOfFirst { it.id == vm.currentTab.value.id }
            if (targetIndex != pagerState.currentPage) pagerState.scrollToPage(targetIndex)
        }
        // The tabs read at each call: the price-history tab is added once the detail loads, after this list was taken.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f), key = { index -> vm.tabs.value[index].id }) { index ->
            when (OrderDetailTab.values().firstOrNull { it.id == vm.tabs.value[index].id }) {
                OrderDetailTab.FILE -> OrderFilesContent(
                    orderInfoState = vm.api,
                    detail = order,
                    orderAbortInfo = payload.orderAbortInfo,
                    extras = vm.api.orderDetailExtras.value,
                    allOrderFiles = order.orderFiles,
                    shouldShow = true,
                )
                OrderDetailTab.ORDER_PROCESS -> ProjectTimeLinePage(
                    viewModel = vm.api, orderStatus = order.status, abortDetail = payload.orderAbortInfo, orderDetail = order, pageState = vm.timeline,
                )
                OrderDetailTab.REFERENCES -> ReferenceContent(order, payload.commission.characterCards ?: emptyList(), vm.references) {
                    PinMessageRoutes.openPinMessageList(ctx, vm.references.chatId)
                }
                OrderDetailTab.ORDER_PRICE_HISTORY -> PriceHistoryPage(
                    vm.api.priceHistory.pageState,
                    performLoad = { vm.api.priceHistory.initData(order.id) },
                    onImageClicked = { imgs, imageIndex ->
                        ImageViewerLauncher.openImages(ctx, imgs.map { ImageViewerLauncher.ImageData(url = it.url, mimeType = it.mimeType, canPreview = true) }, initialPosition = imageIndex)
                    },
                )
                null -> Unit
            }
        }
    }
}

/** The received detail's dialogs (its page calls it; no file held it): the project's dialog block. */
@Composable
internal fun ReceivedDialogContent(vm: ReceivedOrderDetailViewModel) = ReceivedProjectDetailDialogBlock(vm)
