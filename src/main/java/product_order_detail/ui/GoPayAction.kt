/*
 * Hands a pay request to the view model's payment preparation.
 */
package product_order_detail.ui

import android.content.Context
import app.order.detail.OrderDetailViewModel

suspend fun GoPayAction(viewModel: OrderDetailViewModel, context: Context) {
    viewModel.preparePayOrder(context)
}
