/*
 * Shows the wallet account page in Compose and sends its button clicks to the Alipay income,
 * real-name or add-account flows, choosing the path from the verification status held by the view
 * model. In onCreate, two result launchers are registered, each using one lazily built inner
 * object as both its contract and its callback. A result whose value is true makes the view model
 * reload the pay accounts. An event bus event of type 24 also reloads them, and it closes the
 * screen when the launch intent carried a true BooleanArg. The launchers are lateinit, so clicks
 * work only after onCreate has registered them.
 */
package com.netease.huajia.wallet.ui.account

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.event.CommonEvent
import app.route.AuthRouter
import app.route.WalletRouter
import app.status2.VerificationStatus
import app.theme.AppTheme
import merchant.onboarding.AccountAction
import merchant.onboarding.EditableStep
import merchant.onboarding.OpenAlipayIncomeActivityLaunchArgs as EditableStepLaunchArgs
import app.nav.ActivityNavigator
import app.nav.BooleanArg
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import app.nav.UnitArg
import uibase.LoadingBaseActivity
import com.netease.huajia.wallet.model.AlipayAccount
import wallet.ui.account.WalletAccountPage
import wallet2.WalletAccountViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WalletAccountActivity : LoadingBaseActivity() {

    private val viewModel: WalletAccountViewModel by viewModels()
    /**
     * Read from the intent on first use; when it is null, the type 24 event reloads the accounts
     * but never finishes the screen.
     */
    private val intentArgs: BooleanArg? by lazy { createIntentArgs() }
    private lateinit var openAlipayIncomeLauncher: ActivityResultLauncher<EditableStepLaunchArgs>
    private lateinit var hmtRealNameAuthLauncher: ActivityResultLauncher<UnitArg>

    /**
     * Both callbacks are inner classes that need the activity's viewModel, so they are built
     * lazily and first touched in onCreate.
     */
    private val alipayCallback: AlipayIncomeCallback by lazy { createAlipayCallback() }
    private val realNameCallback: RealNameCallback by lazy { createRealNameCallback() }


    /**
     * Serves as the launch contract, named by the "from" class name, and as the callback; a null
     * or false result is ignored.
     */
    internal inner class AlipayIncomeCallback(from: String) :
        ExtraArgContract<EditableStepLaunchArgs, BooleanResult>(from), ActivityResultCallback<BooleanResult?> {
        override fun onActivityResult(result: BooleanResult?) {
            if (result?.value == true) {
                viewModel.loadPayAccountsPayload(useActionSubmitting = true)
            }
        }
    }

    internal inner class RealNameCallback : WalletRouter.RealNameAuthRoute() {
        override fun onActivityResult(result: BooleanResult?) {
            if (result?.value == true) {
                viewModel.loadPayAccountsPayload(true)
            }
        }
    }

    /**
     * Either value may be null when realNameAuthInfo is missing; the add screen receives them as
     * they are.
     */
    private fun startAddWalletAccount() {
        val info = viewModel.realNameAuthInfo
        val identityNumber = info?.idCardNo
        val realName = info?.realName
        WalletRouter.startAccountAdd(
            this,
            WalletRouter.BindingCardArgs(
                bindingBankCardScene = WalletRouter.BindingScene.ADD_WALLET_ACCOUNT,
                idCard = identityNumber,
                realName = realName,
            )
        )
    }

    @Composable
    private fun RenderRoot() {
        AppTheme {
            RenderContent()
        }
    }

    @Composable
    private fun RenderContent() {
        WalletAccountPage(
            viewModel = viewModel,
            onBackClicked = ::closeScreen,
            onOpenAlipayClicked = ::selectAlipayAccount,
            hmtClicked = ::onRealNameClick,
            addBankClicked = ::onAddAccountClick,
        )
    }

    private fun closeScreen() {
        finish()
    }

    private fun selectAlipayAccount() {
        // Only the first Alipay account counts; a missing or empty list gives null, which
        // launchAlipayIncome maps to the INTRO step.
        val accountInfo = viewModel.payload?.alipayAccounts?.getOrNull(0)
        launchAlipayIncome(accountInfo)
    }

    /**
     * A null bankAuthInfo, or any status other than SUCCEEDED or SUBMITTED, falls through to the
     * real-name launcher below.
     */
    private fun onRealNameClick() {
        viewModel.bankAuthInfo?.let { info ->
            when (info.status) {
                VerificationStatus.SUCCEEDED -> {
                    startAddWalletAccount()
                    return
                }
                VerificationStatus.SUBMITTED -> {
                    AuthRouter.startAuth(
                        context = getSelfActivity(),
                        authType = AuthRouter.AuthType.REAL_NAME_AUTH
                    )
                    return
                }
                else -> {}
            }
        }
        hmtRealNameAuthLauncher.launch(UnitArg)
    }

    private fun onAddAccountClick() {
        val info = viewModel.bankAuthInfo
        // The confirm dialog appears only for a SUBMITTED status with non-blank tips; for example,
        // a SUCCEEDED status or blank tips opens the add screen directly.
        if (info != null && info.status == VerificationStatus.SUBMITTED && !viewModel.realNameTipsContent.isBlank()) {
            viewModel.actionFlags.confirmDialogVisible = true
        } else {
            startAddWalletAccount()
        }
    }

    private fun launchAlipayIncome(accountInfo: AlipayAccount?) {
        val authInfo = viewModel.bankAuthInfo
        // A SUCCEEDED or SUBMITTED status with a non-blank tips title only sets entranceVisible
        // and launches nothing.
        if (authInfo != null && (authInfo.status == VerificationStatus.SUCCEEDED || authInfo.status == VerificationStatus.SUBMITTED) && !viewModel.realNameTipsTitle.isBlank()) {
            viewModel.actionFlags.entranceVisible.value = true
            return
        }
        // Maps the account's step to a start page: REJECTED restarts at INIT as a new account,
        // SIGNED reopens INIT as an update, and INIT and SUBMITTED both open SUBMITTED.
        when (accountInfo?.status) {
            null, EditableStep.INTRO -> {
                openAlipayIncomeLauncher.launch(
                    EditableStepLaunchArgs(
                        pageTypeForEditableStep = AccountAction.ADD_NEW_ACCOUNT,
                        step = EditableStep.INTRO
                    )
                )
            }
            EditableStep.INIT, EditableStep.SUBMITTED -> {
                openAlipayIncomeLauncher.launch(
                    EditableStepLaunchArgs(
                        step = EditableStep.SUBMITTED
                    )
                )
            }
            EditableStep.WAIT_USER_SIGN -> {
                openAlipayIncomeLauncher.launch(
                    EditableStepLaunchArgs(
                        step = EditableStep.WAIT_USER_SIGN
                    )
                )
            }
            EditableStep.REJECTED -> {
                openAlipayIncomeLauncher.launch(
                    EditableStepLaunchArgs(
                        pageTypeForEditableStep = AccountAction.ADD_NEW_ACCOUNT,
                        step = EditableStep.INIT
                    )
                )
            }
            EditableStep.SIGNED -> {
                openAlipayIncomeLauncher.launch(
                    EditableStepLaunchArgs(
                        pageTypeForEditableStep = AccountAction.UPDATE_ACCOUNT,
                        step = EditableStep.INIT
                    )
                )
            }
        }
    }

    private fun createRealNameCallback(): RealNameCallback {
        return RealNameCallback()
    }

    private fun createAlipayCallback(): AlipayIncomeCallback {
        return AlipayIncomeCallback(OpenAlipayIncomeActivity::class.java.name)
    }

    private fun createIntentArgs(): BooleanArg? {
        return ActivityNavigator.getArgs(intent)
    }

    override val eventBusEnabled: Boolean get() {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Activity Result API requires registration before the activity reaches STARTED, so
        // this stays in onCreate ahead of setContent.
        openAlipayIncomeLauncher = registerForActivityResult(alipayCallback, alipayCallback)
        hmtRealNameAuthLauncher = registerForActivityResult(realNameCallback, realNameCallback)
        // The permission load runs in the coroutine scope, so content is set without waiting for
        // it.
        coroutineScope.launch {
            viewModel.loadHmtEntrancePermission()
        }
        setContent {
            RenderRoot()
        }
    }

    /**
     * MAIN thread mode keeps the view model calls and finish on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        when (event.type) {
            24 -> {
                viewModel.loadPayAccountsPayload(useActionSubmitting = true)
                if (intentArgs?.value == true) {
                    finish()
                }
            }
        }
    }

}
