/*
 * Loads a payment preview through the given block and, on success, opens the deposit pay dialog
 * with it, handing on the payment callback, the mode callback and the block itself; on an alert
 * result it shows the alert message as a toast.
 */
package productdetail

import android.content.Context
import app.billpay.BillPayViewModel.ParamForCreateBill
import app.common.showToast
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.products.model.AuctionDepositPayPreviewInfoPayload

private  suspend fun AuctionProductState.payPreviewDialogContinuation(
    context: Context,
    productId: String,
    orderConfirmConfig: String,
    payDialog: suspend (ParamForCreateBill) -> ApiResult<BillPayElementPayloads>,
    mode: () -> Unit,
    block: suspend () -> ApiResult<AuctionDepositPayPreviewInfoPayload>
){
    // Only OkResponse and AlertResult are handled; any other result passes through with no action.
    when (val data = block()) {
        is OkResponse -> {
            val value = data.data!!
            showDepositPayDialog(
                context = context,
                productId = productId,
                orderConfirmConfig = orderConfirmConfig,
                previewInfo = value,
                payDialog = payDialog,
                mode = mode,
                block = block
            )
        }

        is AlertResult -> {
            context.showToast(data.message)
        }
    }
}
