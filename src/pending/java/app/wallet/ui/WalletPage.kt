/*
 * Builds a wallet screen in Jetpack Compose: a top bar, a pull-to-refresh area holding income
 * summaries and a paged list of trade records, plus several dialogs and a trade-type picker.
 * WalletPage wraps everything in a Scaffold and passes the shared WalletViewModel down, which
 * holds refresh, loading, marquee, selector and selected-type state. PageContent waits for wallet
 * detail data, then fills a LazyColumn through PageContentBody and buildTradeList: an income
 * header, a sticky filter header, one row per paged Billing, and a footer. Picking a trade type
 * goes through selectTradeType, and the view model's TradeRecordsChanged events scroll the list to
 * the top and refresh the paging items. Local MutableState flags held in PageContent open the
 * offline-bill message dialog and the cancel-withdraw confirmation.
 */
package app.wallet.ui

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.badge2.AppBadgeMedium
import base.R as BaseR
import billing.BillingStatus
import button.OutlinedSmallButton
import button.PrimarySmallButton
import button.ResIconButton
import button.TextLinkButton
import click.singleClickable
import com.netease.huajia.core.model.notice.MarqueeNoticeContent
import com.netease.huajia.wallet.model.Billing
import com.netease.huajia.wallet.model.TradeTypeOption
import com.netease.huajia.wallet.network.response.WalletDetailPayload
import com.netease.huajia.wallet.network.response.WithDrawInfoPayload
import dialog.ConfirmDialog
import dialog.LoadingDialog
import dialog.MessageDialog
import divider.GapDivider
import divider.LineDivider
import divider.VerticalLineDivider
import ext.paddingAll
import compose.withAlpha
import kotlinx.coroutines.flow.filterIsInstance
import loadstate.PageLoadState
import app.player.MarqueeBanner
import marquee.MarqueeState
import marquee.MarqueeText
import notice.NoticeLocation
import noticemanager.MarqueeNoticeManager
import prefs.UserPreferences
import router.CustomerServiceRouter
import router.MigrationRouter
import router.WebRouter
import selector.TradeTypeSelector
import app.theme.AppTheme
import theme.ProvideThemeContent
import time.TimeUtils
import tooltip.TipDirection
import tooltip.Tooltip
import topbar.AppCommonTopAppBar
import topbar.TopBarNavIcon
import zenteria.R as UiR
import wallet2.WalletEvent
import wallet2.WalletViewModel
import wallet.R
import widget.EmptyContent
import im.chat.pin.LoadMoreFooter
import widget.LoadStateView
import widget.PagingListContainer
import widget.PullRefreshBox
import androidx.compose.material.Scaffold

/**
 * Entry composable. By default it takes the view model from viewModel(), scoped to the current
 * ViewModelStoreOwner. TradeTypeSelector sits outside the Scaffold but inside the theme, so it is
 * laid over the page. Its visibility comes from the view model's tradeTypeSelectorVisible state.
 */
@Composable
fun WalletPage(viewModel: WalletViewModel = androidx.lifecycle.viewmodel.compose.viewModel()) {
  ProvideThemeContent {
    val scaffoldState = rememberScaffoldState()
    // The owner is read here during composition because CompositionLocal values cannot be read
    // inside the refresh lambda, which runs later as an event callback.
    val lifecycleOwner = LocalLifecycleOwner.current
    Scaffold(
      scaffoldState = scaffoldState,
      topBar = { TopBar(viewModel) },
    ) {
      // Refresh state and hint text both come from the view model, so a pull-to-refresh started
      // elsewhere in the view model shows here too.
      PullRefreshBox(
        state = viewModel.refreshState,
        hint = viewModel.refreshHint.value,
        onRefresh = { viewModel.refresh(lifecycleOwner) },
      ) {
        PageContent(viewModel)
      }
    }
    // The selection callback goes through selectTradeType, which stores the option, hides the
    // selector and reloads the records.
    TradeTypeSelector(
      viewModel.tradeTypeSelectorVisible,
      viewModel.tradeTypeOptions.value,
      viewModel.selectedTradeType.value,
    ) { option -> selectTradeType(viewModel, option) }
  }
}

