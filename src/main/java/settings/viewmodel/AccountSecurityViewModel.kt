/*
 * Holds account-security screen state: a loading flag and the fetched account detail, from which
 * the mobile-change url is read. loadAccountDetail fills accountDetail or shows the failure
 * message as a toast. openUrsPage picks a url and hands it to WebNavigator. Both are suspend
 * functions, so callers run them from a coroutine.
 */
package settings.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import api.AccountDetailApi
import app.common.showToast
import app.ext2.awaitDefault
import app.login4.getAutoLoginLink
import app.network.AlertResult
import app.network.OkResponse
import app.route.WebNavigator
import app.signing.AppKeysProvider
import com.netease.gpdd.urs.UrsException
import com.netease.huajia.core.model.user.AccountDetailPayload

class AccountSecurityViewModel: ViewModel() {

  private val loading = mutableStateOf(false)

  val accountDetail = mutableStateOf<AccountDetailPayload?>(null)

  /**
   * Null until loadAccountDetail succeeds.
   */
  val accountChangeUrl: String? get() = accountDetail.value?.account?.mobileChangedUrl

  suspend fun loadAccountDetail(context: Context) {
    loading.value = true
    // A failure response leaves accountDetail as it was, so a previously loaded detail stays
    // visible.
    AccountDetailApi.fetchAccountDetail().run {
      when (this) {
        is OkResponse -> accountDetail.value = this.data!!
        is AlertResult -> context.showToast(this.message)
      }
    }
    loading.value = false
  }

  suspend fun openUrsPage(
    context: Context,
    url: String
  ) {
    loading.value = true
    // Without a login token, or when the auto-login link fails, the plain url is opened
    val urlToOpen = try {
      awaitDefault {
        // With a token, the url is wrapped into an auto-login link built from the app config.
        if (AppKeysProvider.config.token == null) url
        else
          AppKeysProvider.config.getAutoLoginLink(
            goUrl = url
          )
      }
    } catch (e: UrsException) {
      url
    } finally {
      // The flag is reset in finally, so it clears whether the lookup returns or throws.
      loading.value = false
    }
    WebNavigator.open(context = context, url = urlToOpen)
  }
}
