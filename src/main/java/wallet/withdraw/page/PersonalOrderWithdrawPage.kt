/*
 * Shows the withdraw screen for personal orders. It switches between an entry form and a result
 * view using the view model's `withdrawInfoSubmitted` flag. Every composable here reads one
 * `uiState`, and each gets its view model through `viewModel()`, which returns the same instance
 * for the same owner. Pressing withdraw in the bank card channel opens the card dialog. Confirming
 * a card there calls `selectBankCard`, and the bottom bar's button launches `withdraw` on a
 * background coroutine.
 */
package wallet.withdraw.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.formatCurrencyValue
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.dialog.showLoadingDialog
import app.ext2.launchOnIo
import app.layout.AppLoadablePassive
import app.layout.AppScaffold
import app.route.WalletRouter
import app.pay3.formatBankName
import com.netease.huajia.R.drawable as DrawableRes
import app.route.WebNavigator
import app.network.PathProvider
import app.button2.AppIconButton
import app.button2.AppButtonLarge as AppButton
import app.interaction.clickableHuajia
import app.loadable.LoadState
import app.ui.spacer.WeakSpacer
import appbar.AppCommonTopAppBar
import coreui.CoreActivity
import com.netease.huajia.R
import wallet.vm.PersonalOrderWithdrawViewModel
import app.theme.AppTheme
import app.theme.ThemeDefaults

@Composable
fun PersonalOrderWithdrawPage(viewModel: PersonalOrderWithdrawViewModel = viewModel()) {
    // Once the submitted flag flips, the whole form is replaced, so form-only dialogs stop being
    // composed.
    if (viewModel.uiState.withdrawInfoSubmitted) {
        WithdrawInfoSubmittedPage()
    } else {
        WithdrawInfoFillingPage()
    }
}

@Composable
private fun SelectorBankCardDialog(viewModel: PersonalOrderWithdrawViewModel) {
    val context = LocalContext.current
    // The `remember` has no key, but `derivedStateOf` recomputes when the card list it reads
    // changes. Each card becomes a dialog entry whose value is its id as a string, and a null card
    // list gives an empty list.
    val bankCardList by remember {
        derivedStateOf {
            viewModel.uiState.bankCardUIState.bankCards?.map {
                DialogParamData(
                    title = formatBankName(it),
                    value = it.id.toString()
                )
            } ?: emptyList()
        }
    }

    // Keyed on the derived list, so the local selection resets whenever the cards change. It
    // starts as the entry matching the selected card's id string. With no selected card, the
    // string compared is "null".
    val selectedParams = remember(bankCardList) {
        mutableStateOf(bankCardList.filter {
            it.value == viewModel.uiState.bankCardUIState.selectedBankCard?.id.toString()
        })
    }

    ParamSelectDialog(
        show = viewModel.uiState.showSelectorBankCardDialog,
        title = stringResource(R.string.select_bank_card_title),
        paramList = bankCardList,
        content = if (viewModel.uiState.bankCardUIState.canBindCard) {
            // The bind-card row is supplied only when `canBindCard` is true; otherwise the dialog
            // gets no extra content.
            @Composable {
                Text(
                    text = stringResource(R.string.bind_bank_card),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableHuajia("提现-绑银行卡") {
                            WalletRouter.startAccount(context)
                        }
                        .padding(vertical = 17.dp, horizontal = 24.dp),
                    color = AppTheme.colors.secondary,
                    style = AppTheme.text.body1
                )
            }
        } else null,
        selectedParamList = selectedParams.value,
        setShouldShowToFalse = { viewModel.setPromptVisible(false) },
        onSelectedList = {
            // Only the most recently picked card stays selected
            if (it.isNotEmpty()) {
                selectedParams.value = listOf(it.last())
            }
        },
        onConfirm = {
            onParamItemClick(selectedParams, viewModel)
        }
    )
}

/**
 * Maps the dialog choice back to a card. The first selected entry's value, for example "42", is
 * matched against each card's `id.toString()`. If there are no cards or no match, it returns
 * without changing the selection.
 */
private fun onParamItemClick(
    selectedParams: MutableState<List<DialogParamData>>,
    viewModel: PersonalOrderWithdrawViewModel
) {
    val selectedCardId = selectedParams.value.firstOrNull()?.value
    val bankCards = viewModel.uiState.bankCardUIState.bankCards ?: return
    val bankCard = bankCards.find { it.id.toString() == selectedCardId } ?: return
    viewModel.selectBankCard(bankCard)
}

/**
 * The flag only controls whether the help icon appears. The navigation button always finishes the
 * hosting activity, and that cast throws if the context is not a `CoreActivity`.
 */
