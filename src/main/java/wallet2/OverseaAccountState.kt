/*
 * Holds the oversea account info as Compose observable state, null until assigned.
 */
package wallet2

import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.wallet.model.OverseaAccountInfo

class OverseaAccountState {
    val accountState = mutableStateOf<OverseaAccountInfo?>(null)
}