/**
 * Back navigation asks the view model to finish the activity. The trailing action is a text entry
 * with a badge stacked in the same Box.
 */
@Composable
private fun TopBar(viewModel: WalletViewModel = androidx.lifecycle.viewmodel.compose.viewModel()) {
  AppCommonTopAppBar(
    title = stringResource(R.string.wallet_title),
    navigationIcon = TopBarNavIcon.BACK,
    onNavigate = { viewModel.finishActivity() },
    actions = {
      Box(modifier = Modifier.padding(end = 8.dp), contentAlignment = Alignment.o) {
        Text(
          text = stringResource(R.string.wallet_account_entry),
          modifier = Modifier.padding(end = 8.dp).clickable {
            // Before routing, the click hides the records and writes false to the stored consent
            // flag. Only then does it route with the event key "page_event_wallet_account".
            viewModel.setRecordsVisible(false)
            UserPreferences.Wallet.setEulaConsented(false)
            viewModel.routeToPage("page_event_wallet_account")
          },
          style = AppTheme.typography.action.copy(color = MaterialTheme.colors.i),
        )
        // The badge is drawn over the entry text only while isPinSet() returns true, and this is
        // checked again on each recomposition.
        if (viewModel.isPinSet()) { AppBadgeMedium(Modifier.align(Alignment.n)) }
      }
    },
    elevation = 0.dp,
  )
}

/**
 * Renders nothing and returns early until walletDetailFlow has emitted a value whose data is
 * non-null. observeAsState yields null before the first emission, so the whole body waits for
 * detail data.
 */
