/*
 * Downloads the order file through the view model's default download call; the cast throws unless
 * the context is a CoreActivity.
 */
package app.order.dialog

import android.content.Context
import app.order.detail.OrderDetailViewModel
import coreui.CoreActivity
import com.netease.huajia.orders_base.model.OrderFile

suspend fun openFileInPlayer(viewModel: OrderDetailViewModel, context: Context, file: OrderFile) {
    viewModel.downloadOrderFileDefault(context as CoreActivity, file)
}
