/*
 * Keeps the state for an oversea account: a loading flag and the account info, held in Compose
 * state, with every field starting empty. The companion holds eight currencies in a fixed list
 * shared by all instances, and each one uses the same code for both Currency fields.
 */
package wallet2

import app.ui.base.BaseViewModel
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.wallet.model.Currency
import com.netease.huajia.wallet.model.OverseaAccountInfo

class OverseaAccountViewModel : BaseViewModel() {

    companion object {
        val currencies = listOf(
            Currency("USD", "USD"),
            Currency("HKD", "HKD"),
            Currency("GBP", "GBP"),
            Currency("EUR", "EUR"),
            Currency("KRW", "KRW"),
            Currency("AUD", "AUD"),
            Currency("CAD", "CAD"),
            Currency("JPY", "JPY"),
        )
    }

    val loading = mutableStateOf(false)

    val accountInfo = mutableStateOf(
        OverseaAccountInfo(
            accountName = "",
            currency = Currency("", ""),
            beneficiaryBankName = "",
            beneficiaryBankAddress = "",
            swiftCode = "",
            clearingChannelCode = "",
            beneficiaryBankAccNo = ""
        )
    )
}