@Composable
private fun PageContent(viewModel: WalletViewModel = androidx.lifecycle.viewmodel.compose.viewModel()) {
  val walletDetail = viewModel.walletDetailFlow.observeAsState().value?.data ?: return

  // List state and paging items are created here so that the event collector below and the
  // LazyColumn in PageContentBody act on the same objects.
  val listState = rememberLazyListState()
  val billingPagingData = viewModel.billingPaging.collectAsLazyPagingItems()
  val context = LocalContext.current
  // isShowFilter is the visibility state of the MessageDialog below, and the offline-bill action
  // sets it to true.
  val isShowFilter = remember { mutableStateOf(false) }
  // Holds the record whose cancel-withdraw confirmation is open. Null means no confirmation dialog
  // is shown.
  val currentBilling = remember { mutableStateOf<Billing?>(null) }

  // Go back to the top and reload the records when the view model asks for it
  LaunchedEffect(Unit) {
    viewModel.eventChannel
      .filterIsInstance<WalletEvent.TradeRecordsChanged>()
      .collect {
        listState.scrollToItem(0)
        billingPagingData.refresh()
      }
  }

  Column(modifier = Modifier.fillMaxSize()) {
    WalletMarqueeNotice(viewModel, context)
    // Assumes withDrawInfoState already holds a value whenever detail data exists. If it is null,
    // the !! throws during composition.
    val withDrawInfo = viewModel.withDrawInfoState.value!!
    val walletMigrationTip = withDrawInfo.walletMigrationTip
    // The bar needs all three conditions. With walletMigrated = false and a non-empty tip it is
    // shown, but with walletMigrated = true it stays hidden whatever the tip holds.
    if (!withDrawInfo.walletMigrated && walletMigrationTip != null && walletMigrationTip.isNotEmpty()) {
      WalletMigrationTipBar(walletMigrationTip) { MigrationRouter.open(context) }
      LineDivider()
    }
    // PageContentBody receives every piece of shared state, so the rows can open dialogs owned by
    // this composable.
    PagingListContainer(billingPagingData, true, false) {
      PageContentBody(listState, withDrawInfo, viewModel, context, isShowFilter, currentBilling, walletDetail, billingPagingData)
    }

    val loadState = billingPagingData.loadState
    // The list counts as loaded once it has items or the last page has been reached
    val isLoaded = loadState.append.endOfPaginationReached || billingPagingData.itemCount != 0
    // Although remembered, the value is overwritten on every recomposition, so it always mirrors
    // the current paging load state.
    val pageLoadState = remember { mutableStateOf(PageLoadState.LOADING) }
    // For example, itemCount 0 with endOfPaginationReached gives LOADED, and the empty view below
    // is shown. itemCount 0 with a refresh Error gives ERROR_CAN_BE_RETRIED, and anything else
    // gives LOADING.
    pageLoadState.value = when {
      isLoaded -> PageLoadState.LOADED
      loadState.refresh is LoadState.Error -> PageLoadState.ERROR_CAN_BE_RETRIED
      else -> PageLoadState.LOADING
    }
    // Once loaded, only a zero-item list adds EmptyContent. Before that, LoadStateView shows the
    // spinner or the error, and retry calls billingPagingData.retry().
    if (isLoaded) {
      if (billingPagingData.itemCount == 0) {
        EmptyContent(
          text = stringResource(R.string.no_trade_records),
          modifier = Modifier.fillMaxSize(),
          image = painterResource(UiR.drawable.img_empty),
        )
      }
    } else {
      val errorMessage = (loadState.refresh as? LoadState.Error)?.error?.message ?: ""
      LoadStateView(pageLoadState.value, errorMessage, onRetry = { billingPagingData.retry() }) {}
    }
  }

  // Shown while isShowFilter is true. Confirming opens customer service through
  // CustomerServiceRouter.
  MessageDialog(
    visibleState = isShowFilter,
    title = "",
    message = AnnotatedString("\u4f01\u4e1a\u5bf9\u516c\u5145\u503c\u9700\u53cc\u65b9\u8fdb\u884c\u5408\u540c\u7ea6\u5b9a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\u5904\u7406\u3002"),
    dismissText = "",
    onConfirm = { CustomerServiceRouter.open(context) },
    confirmText = stringResource(BaseR.string.contact_customer_service),
  )
  // Visibility is driven by the view model's loadingDialogVisible, with cancelable set to false.
  LoadingDialog(viewModel.loadingDialogVisible, cancelable = false)

  // The dialog exists only while currentBilling is non-null, and both dismiss and confirm reset it
  // to null to close it. Confirm first passes the captured billing to cancelWithdraw.
  val billing = currentBilling.value
  if (billing != null) {
    val title = stringResource(R.string.cancel_withdraw_confirm)
    val cancelText = stringResource(BaseR.string.cancel)
    val confirmText = stringResource(R.string.cancel_withdraw)
    ConfirmDialog(
      title = title,
      onDismiss = { currentBilling.value = null },
      confirmText = confirmText,
      onConfirm = {
        viewModel.cancelWithdraw(context, billing)
        currentBilling.value = null
      },
      cancelText = cancelText,
    )
  }
}

/**
 * Hosts the LazyColumn with the listState shared with PageContent, so the scroll-to-top on
 * TradeRecordsChanged moves this list.
 */
@Composable
private fun PageContentBody(listState: LazyListState, withDrawInfo: WithDrawInfoPayload, viewModel: WalletViewModel, context: Context, isShowFilter: MutableState<Boolean>, currentBilling: MutableState<Billing?>, walletDetail: WalletDetailPayload, billingPagingData: LazyPagingItems<Billing>) {
  LazyColumn(state = listState) {
      buildTradeList(billingPagingData, withDrawInfo, viewModel, isShowFilter, walletDetail, context, currentBilling, this)
  }
}

/**
 * Not a composable: it adds entries to the given LazyListScope in order (income header, sticky
 * filter header, one entry per record, optional footer). The opt-in is needed for stickyHeader.
 */
