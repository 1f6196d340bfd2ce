/*
 * Renders the wallet's payout account screen from the payload held by WalletAccountViewModel. It
 * shows a bank card section, an Alipay section and an optional entrance link below them. A top bar
 * links to an FAQ web page, and AppLoadable gates the body on the view model's load state. Taps
 * only set flags or state on the view model or call the callbacks passed in. Dialog then reads
 * those flags to show the loading, unbind and tip dialogs, and its unbind action uses the card id
 * that BankContent stored when that card was tapped.
 */
package wallet.ui.account

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import appbar.AppCommonTopAppBar
import app.dialog.baseAlertDialog
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import tracking.trackedClickable
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.network.PathProvider
import app.route.WebNavigator
import app.theme.AppTheme
import common.CommonStrings
import compose.paddingAllInt
import compose.withAlpha
import androidx.compose.material.Text
import app.theme.AppTheme as BaseTheme
import wallet2.WalletAccountViewModel
import res.WalletStrings
import merchant.onboarding.EditableStep as BaseMessageData

/**
 * Entry composable for the screen; navigation and the Alipay, HMT and add-bank actions are left to
 * the caller through these callbacks.
 */
@Composable
fun WalletAccountPage(
    viewModel: WalletAccountViewModel,
    onBackClicked: () -> Unit,
    onOpenAlipayClicked: () -> Unit,
    hmtClicked: () -> Unit,
    addBankClicked: () -> Unit,
) {
    // The context is read here during composition because LocalContext.current cannot be read
    // inside the click lambda that opens the FAQ page.
    val context = LocalContext.current
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(WalletStrings.walletAccountTitle),
                onNavigationClick = onBackClicked,
                actions = {
                    Text(
                        modifier = Modifier.padding(end = 12.dp)
                            .trackedClickable(
                                tag = "收款管理-常见问题"
                            ) {
                                // The FAQ path is turned into a full H5 URL by PathProvider and
                                // opened with WebNavigator, separate from any caller callback.
                                WebNavigator.open(
                                    context = context,
                                    url = PathProvider.instance.resolveH5Url(
                                        path = "/wv/faq/collection"
                                    )
                                )
                            },
                        text = stringResource(id = WalletStrings.faq),
                        color = BaseTheme.colors.primaryText,
                        style = AppTheme.text.action,
                    )
                },
            )
        },
    ) {
        // The body is drawn only once loadState allows it; the retry action calls
        // loadPayAccountsPayload with false and shows errorMessage as the retry text.
        AppLoadable(
            state = viewModel.loadState,
            errorWithRetryText = viewModel.errorMessage.value,
            performLoad = { viewModel::loadPayAccountsPayload.invoke(false) },
        ) {
            // The outer column fills the screen so that the inner column's weight(1f) can take all
            // the height left after HmtEntrance, keeping that link pinned below the scrolling
            // area.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Only this inner column scrolls; the 24dp spacing separates the bank section from
                // the Alipay section.
                Column(
                    modifier = Modifier.Companion
                        .weight(1f)
                        .verticalScroll(state = rememberScrollState())
                        .padding(
                            start = 12.dp,
                            end = 12.dp,
                            top = 16.dp
                        ),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    BankContent(viewModel = viewModel, addBankClicked = addBankClicked)
                    AlipayContent(viewModel = viewModel, onOpenAlipayClicked = onOpenAlipayClicked)
                }
                // The HMT link is passed into the parameter named onOpenAlipayClicked, so tapping
                // it calls hmtClicked.
                HmtEntrance(viewModel = viewModel, onOpenAlipayClicked = hmtClicked)
            }
        }
    }

    // Dialog sits outside AppScaffold, so its dialogs are composed whether or not AppLoadable is
    // showing content.
    Dialog(viewModel = viewModel)
}

/**
 * Shows up to four dialogs, each driven by a separate field of viewModel.actionFlags, so more than
 * one can be visible at once.
 */
