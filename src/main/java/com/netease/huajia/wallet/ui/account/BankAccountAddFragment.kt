/*
 * Runs a three-step bank card binding page in Compose, keeping every field and the current step as
 * snapshot state in the fragment so that edits recompose the page. The fragment asks the view
 * model to change step, but it sets the step field itself only in onCreate and when a ChangeStep
 * event arrives in the collector started in onViewCreated. Requests to the wallet view model
 * return LiveData that follow observes. Its answers drive the shared loading flag, which the
 * content shows as a dialog, and its errors become toasts. Sending the code stores the returned
 * payload, whose card id the confirm step needs; a confirmed code refreshes the accounts and
 * finishes the activity.
 */
package com.netease.huajia.wallet.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.button2.AppButtonLarge
import app.common.showToast
import app.dialog.showLoadingDialog
import app.layout.AppScaffold
import app.route.FaceAuthActivityBase
import app.route.FaceAuthResult
import app.route.UserInfo
import app.route.WalletRouter
import app.text2.AppTextField
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import com.netease.huajia.R
import com.netease.huajia.wallet.network.response.BindBankCardAcquireAuthCodePayload
import coreui.CoreFragment
import kotlinx.coroutines.launch
import resource.Resource
import resource.ResourceStatus
import wallet2.BankAccountAddViewModel
import wallet2.WalletViewModel
import walletrepo.WalletRepo

/**
 * The add-account page's screen, which WalletAccountAddActivity hosts (by class name, with the caller's
 * [WalletRouter.BindingCardArgs] under "_arg") and asks first about the back press. No file of the first commit holds
 * it; written from its host and from the view-model members only it calls: [BankAccountAddViewModel] (the holder's
 * pre-check, the steps, the agreement tick, the loading flag, toasts, the face check's entry, pre-check and start) and
 * [WalletViewModel] (the card's bank, the code sent for a card, the code checked). Its steps: the holder's name and ID
 * number (skipped when the caller gives both; checked by the pre-check or, where the user may, by the face check
 * through [FaceAuthActivityBase]), the card and its mobile, the code sent to it.
 */
class BankAccountAddFragment : CoreFragment() {

    /**
     * The arguments must hold a parcelable under "_arg": onCreate reads it through firstStep, so a
     * missing one throws there.
     */
    private val args: WalletRouter.BindingCardArgs by lazy { requireArguments().getParcelable("_arg")!! }
    private val viewModel by viewModels<BankAccountAddViewModel>()
    private val walletViewModel by viewModels<WalletViewModel>()

    /**
     * Either value null or blank starts at the holder step; for example, realName "Li" with idCard
     * null gives STEP_HOLDER. It is also the lowest step that back navigation returns to.
     */
    private val firstStep: Int by lazy {
        if (args.realName.isNullOrBlank() || args.idCard.isNullOrBlank()) STEP_HOLDER else STEP_CARD
    }
    /**
     * The initial value is replaced in onCreate; none of these fields goes into
     * savedInstanceState, so a recreated fragment starts again from firstStep with the arguments'
     * values.
     */
    private var step by mutableStateOf(STEP_HOLDER)
    private var realName by mutableStateOf("")
    private var idNumber by mutableStateOf("")
    private var cardNo by mutableStateOf("")
    private var mobile by mutableStateOf("")
    private var authCode by mutableStateOf("")
    /**
     * Stays null until a code request succeeds; confirmCode does nothing while it is null.
     */
    private var boundCard by mutableStateOf<BindBankCardAcquireAuthCodePayload?>(null)

    /** A passed face check verifies the holder: on to the card step; a failed one says why; none (closed) stays. */
    private inner class FaceAuthCallback : FaceAuthActivityBase() {
        override fun onResult(result: FaceAuthResult?) {
            // A null result leaves the page as it is.
            result ?: return
            if (result.isSuccess) {
                realName = result.userInfo.name
                idNumber = result.userInfo.idNumber
                // The verified name and ID replace the typed ones, so the card step shows them and
                // the code request sends them.
                viewModel.changeStep(STEP_CARD)
            } else {
                showToast(requireContext(), result.errorMsg.orEmpty())
            }
        }
    }

