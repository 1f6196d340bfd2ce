/*
 * Runs a Compose login flow with two routes: a password and SMS-request page, and an SMS code
 * verification page, both backed by LoginViewModel. The page callbacks pass user actions to the
 * view model, which reads the country code and account from its own state. One collector of the
 * view model's event flow turns each event into navigation, a toast, a keyboard change, the
 * send-SMS dialog or finishing the activity. The loading and account-limit dialogs are driven
 * directly by view model state.
 */
package com.netease.huajia.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.alert.AlertActivity
import app.auth.AuthMethod
import app.dialog.showLoadingDialog
import app.nav.ActivityNavigator
import app.nav.LoginNavigator
import app.theme.AppTheme
import app.common.showToast
import com.netease.huajia.login.LoginViewModel.LoginEvent
import kotlinx.coroutines.launch
import login.ui.AccountLimitDialog
import login.ui.LoginPage
import login.ui.SendSmsDialog
import login.ui.VerifySmsPage

class LoginActivity : AlertActivity() {
    private val viewModel by viewModels<LoginViewModel>()
    /**
     * Read by shouldHandleOnResume; starts false.
     */
    private var loginSucceeded = false

    /**
     * Sends RESULT_OK even when login failed, so the caller has to read success from the
     * LoginResult payload rather than from the result code.
     */
    private fun finishWithResult(isLoginSuccess: Boolean) {
        Intent().apply {
            ActivityNavigator.putResult(this, LoginNavigator.LoginResult(success = isLoginSuccess))
        }.also {
            setResult(RESULT_OK, it)
        }
        finish()
    }

    @Composable
    private fun PageContent() {
        val navController = rememberNavController()
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // Recomputed only when the back stack entry changes; the route handler compares its route
        // with the requested page.
        val backStack =
            remember(navBackStackEntry) { navBackStackEntry?.destination }

        // Set to true by the ShowSmsDialog event and handed to SendSmsDialog as its visibility
        // state.
        val sendSmsDialog = remember {
            mutableStateOf(false)
        }
        val localSoftwareKeyboardController = LocalSoftwareKeyboardController.current

        // 保存拨打的电话号码
        val targetPhoneText = rememberSaveable {
            // rememberSaveable keeps the dialog's number and text across activity recreation,
            // unlike the plain remember used for the visibility flag.
            mutableStateOf("")
        }

        // 保存拨打的smsContent
        val smsContentText = rememberSaveable {
            mutableStateOf("")
        }

        NavHost(
            navController = navController,
            startDestination = "login_page"
        ) {
            // Start destination; both actions take the country code and account from view model
            // state, and only this page passes the extra true to acquireSms.
            composable("login_page") {
                LoginPage(
                    viewModel,
                    onBackClick = { finishWithResult(false) },
                    onPasswordLoginClick = {
                        viewModel.passwordLogin(
                            this@LoginActivity,
                            viewModel.countryCode.value,
                            viewModel.accountHint.value, viewModel.passwordHint.value
                        )
                    },
                    onAcquireSmsClick = {
                        viewModel.acquireSms(
                            this@LoginActivity,
                            viewModel.countryCode.value,
                            viewModel.accountHint.value, true
                        )
                    },
                )
            }
            // Reached only through a RoutePageEvent; SMS login also hands the view model its own
            // routePage back.
            composable("verify_sms_page") {
                VerifySmsPage(
                    navController = navController,
                    loginViewModel = viewModel,
                    clickSmsLogin = {
                        viewModel.smsLogin(
                            viewModel.countryCode.value,
                            viewModel.accountHint.value,
                            viewModel.routePage
                        )
                    },
                    clickGetSmsCode = {
                        viewModel.acquireSms(
                            this@LoginActivity,
                            viewModel.countryCode.value,
                            viewModel.accountHint.value
                        )
                    }
                )
            }
        }

        // Keyed on Unit, so a single collector is started for this composition instead of a new
        // one on each recomposition.
        LaunchedEffect(Unit) {
            viewModel.eventFlow.collect {
                when (it) {
                    is LoginEvent.ShowSmsDialog -> {
                        targetPhoneText.value = it.targetNumber
                        smsContentText.value = it.smsContent
                        sendSmsDialog.value = true
                        // 关闭软件盘
                        viewModel.hideSoftKeyBoard()
                    }

                    is LoginEvent.ShowToast -> {
                        this@LoginActivity.showToast(it.msg)
                    }

                    is LoginEvent.RoutePageEvent -> {
                        // Example: a request for "verify_sms_page" while that page is already the
                        // current route returns early, so no duplicate entry is pushed.
                        if (backStack?.hierarchy?.first()?.route == it.page) return@collect
                        // Only these two routes are handled; any other page value is ignored.
                        if (it.page == "login_page") {
                            // The login page sits below the verify page on the stack, so returning
                            // to it pops instead of navigating.
                            navController.popBackStack()
                        } else if (it.page == "verify_sms_page") {
                            navController.navigate(it.page)
                        }
                    }
                    is LoginEvent.ClosePage -> finishWithResult(it.loginSuccess)
                    is LoginEvent.ChangeSoftKeyBoardStatus -> {
                        // The controller can be null, in which case the safe calls leave the
                        // keyboard as it is.
                        if (it.shouldShow) {
                            localSoftwareKeyboardController?.show()
                        } else {
                            localSoftwareKeyboardController?.hide()
                        }
                    }
                }
            }
        }

        // Confirming switches the login type to password and asks the view model to route to the
        // login page, which comes back here as a RoutePageEvent.
        SendSmsDialog(
            sendSmsDialog, targetPhoneText.value, smsContentText.value
        ) {
            viewModel.loginType.value = AuthMethod.PWD
            coroutineScope.launch {
                viewModel.routeToPage("login_page")
            }
        }

        // Recomposes with the view model's loading flag.
        showLoadingDialog(viewModel.uiState.isLoading.value)

        AccountLimitDialog(
            viewModel.uiState.showAccountLimitDialog,
            viewModel.errorMessage,
            viewModel.redirectUrl
        ) {
            // Dismissing clears the flag, so the dialog stays hidden until the view model sets it
            // again.
            viewModel.uiState.showAccountLimitDialog.value = false
        }
    }

    /**
     * Mirrors loginSucceeded.
     */
    override val shouldHandleOnResume: Boolean
        get() = loginSucceeded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Wraps the whole flow in AppTheme.
        this.setContent {
            AppTheme {
                PageContent()
            }
        }
    }
}
