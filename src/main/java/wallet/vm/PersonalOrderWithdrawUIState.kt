package wallet.vm

import app.loadable.LoadState

/**
 * 提现UISatet
 */
data class PersonalOrderWithdrawUIState(
    val loadableState: LoadState = LoadState.LOADING,
    val loadableErrorMsg: String = "",
    val bankCardUIState: BankCardWithdrawChannelUIState = BankCardWithdrawChannelUIState(),
    val showLoadingDialog: Boolean = false,
    val withdrawInfoSubmitted: Boolean = false,  //提现信息已提交
    val showSelectorBankCardDialog: Boolean = false,
    val walletMigrated: Boolean = false,
)