@OptIn(ExperimentalFoundationApi::class)
private fun buildTradeList(billingPagingData: LazyPagingItems<Billing>, withDrawInfo: WithDrawInfoPayload, viewModel: WalletViewModel, isShowFilter: MutableState<Boolean>, walletDetail: WalletDetailPayload, context: Context, currentBilling: MutableState<Billing?>, scope: LazyListScope) {
  scope.item("", "info_header") {
    IncomeInfo(
      withdrawable = withDrawInfo.bankWithdrawable,
      income = withDrawInfo.income,
      pendingIncome = withDrawInfo.pendingIncome,
      offlineBillIncome = withDrawInfo.offlineBillIncome,
      incomeTip = withDrawInfo.incomeTip,
      onWithdrawClick = { viewModel.withdraw() },
      onIncomeClick = { },
      onPendingIncomeClick = { viewModel.showPendingIncome() },
      onOfflineBillClick = { isShowFilter.value = true },
    )
  }
  // The sticky header stays pinned at the top while records scroll. Its title falls back to the
  // all_trade_types string when selectedTradeType is null.
  scope.stickyHeader("", "sort_header") {
    val filterTitle = viewModel.selectedTradeType.value?.name ?: stringResource(R.string.all_trade_types)
    TradeRecordHeader(
      filterTitle = filterTitle,
      showSpendingStatistic = walletDetail.showSpendingStatisticEntrance,
      onSpendingStatisticClick = {
        WebRouter.open(context, walletDetail.spendingStatisticUrl, topBarIconRes = UiR.drawable.ic_spending_statistic)
      },
      onFilterClick = {
        if (viewModel.tradeTypeOptions.value.isNotEmpty()) {
          // The selector opens only when the option list is non-empty, so tapping the filter
          // before options load does nothing.
          viewModel.tradeTypeSelectorVisible.value = true
        }
      },
    )
  }
  // Keys come from peek(index), which reads an item without telling paging it was accessed. The
  // content lambda uses billingPagingData[index], which does register access and can trigger
  // loading the next page. Both !! calls require a loaded, non-null item at every index.
  scope.items(billingPagingData.itemCount, { index -> billingPagingData.peek(index)!!.pagingItemId }, { "trade_record" }) { index ->
    val billing = billingPagingData[index]!!
    // Buttons are enabled only for INIT records in a migrated wallet. An INIT record with
    // walletMigrated false gets no buttons, and a null withDrawInfoState also yields false.
    val enable = billing.status == BillingStatus.INIT && viewModel.withDrawInfoState.value?.walletMigrated == true
    TradeRecordItem(
      title = billing.titleForList,
      description = billing.description,
      value = billing.amountDescription,
      tradeTime = billing.tradeTimeTsSecs * 1000,
      subTitle = billing.statusDescription,
      isContainerEnable = enable,
      onClick = { currentBilling.value = billing },
      onRefundClick = { viewModel.openBillingDetail(context, billing) },
      onItemClick = { viewModel.onBillingAction(billing) },
    )
    GapDivider(thickness = 12.dp)
  }
  // The footer is added only when records exist, so an empty list shows just the header items and
  // EmptyContent.
  if (billingPagingData.itemCount > 0) {
    scope.item("", "trade_footer") { LoadMoreFooter(billingPagingData) }
  }
}

/**
 * Looks up the notice for ME_WALLET_PAGE on each composition. The banner shows only when the view
 * model flag is on and a notice exists, and it is clickable only when the notice URL is non-null
 * and non-empty. Closing it hides it in the view model and reports the close to
 * MarqueeNoticeManager.
 */
@Composable
private fun WalletMarqueeNotice(viewModel: WalletViewModel, context: Context) {
  val content: MarqueeNoticeContent? = MarqueeNoticeManager.getNotice(NoticeLocation.ME_WALLET_PAGE)
  if (viewModel.isMarqueeNoticeVisible() && content != null) {
    MarqueeBanner(
      text = content.text,
      contentPadding = PaddingValues(horizontal = 12.dp),
      state = viewModel.marqueeState,
      clickable = content.url != null && content.url != "",
      onClick = { WebRouter.open(context, content.url) },
      onClose = {
        viewModel.setMarqueeNoticeVisible(false)
        MarqueeNoticeManager.close(content)
      },
    )
  }
}

