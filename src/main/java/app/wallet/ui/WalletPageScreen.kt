/*
 * Draws the wallet page from a WalletViewModel as a Scaffold, whose body depends on the view
 * model's load state: the loaded list, a retry message or a spinner. The list stacks the income
 * item, a trade-type header whose dropdown picks the type to filter by, and one paged trade record
 * per billing. State held here connects parts of the page: the menu flag is shared by header and
 * dropdown, and the billing whose cancel was tapped drives the confirm dialog. IncomeInfoCard,
 * IncomeRow, TradeRecordHeader and TradeRecordItem take only plain values and callbacks, so the
 * view model stays in WalletPageScreen.
 */
package app.wallet.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState as PagingLoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.loadable.LoadState
import app.route.WebNavigator
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import com.netease.huajia.wallet.model.Billing
import dialog.BasicAlertDialog
import kotlinx.coroutines.flow.filterIsInstance
import merchant.onboarding.InitialStatus
import app.text.TimeFormatter
import wallet2.WalletEvent
import wallet2.WalletViewModel

// The wallet page the activity hosts (no file holds it; WalletPage.kt is a page of another view model, see README):
// the income card of WithdrawItemRenderer, the trade records from the view model's pages under a trade-type header,
// its load states set by WalletDetailObserverLambda. Card, header and record item take the arguments
// WalletPageComposables passes them.

