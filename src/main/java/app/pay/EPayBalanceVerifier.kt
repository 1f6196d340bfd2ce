/*
 * Runs an Epay balance payment with the element's appParams and sign, then acts on the callback
 * result. Success calls onVerifySucceeded, a parse error shows a toast, and the Failure branch
 * does nothing in this class.
 */
package app.pay

import android.content.Context
import app.common.showToast
import app.pay2.EpayPaymentHelper
import app.pay2.PayResult
import app.pay2.PaymentInitializer
import common.CommonStrings
import com.netease.huajia.orders_base.model.EPayBalanceElement

internal class EPayBalanceVerifier(
  private val payElement: EPayBalanceElement,
  private val onVerifySucceeded: () -> Unit
) : PaymentInitializer {
  override fun initialize(context: Context) {
    EpayPaymentHelper.payBalance(
      context = context,
      appParams = payElement.appParams,
      sign = payElement.sign
    ) { result ->
      when (result) {
        is PayResult.Failure -> {
        }

        is PayResult.ParseError -> {
          showToast(context, context.getString(CommonStrings.payResultParseError))
        }

        is PayResult.Success -> {
          // This is the only branch that reaches onVerifySucceeded, so the caller hears of
          // verification only on a Success result.
          onVerifySucceeded()
        }
      }
    }
  }
}
