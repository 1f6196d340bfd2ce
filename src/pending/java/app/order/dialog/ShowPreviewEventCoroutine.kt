/*
 * Requests a save path for a file that cannot be previewed by emitting a PickingSavePathEvent on
 * the view model's event channel.
 */
package app.order.dialog

import app.order.detail.OrderDetailViewModel
import com.netease.huajia.orders_base.model.OrderFile

suspend fun showPreviewEvent(viewModel: OrderDetailViewModel, file: OrderFile) {
    viewModel.eventChannel.emit(OrderDetailViewModel.OrderDetailEvent.PickingSavePathEvent(file))
}
