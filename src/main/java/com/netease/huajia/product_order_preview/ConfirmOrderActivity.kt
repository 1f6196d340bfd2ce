/*
 * Shows an order-confirmation screen for buying a product: a seller and product summary, optional
 * delivery stages, a price breakdown with coupons and premium services, pay-method choice and
 * agreements, with a bottom bar holding the payable total and a pay button. Every block reads its
 * data from OrderPreviewViewModel, which onCreate initializes from the intent's OrderPreviewArgs
 * before any content is set. The pay button checks login, agreements and, for balance pay, the
 * balance, then asks the view model to create the order. The view model answers with pay events
 * that onPayEvent turns into a payment route plus the pay-confirm dialog. The order status is
 * checked again on resume, from the Alipay callback or when the user confirms payment, and dialogs
 * driven by view-model flags report the outcome.
 */
package com.netease.huajia.product_order_preview

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import agreementui.AgreementsCheckBar
import appbar.NavigationIcon
import appbar.appCommonTopAppBar
import app.product.model.ArtworkAuthorizationScope
import app.alert.AlertActivity
import androidx.lifecycle.lifecycleScope
import ui.bubble.AppBubble
import ui.bubble.ArrowDirection
import app.button2.AppButtonMedium
import app.button2.AppIconButton
import app.repository2.LoginManager
import app.interaction.clickableHuajia
import compose.withAlpha
import com.netease.huajia.products.model.PremiumService
import com.netease.huajia.route.ChatRouter
import coupon.dialog.CouponsDialog
import app.status4.AvailabilityStatus
import app.coupon.ui.CouponSelector
import app.common.formatCurrency
import app.common.formatCurrencyValue
import app.image.AppImage
import imageui.SellerNoticeCard
import kotlinx.coroutines.launch
import dialog.LoadingDialog
import app.nav.ActivityNavigator
import product.orders.dialog.PayOrderSuccessDialog
import product.orders.dialog.PremiumServiceSelectDialog
import product.orders.dialog.PremiumServiceSelectDialogOptionGroup
import product.orders.dialog.PremiumServiceSelectEntrance
import product.orders.dialog.ProductPriceDetailDialog
import ordercomponents.fixedPriceItemOf
import ordercomponents.multipliedPriceItemOf
import com.netease.huajia.R
import io.BuyerScheduleTipsDialog
import io.OrderPriceDetailBlock
import product.management.ui.RealNameAuthTipDialog
import app.pay3.PayChannel
import app.pay.AlipayPayment
import paychannel.firstEnabledPayMethod
import paydialog.PayConfirmDialog
import app.pay2.BalanceChecker
import pay.ui.PayMethodLayout
import paymethod.PayMethodLayoutDefaults
import paymethod.createSelection
import order.preview.args.OrderPreviewArgs
import productui.DeliveryStageList
import productui.OrderFailureDialog
import productui.ProductLabel
import products.ui.AgeLimitNeedRealNameAuthGuideDialog
import products.ui.AgeLimitTipDialog
import products.ui.ProductTypeTag
import productui.RealNameRequiredDialog
import app.config2.UserPermissions
import app.route.AuthRouter
import app.route.BuyerScheduleNavigator
import app.route.PayResultArgs
import app.route.WebNavigator
import app.layout.AppScaffold
import app.order2.ServiceFeeFormatter
import app.ui.spacer.LineSpacerPrimary
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import app.common.showToast
import app.text2.UserName
import app.util.exhaustive
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/**
 * Activity for the confirm-order screen; all screen state lives in the view model, and the
 * activity only wires it to Compose, payment routes and activity results.
 */
class ConfirmOrderActivity : AlertActivity() {

    val needLogin: Boolean = false

    /**
     * The viewModels delegate scopes this to the activity, so it outlives configuration changes;
     * onCreate still calls initialize every time it runs.
     */
    private val viewModel by viewModels<OrderPreviewViewModel>()

