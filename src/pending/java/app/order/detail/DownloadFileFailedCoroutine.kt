/*
 * Shows a toast with the DOWNLOAD_FAILED string, looked up through the application-wide context.
 */
package app.order.detail

import app.payment.PaymentStrings
import app.util2.AppContext

suspend fun OrderDetailViewModel.downloadFileFailedCoroutine() {
    showToast(AppContext.instance.appContext.getString(PaymentStrings.DOWNLOAD_FAILED))
}