@Composable
private fun Dialog(viewModel: WalletAccountViewModel) {
    val context = LocalContext.current
    // The loading dialog follows isSubmitting, which covers any submit such as the unbind request.
    showLoadingDialog(
        boolean = viewModel.actionFlags.isSubmitting.value,
    )
    //解绑确认弹窗
    baseAlertDialog(
        showState = viewModel.actionFlags.unbindVisible,
        content = AnnotatedString(text = stringResource(WalletStrings.unbindMessage)),
        positiveText = stringResource(WalletStrings.unbindConfirm),
        onPositiveClick = {
            viewModel.unbindBankAccount(
                context = context,
                accountId = viewModel.accountId.value
            )
        },
        negativeText = stringResource(WalletStrings.unbindCancel),
        onNegativeClick = {},
    )

    // confirmDialogVisible is assigned directly while entranceVisible goes through .value, so the
    // two flags are held in different ways.
    val actionFlags = viewModel.actionFlags
    // Shows realNameTipsContent as the title; dismissing clears the flag so the dialog leaves on
    // the next recomposition.
    if (actionFlags.confirmDialogVisible) {
        basicAlertDialog(
            title = viewModel.realNameTipsContent,
            positiveText = stringResource(id = CommonStrings.confirm),
            onDismiss = {
                actionFlags.confirmDialogVisible = false
            },
        )
    }

    // Same pattern as above but shows realNameTipsTitle and is driven by entranceVisible.
    if (actionFlags.entranceVisible.value) {
        basicAlertDialog(
            title = viewModel.realNameTipsTitle,
            positiveText = stringResource(id = CommonStrings.confirm),
            onDismiss = {
                actionFlags.entranceVisible.value = false
            },
        )
    }
}


@Composable
private fun HmtEntrance(
    viewModel: WalletAccountViewModel,
    onOpenAlipayClicked: () -> Unit,
) {
    // Nothing is rendered when realNameAuthInfo is present.
    if (viewModel.realNameAuthInfo != null) return

    // The link is also skipped unless isLoading is true.
    if (!viewModel.isLoading) return

    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Companion.Center
    ) {
        // The outer padding is applied before trackedClickable, so it lies outside the tap area,
        // while paddingAllInt(8) comes after it and enlarges the tappable region around the text.
        Text(
            text = stringResource(id = WalletStrings.hmtEntrance),
            color = BaseTheme.colors.secondaryText,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)
                .trackedClickable(
                    tag = "收款管理-港澳台入口"
                ) {
                    onOpenAlipayClicked()
                }.paddingAllInt(8),
            style = AppTheme.text.link
        )
    }
}

@Composable
private fun AlipayContent(
    viewModel: WalletAccountViewModel,
    onOpenAlipayClicked: () -> Unit,
) {
    // Only the first Alipay account is considered; any others in the list are ignored.
    val guide = viewModel.payload?.alipayGuide
    val account = viewModel.payload?.alipayAccounts?.firstOrNull()
    AppTheme {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Companion.Start,
        ) {
            Text(
                text = stringResource(id = WalletStrings.alipayTitle),
                color = BaseTheme.colors.primaryText,
                style = BaseTheme.typography.title,
            )
            // A null payload, an empty account list or a missing status all end in the else
            // branch, so only SIGNED shows the bound account.
            when (account?.status) {
                // In the signed state the description is left empty and the account line shows
                // alipayLogonId.
                BaseMessageData.SIGNED -> SuccessPayMethodItem(
                    payMethodItemType = PayMethodItemType.ALIPAY,
                    title = guide?.title ?: "",
                    desc = "",
                    account = account?.alipayLogonId,
                    onClick = onOpenAlipayClicked
                )

                else -> {
                    // The account's reason and status are passed on as tip and editableStep; both
                    // are null when there is no account.
                    AddPayMethodItem(
                        title = guide?.title ?: "",
                        subtitle = guide?.desc ?: "",
                        payMethodItemType = PayMethodItemType.ALIPAY,
                        payMethods = guide?.methods ?: emptyList(),
                        tip = account?.reason,
                        editableStep = account?.status,
                        onClick = onOpenAlipayClicked
                    )
                }
            }
        }
    }
}

