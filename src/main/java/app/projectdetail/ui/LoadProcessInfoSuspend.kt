/*
 * Loads the price history for the given order into the view model's price history state, using the
 * order id.
 */
package app.projectdetail.ui

import app.projectdetail.vm.PublishedProjectDetailViewModel
import com.netease.huajia.project_detail.model.OrderInfoForProjectDetail

internal suspend fun LoadProcessInfoSuspend(viewModel: PublishedProjectDetailViewModel, orderInfo: OrderInfoForProjectDetail) {
    viewModel.projectOrderActions.priceHistory.initData(orderInfo.id)
}
