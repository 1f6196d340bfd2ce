/*
 * Shows a toast with the DOWNLOAD_SUCCESS string, looked up through the application-wide context.
 */
package app.order.detail

import app.payment.PaymentStrings
import app.util2.AppContext

suspend fun OrderDetailViewModel.downloadFileAltCompletedCoroutine() {
    showToast(AppContext.instance.appContext.getString(PaymentStrings.DOWNLOAD_SUCCESS))
}
