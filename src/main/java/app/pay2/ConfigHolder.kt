package app.pay2

import com.netease.huajia.R

/** The balance check's toast text, as BalanceChecker names it. */
object ConfigHolder {
    val insufficientBalanceRes: Int = R.string.insufficient_balance
}