@Composable
internal fun TopBar(showBackButton: Boolean) {
    val context = LocalContext.current
    AppCommonTopAppBar(
        title = "提现",
        onNavigationClick = { (context as CoreActivity).finish() },
        actions = {
            if (showBackButton) {
                // Opens a fixed FAQ path, resolved to a full H5 address by `PathProvider`, in the
                // web navigator.
                AppIconButton(
                    icon = DrawableRes.ic_help,
                    color = AppTheme.colors.primary,
                    onClick = {
                        WebNavigator.open(
                            context,
                            PathProvider.instance.resolveH5Url(
                                path = "/wv/faqcenter/faqlistthird?questionTitle=%E6%8F%90%E7%8E%B0%E9%97%AE%E9%A2%98&firstTitle=%E5%88%9B%E4%BD%9C%E8%80%85%2F%E5%8D%96%E5%AE%B6%E7%9B%B8%E5%85%B3"
                            )
                        )
                    }
                )
            }
        }
    )
}

@Composable
private fun WithdrawInfoFillingPage(
    viewModel: PersonalOrderWithdrawViewModel = viewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uiState = viewModel.uiState
    // The bottom bar exists only in the `LOADED` state, so the withdraw button cannot be pressed
    // while loading or after an error.
    AppScaffold(
        topBar = { TopBar(true) },
        bottomBar = {
            if (uiState.loadableState == LoadState.LOADED) {
                // `launchOnIo` runs `withdraw` in a scope tied to this composition, so leaving the
                // screen cancels a withdraw still in flight.
                BottomBar(
                    uiState.bankCardUIState.withdrawableAmountCents
                ) { launchOnIo(scope) { viewModel.withdraw(context) } }
            }
        },
    ) { paddingValues ->
        AppLoadablePassive(
            state = uiState.loadableState,
            errorText = uiState.loadableErrorMsg,
            onRetryClicked = {
                viewModel.refreshWithdrawInfo()
            }
        ) {
            // Scrolls vertically so the channel content stays reachable on short screens. The
            // scaffold padding keeps it clear of the top and bottom bars.
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The withdraw action here only opens the card dialog; the actual request comes
                // from the bottom bar. Amount edits go straight to the view model.
                BankCardWithdrawChannel(
                    channelUIState = uiState.bankCardUIState,
                    onAmountChange = viewModel::updateWithdrawAmount,
                    onWithdrawAction = { viewModel.setPromptVisible(true) },
                    onBindAction = {
                        WalletRouter.startAccount(context)
                    },
                )
            }
        }
    }

    // Composed beside the scaffold rather than inside it, and shown or hidden solely by
    // `showSelectorBankCardDialog`.
    SelectorBankCardDialog(viewModel)

    // Back presses cannot dismiss this loading dialog, which keeps the user on the screen while
    // the view model reports work in progress.
    showLoadingDialog(viewModel.uiState.showLoadingDialog, dismissOnBackPress = false)
}

@Composable
private fun WithdrawInfoSubmittedPage() {
    // The body comes from a lambda held by `PersonalOrderWithdrawSingletons`, called with the
    // scaffold's padding values.
    AppScaffold(
        topBar = { TopBar(false) },
        content = { PersonalOrderWithdrawSingletons.getSuccessLambda()(it) }
    )
}

@Composable
private fun BottomBar(withdrawableAmountCents: Long?, onWithdraw: () -> Unit) {
    Column(
        modifier = Modifier.background(AppTheme.colors.surface)
    ) {
        WeakSpacer()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.CenterEnd
        ) {
            // The end padding leaves room for the withdraw button
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 124.dp, bottom = 0.dp)
            ) {
                // All three texts align by baseline, so the caption, the currency sign and the
                // larger h5 amount sit on one line despite their different sizes.
                Text(
                    text = "预计到账",
                    modifier = Modifier.alignByBaseline(),
                    color = AppTheme.colors.primary.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption
                )
                Text(
                    text = "¥",
                    modifier = Modifier
                        .alignByBaseline()
                        .padding(horizontal = 4.dp, vertical = 0.dp),
                    color = AppTheme.colors.secondary,
                    style = AppTheme.text.body1
                )
                Text(
                    text = withdrawableAmountCents?.formatCurrencyValue() ?: "--",
                    modifier = Modifier.alignByBaseline(),
                    color = AppTheme.colors.secondary,
                    style = AppTheme.text.h5
                )
            }
            // The button is fixed at 108×40dp and placed at the box's end. The row's 124dp end
            // padding is this 108dp width plus a 16dp gap.
            AppButton(
                text = "提现",
                modifier = Modifier.size(108.dp, 40.dp),
                enabled = withdrawableAmountCents != null,
                onClick = onWithdraw
            )
        }
    }
}