    /**
     * Read lazily on first use in onCreate; the !! throws if the intent carries no
     * OrderPreviewArgs.
     */
    private val args by lazy { ActivityNavigator.getArgs<OrderPreviewArgs>(intent)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent and before the pay-method preselection below, since both read the
        // view model's preview response.
        viewModel.initialize(args)
        setContent {
            AppTheme {
                // Hoisted here rather than inside the page so the agreement effect below can
                // scroll the whole page to its end.
                val scrollState = rememberScrollState()
                val scope = rememberCoroutineScope()
                AppScaffold(
                    topBar = { renderTopAppBar(onBack = { onBackPressed() }) },
                    bottomBar = { renderBottomBar() },
                ) {
                    renderConfirmOrderPage(
                        Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.background)
                            .padding(it)
                            .verticalScroll(scrollState)
                    )
                }
                renderDialogs()
                // Keyed on Unit, so coupons load once when this content first enters composition,
                // and again if the activity is recreated.
                LaunchedEffect(Unit) {
                    viewModel.couponsUIState.loadCoupons()
                }
                val scrollToAgreement = viewModel.agreementState.scrollToAgreement
                // Scrolls to the agreements at the bottom when the user tries to pay without agreeing
                LaunchedEffect(scrollToAgreement) {
                    if (scrollToAgreement) {
                        // Setting the flag to false below changes this effect's key, which cancels
                        // the effect's own coroutine; running the animation in the remembered
                        // composition scope keeps it from being cut off when that happens.
                        scope.launch { scrollState.animateScrollTo(scrollState.maxValue) }
                        // Resetting matters because LaunchedEffect only restarts on a changed key;
                        // if the flag stayed true, a second pay attempt without agreeing would set
                        // true again and not scroll.
                        viewModel.agreementState.scrollToAgreement = false
                    }
                }
            }
        }
        // Collected in lifecycleScope for the activity's whole life, so pay events are handled
        // until the activity is destroyed.
        lifecycleScope.launch {
            viewModel.events.collect { onPayEvent(it) }
        }
        // Preselects the first enabled pay method, passing the first saved bankcard's payId or
        // null when there are no bankcards. If either step yields null, the selection is left
        // unchanged, and with no selection the pay button stays disabled.
        firstEnabledPayMethod(viewModel.getPreviewResponse().payMethods)?.let { payMethod ->
            val bankcard = viewModel.getPreviewResponse().account.bankcards?.firstOrNull()
            val selectedPayMethod = createSelection(payMethod, bankcard?.payId)
            selectedPayMethod?.let {
                viewModel.selectedPayMethod.value = it
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // For every channel other than Alipay the status is checked on each resume, which includes
        // the first resume right after onCreate and each return from the web cashier or WeChat.
        if (viewModel.payMethodState.value == PayChannel.ALIPAY) {
            return
        }
        checkOrderStatus()
    }

    /**
     * Each call starts a new coroutine in lifecycleScope, so checks from onResume, the Alipay
     * callback and the pay-confirm dialog run independently.
     */
    private fun checkOrderStatus() {
        lifecycleScope.launch {
            viewModel.checkOrderStatus()
        }
    }

    /** Routes the view model's pay events: the epay H5 cashier opens in the app's web view, Alipay through its SDK. */
    private fun onPayEvent(event: OrderPreviewViewModel.PayEvent) {
        // Every branch ends either in a toast or in raising the pay-confirm dialog, which is how
        // the user later reports the payment as done or failed.
        when (event) {
            is OrderPreviewViewModel.PayEvent.ShowToast -> showToast(event.msg)
            is OrderPreviewViewModel.PayEvent.ShowBlockedAlertDialog -> showToast(event.msg)
            is OrderPreviewViewModel.PayEvent.RouteEPayHtmlEvent -> {
                WebNavigator.open(this, event.element.payUrl, isEPay = true)
                // Raised right after opening the web view, so the confirm dialog is already
                // waiting when the user comes back from the cashier.
                viewModel.payConfirmDialogFlag.value = true
            }
            // Alipay's SDK answers by its callback: the status is checked then (onResume skips Alipay).
            is OrderPreviewViewModel.PayEvent.RouteAlipayEvent -> AlipayPayment(event.response.orderInfo) { checkOrderStatus() }.initialize(this)
            is OrderPreviewViewModel.PayEvent.EPayBalancePayEvent,
            is OrderPreviewViewModel.PayEvent.RouteWeChatEvent -> viewModel.payConfirmDialogFlag.value = true
        }
    }

    @Composable
    fun renderTopAppBar(onBack: (() -> Unit)? = null) {
        appCommonTopAppBar(
            title = stringResource(R.string.confirm_order),
            navigationIcon = NavigationIcon.BACK,
            onNavigationClick = onBack,
            elevation = 0.dp,
        )
    }

    @Composable
    fun renderConfirmOrderPage(modifier: Modifier = Modifier) {
        // observeAsState recomposes the page whenever the selected pay method changes; the value
        // is null until one is chosen.
        val paymentSelection = viewModel.selectedPayMethod.observeAsState().value
        Box(modifier = modifier) {
            Column(modifier = Modifier.fillMaxHeight()) {
                renderDivider()
                renderOrderDetail()
                renderDivider()
                renderDeliveryStagesDetail()
                renderDivider()
                renderPriceDetail()
                renderDivider()
                // Horizontal padding is replaced with 12 dp to line up with the other blocks,
                // while the library's default top and bottom padding is kept. onSelected writes
                // back to the same LiveData that drives this layout and the pay button's enabled
                // state.
                PayMethodLayout(
                    viewModel.getPreviewResponse().payMethods,
                    paymentSelection,
                    expandable = true,
                    contentPadding = PaddingValues(
                        12.dp,
                        PayMethodLayoutDefaults.contentPadding.calculateTopPadding(),
                        12.dp,
                        PayMethodLayoutDefaults.contentPadding.calculateBottomPadding()
                    ),
                    itemPadding = PaddingValues(
                        12.dp,
                        PayMethodLayoutDefaults.itemPadding.calculateTopPadding(),
                        12.dp,
                        PayMethodLayoutDefaults.itemPadding.calculateBottomPadding()
                    ),
                    onSelected = { viewModel.selectedPayMethod.value = it },
                )
                // The agreements sit at the end of the scrolling column, which is why scrolling to
                // maxValue brings them into view.
                renderAgreementBlock()
                renderDivider()
            }
        }
    }

    @Composable
    private fun renderDivider() {
        Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))
    }

    @Composable
    private fun renderDialogs() {
        // These flags are handed over as holders, unlike loadingFlag whose value is read, so each
        // dialog can read and clear its own flag.
        val successDialogFlag = viewModel.successDialogFlag
        val payConfirmDialogFlag = viewModel.payConfirmDialogFlag
        val realNameDialogFlag = viewModel.realNameDialogFlag
        LoadingDialog(visible = viewModel.loadingFlag.value)
        // Viewing the order returns RESULT_OK with PayResultArgs(true) to the caller and finishes;
        // the schedule-tips dialog's negative button does the same.
        PayOrderSuccessDialog(
            showDialog = successDialogFlag,
            onContactSeller = { ChatRouter.openChatWithExtras(this, viewModel.getPreviewResponse().seller.nimAccountId) },
            onViewOrder = {
                val data = Intent()
                ActivityNavigator.putResult(data, PayResultArgs(true))
                setResult(RESULT_OK, data)
                finish()
            }
        )
        // Paid triggers another status check; a reported problem goes to the view model's
        // cancelPayConfirm instead.
        PayConfirmDialog(
            showDialog = payConfirmDialogFlag,
            onPaid = { checkOrderStatus() },
            onPayProblem = { viewModel.cancelPayConfirm() },
        )
        RealNameAuthTipDialog(realNameDialogFlag)
        RealNameRequiredDialog(
            showDialog = viewModel.realNameRequiredFlag,
            onRealNameAuth = { AuthRouter.startAuth(this, AuthRouter.AuthType.REAL_NAME_AUTH) },
        )
        OrderFailureDialog(
            showDialog = viewModel.failureDialogFlag,
        )
        // The order's refusals for goods with an age limit: under age, or the age not known without a real name.
        AgeLimitTipDialog(viewModel.blockedAlertFlag, viewModel.blockedAlertMessage.value)
        AgeLimitNeedRealNameAuthGuideDialog(viewModel.toastFlag, viewModel.toastMessage.value) {
            AuthRouter.startAuth(this, AuthRouter.AuthType.REAL_NAME_AUTH)
        }
        // Opened by the coupon row in renderPriceDetail, which sets the same expanded state that
        // dismissal clears.
        CouponsDialog(
            visible = viewModel.couponsUIState.expanded.value,
            onDismiss = { viewModel.couponsUIState.expanded.value = false },
            state = viewModel.couponsUIState
        )
        BuyerScheduleTipsDialog(
            shouldShow = viewModel.scheduleTipsDialogFlag,
            onPositiveClicked = { BuyerScheduleNavigator.openBuyerSchedule(this) },
            onNegativeClicked = {
                val data = Intent()
                ActivityNavigator.putResult(data, PayResultArgs(true))
                setResult(RESULT_OK, data)
                finish()
            }
        )
        // The price-detail dialog and the premium selector below both work from the product's base
        // price; the !! throws if the product has no price.
        val premiumState = viewModel.premiumState
        val productPrice = viewModel.getPreviewResponse().product.price!!
        val priceDetailVisible = premiumState.priceDetailVisible
        // Fixed-amount items come first in the list, then multiplied items, each turned into a
        // price row.
        val priceDetailItems = premiumState.selectedAddedItems.map { fixedPriceItemOf(it) } +
            premiumState.selectedMultipliedItems.map { multipliedPriceItemOf(it) }
        val finalPriceCents = viewModel.getPreviewResponse().payOrderInfo.productFinialPriceCents
        val priceDescription = PremiumService.describeFormula(
            productPrice,
            premiumState.selectedAddedItems,
            premiumState.selectedMultipliedItems
        )
        ProductPriceDetailDialog(
            visible = priceDetailVisible,
            onDismiss = { premiumState.priceDetailVisible = false },
            productPriceCents = productPrice,
            priceDescription = priceDescription,
            finalPriceCents = finalPriceCents,
            items = priceDetailItems,
        )
        // The selector is composed only when the service level is above zero, the same test the
        // bottom-bar entrance uses, though the entrance is also hidden when the order has a coupon
        // code.
        val service = premiumState.getService()
        if (premiumState.getServiceLevel() > 0) {
            val addedItems = service?.addedAmountItems ?: emptyList()
            val multipliedItems = service?.multipliedAmountItems ?: emptyList()
            // Maps the dialog's groups back to service items: it takes the selected options of the
            // group with id "fixed" and keeps the added items whose id.id matches one. For
            // example, with items A, B and C and only option A selected, the result is [A]; a
            // missing group gives an empty list.
            val getSelectedAddedItems = { optionGroups: List<PremiumServiceSelectDialogOptionGroup> ->
                val selectedOptions = optionGroups.find { it.id == "fixed" }
                    ?.options?.filter { it.isSelected } ?: emptyList()
                addedItems.filter { item -> selectedOptions.any { it.id == item.id.id } }
            }
            // Same mapping for the "multiplied" group and the multiplied items.
            val getSelectedMultipliedItems = { optionGroups: List<PremiumServiceSelectDialogOptionGroup> ->
                val selectedOptions = optionGroups.find { it.id == "multiplied" }
                    ?.options?.filter { it.isSelected } ?: emptyList()
                multipliedItems.filter { item -> selectedOptions.any { it.id == item.id.id } }
            }
            val expanded = premiumState.expanded
            val onDismiss = { premiumState.expanded = false }
            // A group is built only when the service has items of that kind. Each option's
            // selected flag comes from premiumState, so reopening the dialog shows the selection
            // that was last confirmed.
            val fixedGroup = addedItems.takeIf { it.isNotEmpty() }?.let { items ->
                PremiumServiceSelectDialogOptionGroup(
                    "fixed",
                    stringResource(R.string.premium_fixed),
                    true,
                    items.map { item ->
                        PremiumServiceSelectDialogOptionGroup.Option(
                            item.id.id,
                            item.content,
                            item.amountCents.formatCurrency(),
                            premiumState.selectedAddedItems.any { it.id == item.id }
                        )
                    }
                )
            }
            // Multiplied options are labelled with the item's formatMultiple text instead of a
            // currency amount.
            val multipliedGroup = multipliedItems.takeIf { it.isNotEmpty() }?.let { items ->
                PremiumServiceSelectDialogOptionGroup(
                    "multiplied",
                    stringResource(R.string.premium_multiplied),
                    false,
                    items.map { item ->
                        PremiumServiceSelectDialogOptionGroup.Option(
                            item.id.id,
                            item.content,
                            item.formatMultiple(),
                            premiumState.selectedMultipliedItems.any { it.id == item.id }
                        )
                    }
                )
            }
            // listOfNotNull drops absent groups, so the dialog can get one, two or no groups.
            val groups = listOfNotNull(fixedGroup, multipliedGroup)
            val config = viewModel.getPreviewResponse().product.premiumServiceConfig
            // Gives the dialog a total for whatever the user has ticked so far, computed from the
            // base price without touching premiumState.
            val calculatePrice = { groups: List<PremiumServiceSelectDialogOptionGroup> ->
                PremiumService.calculateTotalCents(productPrice, getSelectedAddedItems(groups), getSelectedMultipliedItems(groups))
            }
            // Requests a new preview with the chosen ids. premiumState and the dialog change only
            // inside the callback given to loadOrderPreviewInfo, so the stored selection moves
            // only when that callback is invoked.
            val onConfirm = { resultGroups: List<PremiumServiceSelectDialogOptionGroup> ->
                val addedAmountIdList = getSelectedAddedItems(resultGroups).map { it.id } //选中的加价配置Id列表
                val multipliedAmountIdList = getSelectedMultipliedItems(resultGroups).map { it.id } //选中的乘价配置Id列表
                viewModel.loadOrderPreviewInfo(addedAmountIdList, multipliedAmountIdList) {
                    premiumState.setSelectedAddedIds(addedAmountIdList)
                    premiumState.setSelectedMultipliedIds(multipliedAmountIdList)
                    premiumState.expanded = false
                }
            }
            PremiumServiceSelectDialog(expanded, onDismiss, groups, config, calculatePrice, onConfirm)
        }
    }

    @Composable
    fun renderBottomBar() {
        // Observed separately from the page so the pay button's enabled state follows the same
        // selection.
        val paymentSelection = viewModel.selectedPayMethod.observeAsState().value
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
        ) {
            val premiumState = viewModel.premiumState
            val premiumConfigs = premiumState.getServiceLevel()
            // The premium entrance is hidden when the order has a coupon code or the service level
            // is zero.
            if (!viewModel.hasCouponCode() && premiumConfigs > 0) {
                PremiumServiceSelectEntrance(
                    premiumConfigs,
                    premiumState.selectedCount,
                    horizontalPadding = 12,
                    onClick = { premiumState.expanded = true }
                )
            }
            LineSpacerPrimary()
            Box {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.total),
                        modifier = Modifier.padding(0.dp, 4.dp, 0.dp, 0.dp),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a3),
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = "",
                        modifier = Modifier.padding(2.dp, 4.dp, 0.dp, 0.dp),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // Shows the view model's payable amount, the same value passed to the balance
                    // check below.
                    Text(
                        text = viewModel.getPayableAmountCents().formatCurrencyValue(),
                        modifier = Modifier.padding(2.dp, 0.dp, 16.dp, 0.dp),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    // Disabled until a pay method is selected.
                    AppButtonMedium(
                        text = stringResource(R.string.pay),
                        enabled = paymentSelection != null,
                        contentPadding = PaddingValues(30.dp, 9.dp, 30.dp, 9.dp),
                        onClick = {
                            if (LoginManager.redirectToLoginIfNeeded()) {
                                return@AppButtonMedium
                            }
                            val agreementState = viewModel.agreementState
                            if (agreementState.getPaymentApi().agreements.isNotEmpty() && !agreementState.isAgreed()) {
                                agreementState.scrollToAgreement = true
                                showToast("请先同意相关协议")
                                return@AppButtonMedium
                            }
                            val orderId = viewModel.getPreviewResponse().product.previewOrderVersion!!
                            val productId = viewModel.getPreviewResponse().product.productId
                            val payChannel = paymentSelection?.payMethod?.methodType
                            if (payChannel != null) {
                                when (payChannel) {
                                    // Balance pay first lets BalanceChecker veto the payment; only
                                    // when it passes is the order created with the same arguments
                                    // as the other channels.
                                    PayChannel.E_PAY_BALANCE -> {
                                        if (!BalanceChecker.checkBalance(this@ConfirmOrderActivity, viewModel.getPreviewResponse().account, viewModel.getPayableAmountCents())) {
                                            return@AppButtonMedium
                                        }
                                        val showResaleTips = viewModel.getPreviewResponse().product.copyrightUse == ArtworkAuthorizationScope.ALL_COPYRIGHT
                                        val price = viewModel.getPreviewResponse().product.price!!
                                        viewModel.createOrder(productId, payChannel, orderId, price, showResaleTips)
                                    }
                                    PayChannel.ALIPAY, PayChannel.WE_CHAT, PayChannel.E_PAY_H5, PayChannel.BALANCE_PAY -> {
                                        val showResaleTips = viewModel.getPreviewResponse().product.copyrightUse == ArtworkAuthorizationScope.ALL_COPYRIGHT
                                        val price = viewModel.getPreviewResponse().product.price!!
                                        viewModel.createOrder(productId, payChannel, orderId, price, showResaleTips)
                                    }
                                    // For these channels the pay button does nothing. Because
                                    // .exhaustive uses this when as an expression, every
                                    // PayChannel value must be listed, so a new channel will not
                                    // compile until it gets a branch here.
                                    PayChannel.ANTOM, PayChannel.ALIPAY_CN_DM, PayChannel.ALIPAY_HK_DM -> Unit
                                }.exhaustive
                            }
                        }
                    )
                }
            }
        }
    }

    @Composable
    private fun renderPriceDetail() {
        // The three ServiceFeeFormatter calls below need a Context for string resources.
        val currentContext = LocalContext.current
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
        ) {
            val payOrderInfo = viewModel.getPreviewResponse().payOrderInfo
            val product = viewModel.getPreviewResponse().product
            val selectedCoupon = viewModel.couponsUIState.selectedCoupon.value
            val premiumState = viewModel.premiumState
            val couponName = selectedCoupon?.name?.takeIf { it.isNotBlank() }
            // This is the final price from the pay-order info, not the product's base price used
            // by the premium dialogs.
            val productPrice = payOrderInfo.productFinialPriceCents
            val selectedCount = premiumState.selectedCount
            // The description, rate and fee text all get the selected coupon, so they reflect the
            // discount once a coupon is chosen.
            val feeDescription = ServiceFeeFormatter.feeDescriptionText(
                currentContext, false, false, product.serviceFeeType, payOrderInfo.payRatePercents, null,
                selectedCoupon, selectedCoupon?.remark
            )
            val feeRate = ServiceFeeFormatter.feeRateText(
                currentContext, false, false, product.serviceFeeType, payOrderInfo.payRatePercents, null, selectedCoupon
            )
            val couponRemark = selectedCoupon?.remark
            val feeTip = ServiceFeeFormatter.serviceFeeText(
                currentContext, false, false, product.serviceFeeType, payOrderInfo.serviceFeeCents, null, selectedCoupon
            )
            val payableAmount = viewModel.getPayableAmountCents()
            // The coupon row appears only when the storeCoupon permission is exactly true; false
            // or null leaves couponContent null and the block shows no coupon row.
            val couponContent: (@Composable RowScope.() -> Unit)? =
                if (UserPermissions.storeCoupon.get() == true) {
                    {
                        // With no available coupons the row is plain disabled text, with no click
                        // to open the dialog.
                        if (viewModel.couponsUIState.hasNoAvailableCoupons()) {
                            Text(
                                text = stringResource(R.string.coupon_balance),
                                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.disabled),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        } else {
                            Row(
                                modifier = Modifier.clickableHuajia("", onClick = { viewModel.couponsUIState.expanded.value = true }),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                val availableCoupons = viewModel.couponsUIState.couponsByTab.value[AvailabilityStatus.AVAILABLE]
                                // Marks the selected coupon when it is the best of several available ones
                                if ((availableCoupons?.size ?: 0) > 1 && selectedCoupon != null) {
                                    // The best coupon is the available one with the highest
                                    // couponPriceCents, where null counts as 0. For example, with
                                    // prices 500, 800 and null the 800 coupon is best; on a tie,
                                    // maxByOrNull picks the first in the list.
                                    if (selectedCoupon.id == availableCoupons?.maxByOrNull { it.couponPriceCents ?: 0L }?.id) {
                                        Text(
                                            text = stringResource(R.string.coupon_best),
                                            modifier = Modifier
                                                .padding(0.dp, 0.dp, 4.dp, 0.dp)
                                                .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(2.dp))
                                                .padding(horizontal = 6.dp, vertical = 2.dp),
                                            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                            style = MaterialTheme.typography.labelSmall,
                                        )
                                    }
                                }
                                CouponSelector(
                                    couponsUIState = viewModel.couponsUIState
                                )
                            }
                        }
                    }
                } else {
                    null
                }
            // The selected premium count and the click that opens the price-detail dialog are
            // handed to the block, which lays out the whole price summary.
            OrderPriceDetailBlock(
                productPrice,
                selectedCount,
                { premiumState.priceDetailVisible = true },
                feeDescription,
                feeTip,
                payableAmount,
                couponContent = couponContent,
                couponRemark = couponRemark,
                couponName = couponName,
                serviceFeeRate = feeRate,
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
            )
        }
    }

    /**
     * Lays out a label on the left and, on the right, the value followed by trailing content; a
     * null value leaves only the trailing content.
     */
    @Composable
    private fun ProductParamItem(
        label: String,
        value: String?,
        color: Color = MaterialTheme.colorScheme.onSurface,
        trailing: @Composable () -> Unit = {},
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = label,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a2),
                style = MaterialTheme.typography.bodyMedium,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (value != null) {
                    Text(
                        text = value,
                        color = color,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                trailing()
            }
        }
    }

    /**
     * 购买详情
     * */
    @Composable
    private fun renderOrderDetail() {
        Box(modifier = Modifier.background(MaterialTheme.colorScheme.surface)) {
            Column(modifier = Modifier.padding(12.dp, 16.dp, 12.dp, 8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Spacer(modifier = Modifier.width(24.dp))
                    UserName(
                        viewModel.getPreviewResponse().seller.toBasicUser(),
                        MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        Modifier.padding(8.dp, 0.dp, 0.dp, 0.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                val order = viewModel.getPreviewResponse().product
                Row(
                    modifier = Modifier.padding(0.dp, 12.dp, 0.dp, 12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Box {
                        // The product type tag is drawn in the same Box, so it overlays the cover
                        // image.
                        AppImage(null, url = order.coverImage.url, width = 64.dp, height = 64.dp)
                        ProductTypeTag(order.type)
                    }
                    Column(modifier = Modifier.padding(12.dp, 0.dp, 0.dp, 0.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            ProductLabel(order.categoryTags, Modifier.padding(0.dp, 0.dp, 2.dp, 0.dp))
                            Text(
                                text = order.name,
                                color = MaterialTheme.colorScheme.onSurface,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                style = MaterialTheme.typography.titleSmall,
                            )
                        }
                        Text(
                            text = order.price!!.formatCurrency(),
                            modifier = Modifier.padding(0.dp, 8.dp, 0.dp, 0.dp),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a2),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(MaterialTheme.colorScheme.background)
                )
                Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))
                // The help icon and bubble appear only when the spec tip is not blank; a null tip
                // counts as blank.
                ProductParamItem(stringResource(R.string.order_spec), order.typeDescription) {
                    val specTip = order.typeExplainTip ?: ""
                    if (specTip.isBlank()) {
                        return@ProductParamItem
                    }
                    // remember keeps the bubble's open state across recompositions of this row.
                    val tipExpanded = remember { mutableStateOf(false) }
                    AppBubble(
                        tipExpanded,
                        ArrowDirection.BOTTOM_R2L,
                        18.dp,
                        2.dp,
                        18.dp,
                        bubbleContent = { Text(specTip) },
                        anchor = {
                            AppIconButton(
                                icon = R.drawable.ic_help,
                                padding = PaddingValues(start = 2.dp),
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                                onClick = { tipExpanded.value = !specTip.isBlank() },
                            )
                        }
                    )
                }
                ProductParamItem(stringResource(R.string.order_delivery_time), order.getDeliveryDescription())
                // A null remark becomes an empty string, so the row still shows, unlike a null
                // value, which would leave the value out.
                ProductParamItem(stringResource(R.string.order_remark), order.workStepDesc ?: "")
            }
            SellerNoticeCard(
                null,
                24.dp,
                contentPadding = PaddingValues(start = 12.dp, top = 16.dp),
                title = null,
                expandable = true,
            )
        }
    }

    @Composable
    private fun renderDeliveryStagesDetail() {
        // Without delivery stages the whole section is skipped, heading and tip included.
        val deliveryStages = viewModel.getPreviewResponse().product.deliveryStages
        if (deliveryStages == null) {
            return
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(12.dp, 12.dp, 12.dp, 4.dp),
        ) {
            Text(
                text = stringResource(R.string.delivery_stages),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                text = stringResource(R.string.delivery_stages_tip),
                modifier = Modifier.padding(0.dp, 6.dp, 0.dp, 0.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a4),
                style = MaterialTheme.typography.bodySmall,
            )
            DeliveryStageList(
                deliveryStages = deliveryStages,
                totalPriceCents = viewModel.getPreviewResponse().product.price ?: 0L,
            )
        }
    }

    @Composable
    fun renderAgreementBlock() {
        // Nothing is shown when the payment API lists no agreements, matching the pay button,
        // which then never asks for agreement.
        val agreementState = viewModel.agreementState
        if (agreementState.getPaymentApi().agreements.isEmpty()) {
            return
        }
        val currentContext = LocalContext.current
        val checked = agreementState.isAgreed()
        AgreementsCheckBar(
            agreementState.getPaymentApi().agreements,
            checked,
            { agreementState.setAgreed(!checked) },
            { agreement ->
                WebNavigator.open(
                    currentContext,
                    agreementState.buildAgreementUrl(agreement.url, viewModel.getPreviewResponse().product.productId),
                    agreement.titleForRoutingToWeb ?: agreement.name,
                )
            }
        )
    }
}
