/*
 * Two card-binding flows run in viewModelScope. bindCard checks that Epay is enabled, asks the
 * server for bind parameters, passes them to the Epay SDK helper and, after SDK success, calls
 * finishBindCard and then onSuccess. routeToBindCard fetches real-name info and opens the wallet
 * account-add screen with that info prefilled.
 */
package app.pay

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.config.ext.isEpayEnabled
import app.network.AlertResult
import app.network.OkResponse
import app.pay2.EpayPaymentHelper
import app.pay2.PayResult
import app.payment.api.PayCardApi
import app.repository2.ConfigRepository
import app.route.WalletRouter
import kotlinx.coroutines.launch

internal class EPayBindCardState : ViewModel() {
  fun bindCard(
      context: Context,
      realName: String,
      idCardNo: String,
      onSuccess: () -> Unit,
      onError: () -> Unit,
  ) {
    viewModelScope.launch {
      val config = ConfigRepository.androidConfig
      // Ends through onError before any network call when the config does not enable Epay.
      if (!isEpayEnabled(config?.ePaySdkConfig)) {
        onError()
        return@launch
      }
      val result = PayCardApi.bindCard(realName = realName, idCardNo = idCardNo)
      when (result) {
        is OkResponse -> {
          // The !! throws if an OkResponse arrives without data.
          val info = result.data!!
          val appParams = info.appParams
          val sign = info.sign
          val bizParams = info.bizParams
          // All three values are required; if any one is null, the flow ends with onError.
          if (appParams == null || bizParams == null || sign == null) {
            onError()
            return@launch
          }
          EpayPaymentHelper.bindCard(
            context = context,
            appParams = appParams,
            sign = sign,
            bizParams = bizParams
          ) { payResult ->
            when (payResult) {
              is PayResult.ParseError -> onError()
              is PayResult.Failure -> {

              }
              is PayResult.Success -> {
                // The SDK callback runs outside the earlier coroutine, so a new launch is needed
                // to call finishBindCard. onSuccess runs after finishBindCard returns, and its
                // result is not checked.
                viewModelScope.launch {
                  PayCardApi.finishBindCard()
                  onSuccess()
                }
              }
            }
          }
        }
        is AlertResult -> {
          showToast(context, result.message)
          onError()
        }
      }
    }
  }

  fun routeToBindCard(context: Context) {
    viewModelScope.launch {
      // On an AlertResult the message is shown as a toast and the launch returns, so no navigation
      // happens.
      val info = when (val r = PayCardApi.RealNameApi.fetchRealName()) {
        is OkResponse -> r.data
        is AlertResult -> {
          showToast(context, r.message)
          return@launch
        }
      }

      val bindingCardArgs = WalletRouter.BindingCardArgs(
        bindingBankCardScene = WalletRouter.BindingScene.ADD_WALLET_ACCOUNT,
        idCard = info?.idCard,
        realName = info?.realName,
      )
      WalletRouter.startAccountAdd(context, bindingCardArgs)
    }
  }
}