@Composable
private fun WalletMigrationTipBar(text: String, onViewDetailClick: () -> Unit) {
  // Each bar remembers its own marquee state, starting as RUNNING.
  val marqueeState = remember { mutableStateOf(MarqueeState.RUNNING) }
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .background(MaterialTheme.colors.j.withAlpha(0.08f))
      .padding(horizontal = 12.dp, vertical = 10.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(painter = painterResource(R.drawable.ic_migration_tip), contentDescription = null, tint = Color.e)
    // The marquee background is the same translucent tint composited over an opaque colour, giving
    // a solid colour that matches the row's translucent background.
    MarqueeText(
      modifier = Modifier.padding(start = 2.dp).weight(1f),
      backgroundColor = MaterialTheme.colors.j.copy(alpha = 0.08f).compositeOver(MaterialTheme.colors.n),
      state = marqueeState,
    ) { textModifier ->
      Text(text = text, modifier = textModifier, color = MaterialTheme.colors.i, style = AppTheme.typography.tip)
    }
    OutlinedSmallButton(
      text = stringResource(R.string.view_migration_detail),
      modifier = Modifier.padding(start = 8.dp),
      contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
      onClick = onViewDetailClick,
    )
  }
}

/**
 * Shows an optional hint line, a row with two equal-width summary cards, and optional pending and
 * offline sections, followed by a full-width divider.
 */
@Composable
private fun IncomeInfo(withdrawable: String, income: String, pendingIncome: String?, offlineBillIncome: String?, incomeTip: String, onWithdrawClick: () -> Unit, onIncomeClick: () -> Unit, onPendingIncomeClick: () -> Unit, onOfflineBillClick: () -> Unit) {
  // Both optional values null gives no hint. Only pending null gives income_info_tip, and a
  // non-null pending value gives income_info_tip_with_pending whatever offlineBillIncome is.
  val billInfoHint = when {
    offlineBillIncome == null && pendingIncome == null -> null
    pendingIncome == null -> stringResource(R.string.income_info_tip)
    else -> stringResource(R.string.income_info_tip_with_pending)
  }

  Column(modifier = Modifier.paddingAll(12)) {
    if (billInfoHint != null) {
      Text(text = billInfoHint, modifier = Modifier.padding(bottom = 8.dp), color = MaterialTheme.colors.i, style = AppTheme.typography.label)
    }
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // The income card shows a tip icon but no action. The withdrawable card next to it opens its
      // tip with TOP_R2L and adds the withdraw action.
      IncomeInfoItem(
        modifier = Modifier.weight(1f),
        value = income,
        title = "",
        tip = incomeTip,
        showTip = true,
        showAction = false,
      )
      IncomeInfoItem(
        modifier = Modifier.weight(1f),
        value = withdrawable,
        title = "\u53ef\u63d0\u73b0\u5230\u94f6\u884c\u5361",
        tip = "\u4e70\u5bb6\u4f7f\u7528\u5fae\u4fe1\u3001\u94f6\u884c\u5361\u652f\u4ed8\u7684\u6536\u5165\u53ef\u4ee5\u63d0\u73b0\u5230\u94f6\u884c\u5361",
        showTip = true,
        showAction = true,
        tipDirection = TipDirection.TOP_R2L,
        onActionClick = onWithdrawClick,
      )
    }
    // The pending and offline sections each appear only when their value is non-null, and each
    // card routes its action to its own callback.
    if (pendingIncome != null) {
      Text(
        text = stringResource(R.string.pending_income_title),
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
        color = MaterialTheme.colors.i,
        style = AppTheme.typography.label,
      )
      IncomeInfoItem(value = pendingIncome, showAction = true, onActionClick = onPendingIncomeClick)
    }
    if (offlineBillIncome != null) {
      Text(
        text = "",
        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
        color = MaterialTheme.colors.i,
        style = AppTheme.typography.label,
      )
      IncomeInfoItem(value = offlineBillIncome, showAction = true, onActionClick = onOfflineBillClick, actionText = "")
    }
  }
  // Placed after the padded Column, so the divider spans the full width.
  LineDivider()
}