@Composable
fun WalletPageScreen(walletViewModel: WalletViewModel) {
    val viewModel = walletViewModel
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    // The paged trade records. The list reads them, and a CloseEvent reloads them.
    val billings = viewModel.billingPaging.collectAsLazyPagingItems()
    val listState = rememberLazyListState()
    // Passed to WithdrawItemRenderer on every draw of the income item; only that renderer uses it.
    val recharging = remember { mutableStateOf(false) }
    // Whether the trade-type dropdown is open. The header also reads it as isAllRecords, so
    // tapping the header while the menu is open closes it.
    val typeMenuVisible = remember { mutableStateOf(false) }
    // A non-null billing here shows the cancel-withdraw dialog for that record; dismissing the
    // dialog sets it back to null.
    val cancellingBilling = remember { mutableStateOf<Billing?>(null) }
    // The Unit key runs this once when the screen enters composition, not again on recomposition.
    LaunchedEffect(Unit) { WalletDetailObserverLambda(viewModel, lifecycleOwner)() }
    // The view model's trade-record refresh: back to the top and reload the records
    LaunchedEffect(Unit) {
        // filterIsInstance skips every other event type on the channel, and collect keeps
        // listening for as long as the screen stays composed.
        viewModel.routeChannel.filterIsInstance<WalletEvent.CloseEvent>().collect {
            listState.scrollToItem(0)
            billings.refresh()
        }
    }
    Scaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(R.string.wallet_title),
                onNavigationClick = { viewModel.finishActivity() },
                actions = {
                    TextButton(onClick = { viewModel.routeToPage("page_event_wallet_account") }) {
                        Text(stringResource(R.string.wallet_account_entry))
                    }
                },
            )
        },
    ) { padding ->
        val withDrawInfo = viewModel.withDrawInfoState.value
        Box(Modifier.fillMaxSize().padding(padding)) {
            when {
                // The list is shown only when the data is loaded and the withdraw info is present.
                // If loaded with null withdraw info, neither branch matches and the spinner stays
                // up.
                viewModel.loadState.value == LoadState.LOADED && withDrawInfo != null -> LazyColumn(state = listState) {
                    item("income") { WithdrawItemRenderer(withDrawInfo, viewModel, recharging).renderItem(this) }
                    item("trade_header") {
                        val walletDetail = viewModel.walletDetailState.value
                        // With no trade type chosen, the label falls back to the all-types string.
                        // While tradeTypeOptions is empty, a tap does not open the menu.
                        TradeRecordHeader(
                            label = viewModel.selectedTradeType.value?.name ?: stringResource(R.string.wallet_all_trade_types),
                            isAllRecords = typeMenuVisible.value,
                            onAllRecordsClick = { if (viewModel.tradeTypeOptions.value.isNotEmpty()) typeMenuVisible.value = true },
                            onAllRecordsDismiss = { typeMenuVisible.value = false },
                            showSpendingStatistic = walletDetail?.showSpendingStatisticEntrance == true,
                            onSpendingStatisticClick = { WebNavigator.open(context, walletDetail?.spendingStatisticUrl) },
                        )
                        DropdownMenu(expanded = typeMenuVisible.value, onDismissRequest = { typeMenuVisible.value = false }) {
                            // Picking an option closes the menu, stores the choice, then asks the
                            // view model to reload the records for it.
                            viewModel.tradeTypeOptions.value.forEach { option ->
                                DropdownMenuItem(onClick = {
                                    typeMenuVisible.value = false
                                    viewModel.selectedTradeType.value = option
                                    viewModel.refreshTradeRecord()
                                }) { Text(option.name) }
                            }
                        }
                    }
                    // peek reads an item without triggering a page load, so building keys can't
                    // start fetches. A placeholder gives null, and the index is used as the key
                    // instead. Reading billings[index] below does trigger loading; a still-null
                    // row draws nothing.
                    items(billings.itemCount, key = { index -> billings.peek(index)?.pagingItemId ?: index }) { index ->
                        val billing = billings[index] ?: return@items
                        // The trade time arrives in seconds, so 90 s becomes 90 000 ms. The status
                        // is tappable only for INIT records.
                        TradeRecordItem(
                            title = billing.titleForList.orEmpty(),
                            typeDescription = billing.description.orEmpty(),
                            amountText = billing.amountDescription.orEmpty(),
                            createdAtMillis = billing.tradeTimeTsSecs * 1000,
                            statusDescription = billing.statusDescription.orEmpty(),
                            statusSupported = billing.parsedStatus == InitialStatus.INIT,
                            onTitleClick = { viewModel.routeToWalletTradeDetail(billing) },
                            onTypeClick = { viewModel.routeToWalletTradeDetail(billing) },
                            onStatusClick = { viewModel.resumeWithdraw(context, billing) },
                            onCancelClick = { cancellingBilling.value = billing }.takeIf {
                                // takeIf tests the click lambda itself: it keeps the lambda only
                                // for an INIT record of a migrated wallet, and otherwise passes
                                // null, which hides the cancel button.
                                billing.parsedStatus == InitialStatus.INIT && withDrawInfo.walletMigrated
                            },
                        )
                        // Placeholder rows return before this, so they get no divider.
                        Divider()
                    }
                    // The empty message appears only once a refresh has finished with no records,
                    // not while the first page is loading or after a failed load.
                    if (billings.itemCount == 0 && billings.loadState.refresh is PagingLoadState.NotLoading) {
                        item("empty") {
                            Text(
                                stringResource(R.string.wallet_no_trade_records),
                                Modifier.fillMaxWidth().padding(32.dp),
                                style = AppTheme.text.body2,
                            )
                        }
                    }
                }

                viewModel.loadState.value == LoadState.ERROR_CAN_BE_RETRIED -> Column(
                    Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(viewModel.subtitle.value, style = AppTheme.text.body2)
                    // Retry goes through the view model's refresh trigger, not through the paged
                    // list.
                    TextButton(onClick = { viewModel.refreshTrigger.trigger() }) { Text(stringResource(R.string.wallet_retry)) }
                }

                else -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
    }
    // The dialog sits outside the Scaffold, so it covers the whole page.
    val billing = cancellingBilling.value
    if (billing != null) {
        BasicAlertDialog(
            title = stringResource(R.string.cancel_withdraw_confirm),
            onDismissRequest = { cancellingBilling.value = null },
            confirmText = stringResource(R.string.cancel_withdraw),
            onConfirm = { viewModel.cancelWithdraw(context, billing) },
            cancelText = stringResource(R.string.cancel),
        )
    }
}

/** The withdrawable amounts, each with its withdraw entry; the company and employer rows only when given. */
@Composable
fun IncomeInfoCard(
    toCBankBalanceText: String,
    toCAlipayBalanceText: String,
    toBBalanceText: String?,
    headhunterBalanceText: String?,
    toCAlipayTipsText: String,
    onCBankClick: () -> Unit,
    onCAliPayClick: () -> Unit,
    onCompanyClick: () -> Unit,
    onWithdrawRechargeClick: () -> Unit,
) {
    // The bank and Alipay rows are always shown. The tip is shown only when it has visible
    // characters. The company row needs a non-null text. The employer row shows a recharge action
    // in place of withdraw.
    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        IncomeRow(stringResource(R.string.wallet_bank_withdrawable), toCBankBalanceText, stringResource(R.string.wallet_withdraw), onCBankClick)
        IncomeRow(stringResource(R.string.wallet_alipay_withdrawable), toCAlipayBalanceText, stringResource(R.string.wallet_withdraw), onCAliPayClick)
        if (toCAlipayTipsText.isNotBlank()) {
            Text(toCAlipayTipsText, style = AppTheme.text.caption)
        }
        if (toBBalanceText != null) {
            IncomeRow(stringResource(R.string.wallet_company_withdrawable), toBBalanceText, stringResource(R.string.wallet_withdraw), onCompanyClick)
        }
        if (headhunterBalanceText != null) {
            IncomeRow(stringResource(R.string.wallet_employer_balance), headhunterBalanceText, stringResource(R.string.wallet_recharge), onWithdrawRechargeClick)
        }
    }
}