    private val faceAuthCallback = FaceAuthCallback()
    /**
     * The callback serves as both contract and result callback, and it is registered in a field
     * initializer so that registration happens before the fragment is created.
     */
    private val faceAuthLauncher = registerForActivityResult(faceAuthCallback, faceAuthCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        step = firstStep
        realName = args.realName.orEmpty()
        idNumber = args.idCard.orEmpty()
        // Loads the permissions behind the realNamePermitted and faceAuthPermitted flags that
        // HolderStep reads.
        lifecycleScope.launch { viewModel.loadRealNameAuthPermissions() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    Page()
                    // The same flag that follow sets while a wallet request is loading.
                    showLoadingDialog(boolean = viewModel.loading.value)
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is bound to the view's lifecycle, so events are handled only while the
            // view exists.
            viewModel.events.collect { event ->
                when (event) {
                    is BankAccountAddViewModel.UiEvent.ShowToast -> showToast(requireContext(), event.msg)
                    is BankAccountAddViewModel.UiEvent.ChangeStep -> step = event.step
                    // Goes through changeStep as well, so the step changes only when the resulting
                    // ChangeStep event arrives.
                    BankAccountAddViewModel.UiEvent.BindSuccess -> viewModel.changeStep(STEP_CARD)
                    // The face check gets the trimmed name and ID currently in the fields.
                    BankAccountAddViewModel.UiEvent.FaceAuthStart -> faceAuthLauncher.launch(UserInfo(realName.trim(), idNumber.trim()))
                }
            }
        }
    }

    /** Back from a later step goes to the one before it; on the first step the activity closes. */
    fun handleBackPressed(): Boolean {
        // If firstStep is STEP_CARD, back from STEP_CODE goes to STEP_CARD and back from there
        // returns false, so the holder step is never reached.
        if (step > firstStep) {
            viewModel.changeStep(step - 1)
            return true
        }
        return false
    }

    /** Follows one request of the wallet's view model: its loading flag, its refusal as a toast, its answer to [onOk]. */
    private fun <T> LiveData<Resource<T>>.follow(onOk: (T?) -> Unit) {
        // Each call adds a new observer on the LiveData it was called on, bound to the view's
        // lifecycle.
        observe(viewLifecycleOwner) { res ->
            when (res.status) {
                ResourceStatus.LOADING -> viewModel.loading.value = true
                ResourceStatus.SUCCESS -> {
                    viewModel.loading.value = false
                    // The data may be null, so onOk must accept null.
                    onOk(res.data)
                }

                ResourceStatus.ERROR -> {
                    viewModel.loading.value = false
                    showToast(requireContext(), res.message.orEmpty())
                }
            }
        }
    }

    private fun onCardNoChanged(value: String) {
        // Non-digits are dropped, so "6222 0210" becomes "62220210".
        cardNo = value.filter { it.isDigit() }
        // Only lengths from 16 through 19 query the bank; for example, 15 digits give no query and
        // 16 give one, and every edit within that range sends a new query.
        if (cardNo.length in 16..19) {
            // The answer is not used here; CardStep reads it from walletViewModel.bankCard.
            walletViewModel.queryBankInfo(cardNo).follow { }
        }
    }

    private fun sendCode() {
        // The name and mobile are trimmed, while the ID number is sent as it stands.
        walletViewModel.bindBankCardAcquireSms(cardNo, realName.trim(), mobile.trim(), idNumber, args.bindingBankCardScene)
            .follow { payload ->
                boundCard = payload
                // A new send clears any previously typed code.
                authCode = ""
                viewModel.changeStep(STEP_CODE)
            }
    }

    private fun confirmCode() {
        // Without a stored payload there is no card id to verify, so nothing is sent.
        val card = boundCard ?: return
        walletViewModel.verifyBindBank(card.cardId, authCode.trim()).follow {
            showToast(requireContext(), getString(R.string.bank_account_add_done))
            // The accounts are refreshed before finishing, so screens showing them can pick up the
            // new card.
            WalletRepo.refreshAccounts()
            requireActivity().finish()
        }
    }