/**
 * A card with an optional title row, a value and an optional text action. The tip icon appears
 * only when there is a title and showTip is true, and a null tipDirection falls back to TOP_L2R.
 */
@Composable
private fun IncomeInfoItem(
  modifier: Modifier = Modifier,
  value: String,
  title: String? = null,
  tip: String = "",
  showTip: Boolean = false,
  showAction: Boolean = false,
  titleStyle: TextStyle = AppTheme.typography.itemTitle,
  valueStyle: TextStyle = AppTheme.typography.itemValue,
  tipDirection: TipDirection? = null,
  onActionClick: () -> Unit = {},
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  actionText: String = stringResource(R.string.view_detail),
) {
  Column(
    modifier = modifier
      .fillMaxWidth()
      .background(MaterialTheme.colors.j.copy(alpha = 0.04f), RoundedCornerShape(8.dp))
      .paddingAll(8),
    verticalArrangement = Arrangement.spacedBy(8.dp),
    horizontalAlignment = horizontalAlignment,
  ) {
    if (title != null) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = title, color = MaterialTheme.colors.i, style = titleStyle)
        if (showTip) {
          // Each card remembers its own tooltip visibility, so opening one tip leaves the others
          // closed.
          val tipVisible = remember { mutableStateOf(false) }
          IncomeTip(tip, tipVisible, tipDirection ?: TipDirection.TOP_L2R)
        }
      }
    }
    Row(
      modifier = Modifier.fillMaxWidth(),
      verticalAlignment = if (title != null) Alignment.a else Alignment.CenterVertically,
    ) {
      // Giving the value weight 1f pushes the action link to the end of the row.
      Text(text = value, modifier = Modifier.weight(1f), color = MaterialTheme.colors.i, style = valueStyle)
      if (showAction) {
        TextLinkButton(text = actionText, onClick = onActionClick)
      }
    }
  }
}

/**
 * Wraps a question icon in a Tooltip. For example, TOP_R2L gives offsetY -6.dp and arrowOffsetX
 * 32.dp, while BOTTOM_L2R gives 6.dp and 64.dp.
 */
@Composable
private fun IncomeTip(tip: String, visible: MutableState<Boolean>, direction: TipDirection = TipDirection.TOP_L2R) {
  // Tooltips above the icon are moved up, those below it are moved down
  val offsetY = when (direction) {
    TipDirection.TOP_L2R, TipDirection.TOP_R2L -> (-6).dp
    TipDirection.BOTTOM_R2L, TipDirection.BOTTOM_L2R -> 6.dp
    else -> 0.dp
  }
  val arrowOffsetX = when (direction) {
    TipDirection.TOP_L2R, TipDirection.BOTTOM_L2R -> 64.dp
    TipDirection.TOP_R2L, TipDirection.BOTTOM_R2L -> 32.dp
    else -> 0.dp
  }
  Tooltip(
    text = tip,
    visibleState = visible,
    direction = direction,
    title = null,
    offsetY = offsetY,
    arrowOffsetX = arrowOffsetX,
  ) {
    ResIconButton(
      iconRes = UiR.drawable.ic_question,
      contentPadding = PaddingValues(horizontal = 4.dp),
      tint = MaterialTheme.colors.i,
      onClick = {
        if (tip.isNotBlank()) {
          visible.value = true
        }
      },
    )
  }
}

/**
 * The filled background keeps record rows that scroll under the sticky header from showing
 * through. The caller's modifier is chained after the built-in padding.
 */
@Composable
private fun TradeRecordHeader(modifier: Modifier = Modifier, filterTitle: String, showSpendingStatistic: Boolean, onSpendingStatisticClick: () -> Unit, onFilterClick: () -> Unit) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .background(MaterialTheme.colors.n)
      .padding(start = 12.dp, top = 16.dp, end = 4.dp, bottom = 8.dp)
      .then(modifier),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    RecordFilterSelectorEntrance(title = filterTitle, onClick = onFilterClick)
    if (showSpendingStatistic) {
      Row(
        modifier = Modifier.clickable(onClick = onSpendingStatisticClick).padding(horizontal = 8.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(
          text = stringResource(R.string.spending_statistic),
          color = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.tertiary),
          style = AppTheme.typography.label,
        )
        Icon(
          painter = painterResource(UiR.drawable.ic_arrow_right),
          contentDescription = null,
          modifier = Modifier.padding(start = 2.dp),
          tint = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.quaternary),
        )
      }
    }
  }
}

