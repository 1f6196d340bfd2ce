/*
 * Holds the selected company payment account as Compose state, null until set.
 */
package wallet2

import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.wallet.model.CompanyPaymentAccount

internal class CompanyAccountState {
    val companyAccount = mutableStateOf<CompanyPaymentAccount?>(null)
}
