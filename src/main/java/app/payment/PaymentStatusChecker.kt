/*
 * Maps a bill's pay status to a three-way result: true when paid, false after a long toast for a
 * timed-out or closed bill, and null while still waiting.
 */
package app.payment

import android.widget.Toast
import app.util2.AppContext
import com.netease.huajia.R
import com.netease.huajia.orders_base.model.StatusResponse

object PaymentStatusChecker {

    fun checkPaid(statusResult: StatusResponse): Boolean? {
        return when (statusResult.bill.payStatus) {
                PayStatus.PAY_SUCCESS -> true
                PayStatus.PAY_OVER_TIME, PayStatus.CLOSED -> {
                    AppContext.appContext.let {
                        Toast.makeText(
                            it,
                            it.getString(R.string.easy_going_tips_payment_timeout),
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                    false
                }

                // Null marks a bill that is neither paid nor ended, so no toast is shown.
                PayStatus.WAIT_PAY -> null
            }
    }

}