/**
 * Each row is one clickable column. The title is always shown, truncated to one line, while value,
 * description and subTitle appear only when non-null and non-blank. The divider after the
 * description is drawn only when a description exists, and the time is formatted in milliseconds
 * without week or year.
 */
@Composable
private fun TradeRecordItem(
  title: String?,
  description: String?,
  value: String?,
  tradeTime: Long,
  subTitle: String?,
  isContainerEnable: Boolean,
  onClick: () -> Unit,
  onRefundClick: () -> Unit,
  modifier: Modifier = Modifier,
  onItemClick: () -> Unit,
) {
  Column(
    modifier = modifier
      .fillMaxWidth()
      .singleClickable("", onClick = onItemClick)
      .padding(horizontal = 12.dp, vertical = 16.dp),
    verticalArrangement = Arrangement.spacedBy(6.dp),
  ) {
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
        text = title ?: "",
        modifier = Modifier.weight(1f),
        color = MaterialTheme.colors.i,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTheme.typography.label,
      )
      if (value != null && !value.isBlank()) {
        Text(text = value, color = MaterialTheme.colors.i, style = AppTheme.typography.labelSecondary)
      }
    }
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
        if (description != null && !description.isBlank()) {
          Text(
            text = description,
            modifier = Modifier.weight(1f, fill = false),
            color = MaterialTheme.colors.i.withAlpha(AppTheme.alphas.secondary),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.caption,
          )
          VerticalLineDivider(Modifier.padding(horizontal = 4.dp, vertical = 0.dp))
        }
        Text(
          text = TimeUtils.formatDateTime(tradeTime, isShowWeek = false, isShowYear = false, isShowTime = true),
          color = MaterialTheme.colors.i.withAlpha(AppTheme.alphas.secondary),
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = AppTheme.typography.caption,
        )
      }
      if (subTitle != null && !subTitle.isBlank()) {
        Text(text = subTitle, color = AppTheme.colors.highlight.primary, style = AppTheme.typography.caption)
      }
    }
    // The primary button triggers onClick (cancel withdraw) and the outlined one triggers
    // onRefundClick (billing detail).
    if (isContainerEnable) {
      Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
        PrimarySmallButton(text = stringResource(R.string.cancel_withdraw), onClick = onClick)
        OutlinedSmallButton(text = stringResource(R.string.view_billing_detail), onClick = onRefundClick)
      }
    }
  }
}

/**
 * Clipping before clickable keeps the ripple inside the pill. RoundedCornerShape(50) is 50
 * percent, so the ends are fully round.
 */
@Composable
private fun RecordFilterSelectorEntrance(modifier: Modifier = Modifier, title: String, onClick: () -> Unit) {
  Row(
    modifier = modifier
      .clip(RoundedCornerShape(50))
      .clickable(onClick = onClick)
      .background(MaterialTheme.colors.j.copy(alpha = 0.1f))
      .padding(horizontal = 8.dp, vertical = 2.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(text = title, color = MaterialTheme.colors.i, style = MaterialTheme.typography.b)
    Icon(
      painter = painterResource(UiR.drawable.ic_arrow_down),
      contentDescription = "sort selector",
      modifier = Modifier.padding(start = 2.dp),
      tint = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.tertiary),
    )
  }
}

/**
 * Stores the selection and hides the selector before calling refreshTradeRecords, so the new type
 * is already set when the refresh starts.
 */
private fun selectTradeType(viewModel: WalletViewModel, selected: TradeTypeOption) {
  viewModel.selectedTradeType.value = selected
  viewModel.tradeTypeSelectorVisible.value = false
  viewModel.refreshTradeRecords()
}