@Composable
private fun IncomeRow(title: String, amount: String, action: String, onAction: () -> Unit) {
    // The weighted column takes all width left over, which keeps the action button at the row's
    // end at its own size.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, style = AppTheme.text.caption)
            Text(amount, style = AppTheme.text.h6)
        }
        TextButton(onClick = onAction) { Text(action) }
    }
}

/** The trade records' title row: the chosen trade type, a tap opens the type choice; the spending statistics' entry when given. */
@Composable
fun TradeRecordHeader(
    label: String,
    isAllRecords: Boolean,
    onAllRecordsClick: () -> Unit,
    onAllRecordsDismiss: () -> Unit,
    showSpendingStatistic: Boolean = false,
    onSpendingStatisticClick: () -> Unit = {},
) {
    // One tap handler toggles the menu: dismiss when open, open otherwise. clickable comes before
    // padding, so the padded area also takes taps.
    Row(
        Modifier.fillMaxWidth()
            .clickable { if (isAllRecords) onAllRecordsDismiss() else onAllRecordsClick() }
            .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp),
    ) {
        Text(label, Modifier.weight(1f), style = AppTheme.text.subtitle2)
        if (showSpendingStatistic) {
            // This inner clickable takes taps on the statistic text, so they open the statistics
            // instead of toggling the menu.
            Text(stringResource(R.string.spending_statistic), Modifier.clickable(onClick = onSpendingStatisticClick), style = AppTheme.text.caption)
        }
    }
}

/** One trade record: title and amount, its type and time, its status (tappable where it can be acted on), and its cancel where given. */
@Composable
fun TradeRecordItem(
    title: String,
    typeDescription: String,
    amountText: String,
    createdAtMillis: Long,
    statusDescription: String,
    statusSupported: Boolean,
    onTitleClick: () -> Unit,
    onTypeClick: () -> Unit,
    onStatusClick: () -> Unit,
    onCancelClick: (() -> Unit)? = null,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(Modifier.fillMaxWidth().clickable(onClick = onTitleClick)) {
            Text(title, Modifier.weight(1f), maxLines = 1, style = AppTheme.text.body1)
            Text(amountText, style = AppTheme.text.body1)
        }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The type and the formatted time share one line, cut to a single line.
            Text(
                typeDescription + " " + TimeFormatter.formatDateTime(createdAtMillis, hideLeadingZero = false, showSeconds = false, hideSameYear = true),
                Modifier.weight(1f).clickable(onClick = onTypeClick),
                maxLines = 1,
                style = AppTheme.text.caption,
            )
            // Only statuses the caller marks as supported become a button that runs onStatusClick;
            // others are plain text.
            if (statusSupported) {
                TextButton(onClick = onStatusClick) { Text(statusDescription) }
            } else {
                Text(statusDescription, style = AppTheme.text.caption)
            }
        }
        // The cancel button, aligned to the end of the column, exists only when a callback is
        // given.
        if (onCancelClick != null) {
            TextButton(onClick = onCancelClick, modifier = Modifier.align(Alignment.End)) { Text(stringResource(R.string.cancel_withdraw)) }
        }
    }
}
