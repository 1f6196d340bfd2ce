/*
 * Shows the same DOWNLOAD_SUCCESS toast as the Alt completion, through the application context.
 */
package app.order.detail

import app.payment.PaymentStrings
import app.util2.AppContext

suspend fun OrderDetailViewModel.downloadFileCompletedCoroutine() {
    showToast(AppContext.instance.appContext.getString(PaymentStrings.DOWNLOAD_SUCCESS))
}
