/*
 * Starts an Alipay payment for the order string with PayTask.payV2, inside a coroutine that
 * launchOnMain starts in the activity's lifecycleScope, then calls onPayResult inside awaitIo once
 * payV2 returns.
 */
package app.pay

import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.ext2.awaitIo
import app.ext2.launchOnMain
import app.pay2.PaymentInitializer
import com.alipay.sdk.app.PayTask
import coreui.CoreActivity

internal class AlipayPayment(
  private val orderInfo: String,
  private val onPayResult: () -> Unit
) : PaymentInitializer {
  override fun initialize(context: Context) {
    // The cast throws a ClassCastException unless the given context is a CoreActivity.
    val activity = context as CoreActivity
    activity.lifecycleScope
      .launchOnMain {
      val alipay = PayTask(activity)
      alipay.payV2(orderInfo, true)
      awaitIo {
        onPayResult()
      }
    }
  }
}