/**
 * Shows either a single add item or a titled list of bound cards, depending on whether the payload
 * has any cards.
 */
@Composable
private fun BankContent(viewModel: WalletAccountViewModel, addBankClicked: () -> Unit) {
    val guide = viewModel.payload?.bankGuide
    val bankCards = viewModel.payload?.bankCards
    val payload = viewModel.payload
    val type = PayMethodItemType.BANK
    AppTheme {
        // A null or empty card list shows only the add item, with no section title, unlike the
        // Alipay section, whose title always shows.
        if (bankCards.isNullOrEmpty()) {
            AddPayMethodItem(
                title = guide?.title ?: "",
                subtitle = guide?.desc ?: "",
                payMethodItemType = type,
                payMethods = guide?.methods ?: emptyList(),
                onClick = addBankClicked
            )
        } else {
            Column(
                verticalArrangement = Arrangement.spacedBy(space = 16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The title joins the card title and the count with a narrow no-break space, and
                // the count is drawn at secondary alpha; with 3 cards, bankCardCount is formatted
                // with 3.
                Text(
                    text = buildAnnotatedString {
                        append(stringResource(id = WalletStrings.bankCardTitle))
                        withStyle(
                            style = SpanStyle(
                                color = BaseTheme.colors.primaryText
                                    .withAlpha(AppTheme.textAlphaOnBackground.secondary)
                            )
                        ) {
                            append("\u202f")
                            append(stringResource(id = WalletStrings.bankCardCount, bankCards.size))
                        }
                    },
                    color = BaseTheme.colors.primaryText,
                    style = BaseTheme.typography.title
                )
                // Each card is shown as a bound item whose tap arms the unbind dialog for that
                // card.
                bankCards.forEach { bankCard ->
                    SuccessPayMethodItem(
                        payMethodItemType = type,
                        title = guide?.title ?: "",
                        desc = buildString {
                            // With a bankName of "A" and a blank or null branchName the text is
                            // just "A"; a non-blank branch "B" gives "A", a narrow space, then
                            // "B".
                            append(bankCard.bankName)
                            if (!bankCard.branchName.isNullOrBlank()) {
                                append("\u202f" + bankCard.branchName)
                            }
                        },
                        account = bankCard.regionName
                    ) {
                        // A card without an id cannot be unbound, so the tap does nothing for it.
                        if (bankCard.id != null) {
                            viewModel.actionFlags.unbindVisible.value = true
                            // The stored id is read later when the unbind is confirmed in Dialog,
                            // so it must be set from the same tap that opens the dialog.
                            viewModel.accountId.value = bankCard.id
                        }
                    }
                }
                // The add-another-card row shows only when canBindBankCard is exactly true; a null
                // value hides it.
                if (payload?.canBindBankCard == true) {
                    // The background is applied before the padding, so the tint also covers the
                    // 16dp padded area.
                    Row(
                        modifier = Modifier.Companion
                            .background(AppTheme.colors.brand.primary.withAlpha(0.06f))
                            .paddingAllInt(16),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Companion.CenterVertically
                    ) {
                        PayMethodIcon(payMethodItemType = type, payMethodMode = PayMethodMode.INIT)
                        // weight(1f) lets the tip take the remaining width and pushes the add
                        // button to the end of the row.
                        Text(
                            modifier = Modifier.Companion.weight(1f),
                            text = stringResource(id = WalletStrings.addBankCardTip),
                            color = BaseTheme.colors.primaryText,
                            style = AppTheme.text.tip
                        )
                        // The button uses the common add label and calls the same addBankClicked
                        // as the empty-state item.
                        AddPayButton(type, CommonStrings.add, onClick = addBankClicked)
                    }
                }
            }

        }
    }
}