    @Composable
    private fun Page() {
        AppScaffold(
            topBar = {
                AppCommonTopAppBar(
                    navigationIcon = NavigationIcon.BACK,
                    title = stringResource(R.string.bank_account_add_title),
                    onNavigationClick = { requireActivity().onBackPressed() },
                )
            },
        ) { paddings ->
            Column(
                modifier = Modifier.fillMaxWidth().padding(paddings).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Any value other than the first two, STEP_CODE included, shows the code step.
                when (step) {
                    STEP_HOLDER -> HolderStep()
                    STEP_CARD -> CardStep()
                    else -> CodeStep()
                }
            }
        }
    }

    @Composable
    private fun HolderStep() {
        AppTextField(
            value = realName, onValueChange = { realName = it },
            label = stringResource(R.string.bank_account_add_real_name), singleLine = true,
        )
        AppTextField(
            value = idNumber, onValueChange = { idNumber = it },
            label = stringResource(R.string.bank_account_add_id_number), singleLine = true,
        )
        AppButtonLarge(text = stringResource(R.string.bank_account_add_next)) {
            // The button does not change step itself; a step change reaches this fragment only as
            // a ChangeStep event.
            lifecycleScope.launch { viewModel.bindBankCardPreCheck(realName.trim(), idNumber.trim()) }
        }
        if (viewModel.realNamePermitted) {
            TextButton(onClick = { WalletRouter.startRealNameAuth(requireContext()) }) {
                Text(stringResource(R.string.wallet_account_hmt_entrance))
            }
        }
        if (viewModel.faceAuthPermitted) {
            // Only the pre-check runs here; the face check itself is launched on the FaceAuthStart
            // event.
            TextButton(onClick = { lifecycleScope.launch { viewModel.faceAuthPreCheck(realName.trim(), idNumber.trim()) } }) {
                Text(stringResource(R.string.bank_account_add_face_auth))
            }
        }
    }

    @Composable
    private fun CardStep() {
        // Filled by the queryBankInfo requests made in onCardNoChanged.
        val bank by walletViewModel.bankCard.observeAsState()
        // Read-only, and its change handler ignores input: the name comes from the holder step,
        // the face check or the arguments.
        AppTextField(
            value = realName, onValueChange = {},
            label = stringResource(R.string.bank_account_add_real_name), singleLine = true, readOnly = true,
        )
        AppTextField(
            value = cardNo, onValueChange = ::onCardNoChanged,
            label = stringResource(R.string.bank_account_add_card_no), singleLine = true,
        )
        // Null parts are skipped; for example, bankName "X" with bankType null shows "X".
        bank?.let { Text(text = listOfNotNull(it.bankName, it.bankType).joinToString(" "), style = MaterialTheme.typography.body2) }
        AppTextField(
            value = mobile, onValueChange = { mobile = it },
            label = stringResource(R.string.bank_account_add_mobile), singleLine = true,
        )
        // The whole row toggles the tick, and the checkbox has a null onCheckedChange, so taps
        // reach the row's handler.
        Row(
            modifier = Modifier.clickable { viewModel.checked.value = !viewModel.checked.value },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(checked = viewModel.checked.value, onCheckedChange = null)
            Text(text = stringResource(R.string.bank_account_add_agreement), style = MaterialTheme.typography.body2)
        }
        // The code can be requested only while the agreement is ticked.
        AppButtonLarge(
            text = stringResource(R.string.bank_account_add_send_code),
            enabled = viewModel.checked.value,
        ) { sendCode() }
    }

    @Composable
    private fun CodeStep() {
        boundCard?.let {
            Text(text = "${it.bankName} ${it.cardType}", style = MaterialTheme.typography.body1)
        }
        // Shows the trimmed mobile, the same value that sendCode sent.
        Text(text = stringResource(R.string.bank_account_add_code_sent, mobile.trim()), style = MaterialTheme.typography.body2)
        AppTextField(
            value = authCode, onValueChange = { authCode = it },
            label = stringResource(R.string.bank_account_add_code), singleLine = true,
        )
        AppButtonLarge(text = stringResource(R.string.bank_account_add_confirm)) { confirmCode() }
    }

    private companion object {
        /**
         * The steps are consecutive numbers, which lets handleBackPressed go back by subtracting
         * one and compare steps with firstStep.
         */
        const val STEP_HOLDER = 0
        const val STEP_CARD = 1
        const val STEP_CODE = 2
    }
}
