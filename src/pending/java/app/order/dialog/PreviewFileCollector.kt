/*
 * Receives picked save paths and starts a download only for the file this collector was built
 * with. The download is launched in the given scope, so emit returns without waiting for it.
 */
package app.order.dialog

import app.order.detail.OrderDetailViewModel
import com.netease.huajia.orders_base.model.OrderFile
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class PreviewFileCollector(private val file: OrderFile?,
                           private val scope: CoroutineScope,
                           private val viewModel: OrderDetailViewModel,
                           private val context: Context) : FlowCollector<OrderDetailViewModel.PickedSavePath> {

    override suspend fun emit(value: OrderDetailViewModel.PickedSavePath) {
        // Paths picked for any other file are dropped; the comparison uses the file's equals.
        if (value.orderFile != file) return
        scope.launch { openPreviewFile(viewModel, value, context) }
    }

}
