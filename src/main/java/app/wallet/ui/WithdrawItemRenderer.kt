/*
 * Turns a withdraw info payload into the formatted balance texts and click handlers of an
 * IncomeInfoCard. The bank and Alipay balances are always formatted. The company balance is
 * formatted only when its flag is set, and the employer balance only when the employer is authed
 * and showing it is explicitly true. The three withdraw clicks route through the view model by
 * page name, while the withdraw/recharge click only sets the shared processing flag.
 */
package app.wallet.ui

import androidx.compose.foundation.lazy.LazyItemScope
import app.common.formatCurrencyValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.netease.huajia.wallet.network.response.WithDrawInfoPayload
import wallet2.WalletViewModel

internal class WithdrawItemRenderer(
    private val payload: WithDrawInfoPayload,
    private val viewModel: WalletViewModel,
    private val processing: MutableState<Boolean>
) {
    @Composable
    fun renderItem(scope: LazyItemScope) {
        // 格式化各类可提现金额
        val toCBankBalanceText = formatCurrencyValue(payload.toCBankWithdrawMoneyCents)
        val toCAlipayBalanceText = formatCurrencyValue(payload.toCAlipayWithdrawMoneyCents)
        // 结合 showToBWithdrawMoneyFlag 判断企业余额，联动 toBWithdrawMoneyCents 字段
        val toBBalanceText = if (payload.showToBWithdrawMoneyFlag) {
            formatCurrencyValue(payload.toBWithdrawMoneyCents)
        } else {
            null
        }
        // 仅在雇主已认证且允许展示余额时显示雇主余额
        val headhunterBalanceText = if (payload.isEmployerAuthed && payload.showEmployerWalletBalance == true) {
            formatCurrencyValue(payload.employerMoneyCents)
        } else {
            null
        }
        val toCAlipayTipsText = payload.toCAlipayWithdrawTips

        // 跳转到对应的提现页面
        val navigateToWithdrawPage: (String) -> Unit = { pageUrl ->
            viewModel.routeToPage(pageUrl)
        }

        // A hidden balance reaches the card as a null text.
        IncomeInfoCard(
            toCBankBalanceText = toCBankBalanceText,
            toCAlipayBalanceText = toCAlipayBalanceText,
            toBBalanceText = toBBalanceText,
            headhunterBalanceText = headhunterBalanceText,
            toCAlipayTipsText = toCAlipayTipsText,
            onCBankClick = { navigateToWithdrawPage("page_event_bank_card_withdraw") },
            onCAliPayClick = { navigateToWithdrawPage("page_event_alipay_withdraw") },
            onCompanyClick = { navigateToWithdrawPage("page_event_company_withdraw") },
            onWithdrawRechargeClick = { processing.value = true }
        )
    }
}
