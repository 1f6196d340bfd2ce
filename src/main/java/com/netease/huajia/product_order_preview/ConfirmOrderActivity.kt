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
import ui.bubble.AppBubble
import ui.bubble.ArrowDirection
import app.button2.AppButton
import app.button2.AppIconButton
import clickguard.AccountGuard
import clickutil.appClickable
import compose.withAlpha
import com.netease.huajia.products.model.PremiumService
import com.netease.huajia.products.model.toTrackingCategory
import com.netease.huajia.route.ChatRouter
import configvalue.current
import coupon.dialog.CouponsDialog
import couponstatus.CouponStatus
import app.coupon.ui.CouponSelector
import app.common.formatCurrency
import app.common.formatCurrencyValue
import imageui.AppImage
import imageui.SellerNoticeCard
import kotlinx.coroutines.launch
import app.dialog.AppLoadingDialog
import app.nav.ActivityNavigator
import product.orders.dialog.PayOrderSuccessDialog
import product.orders.dialog.PremiumServiceSelectDialog
import product.orders.dialog.PremiumServiceSelectDialogOptionGroup
import product.orders.dialog.PremiumServiceSelectEntrance
import product.orders.dialog.ProductPriceDetailDialog
import ordercomponents.fixedPriceItemOf
import ordercomponents.multipliedPriceItemOf
import orderres.R
import io.BuyerScheduleTipsDialog
import io.OrderPriceDetailBlock
import io.RealNameAuthTipDialog
import app.pay3.PayChannel
import paychannel.firstEnabledPayMethod
import paydialog.PayConfirmDialog
import app.pay2.BalanceChecker
import payment.BankCardRouter
import pay.ui.PayMethodLayout
import paymethod.PayMethodLayoutDefaults
import paymethod.createSelection
import pay.ui.toPayMethodItems
import order.preview.args.OrderPreviewArgs
import productui.DeliveryStageList
import productui.OrderFailureDialog
import productui.ProductLabel
import products.ui.ProductTypeTag
import productui.RealNameRequiredDialog
import remoteconfig.RemoteConfig
import app.route.AuthRouter
import app.route.BuyerScheduleNavigator
import app.route.PayResultArgs
import app.route.WebNavigator
import app.layout.AppScaffold
import app.order2.ServiceFeeFormatter
import app.ui.spacer.LineSpacerPrimary
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import app.util.format.TimeFormatter
import app.common.showToast
import app.tracking.EventTracker
import tracking.PurchaseType
import app.text2.UserName
import whenutil.exhaustive

class ConfirmOrderActivity : AlertActivity() {

    override val needLogin: Boolean = false

    private val viewModel by viewModels<OrderPreviewViewModel>()

    private val args by lazy { ActivityNavigator.getArgs<OrderPreviewArgs>(intent) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initialize(args)
        setContent {
            AppTheme {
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
                LaunchedEffect(Unit) {
                    viewModel.loadCoupons()
                }
                val scrollToAgreement = viewModel.agreementState.scrollToAgreement
                // Scrolls to the agreements at the bottom when the user tries to pay without agreeing
                LaunchedEffect(scrollToAgreement) {
                    if (scrollToAgreement) {
                        scope.launch { scrollState.animateScrollTo(scrollState.maxValue) }
                        viewModel.agreementState.scrollToAgreement = false
                    }
                }
            }
            uiScope.launch {
                viewModel.observeEvents()
            }
        }
        firstEnabledPayMethod(viewModel.orderPreview.payMethods)?.let { payMethod ->
            val bankcard = viewModel.orderPreview.payAccount.bankcards?.firstOrNull()
            val selectedPayMethod = createSelection(payMethod, bankcard?.payId)
            selectedPayMethod?.let {
                viewModel.payMethodState.value = it
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.lastPayMethod.methodType == PayChannel.ALIPAY) {
            return
        }
        checkOrderStatus()
    }

    private fun checkOrderStatus() {
        uiScope.launch {
            val result = viewModel.checkOrderStatus()
            if (result) {
                val deliveryCycle = viewModel.orderPreview.product.deliveryDays?.let {
                    TimeFormatter.formatDays(it)
                }
                val orderAmount = viewModel.getPayableAmountCents().formatCurrencyValue().toDouble()
                EventTracker.logShopDetailsViewTime(
                    this@ConfirmOrderActivity,
                    orderAmount = orderAmount,
                    deliveryCycle = if (deliveryCycle != null && deliveryCycle.length > 0) deliveryCycle.toInt() else null,
                )
                EventTracker.logOrderPaid(
                    this@ConfirmOrderActivity,
                    orderId = viewModel.orderPreview.product.previewOrderVersion,
                    orderAmount = orderAmount,
                    source = args.source,
                    sourceIndex = args.sourceIndex,
                    category = viewModel.orderPreview.product.type.toTrackingCategory(),
                    purchaseType = if (viewModel.premiumState.selectedAddedIds.isEmpty() && viewModel.premiumState.selectedMultipliedIds.isEmpty()) {
                        PurchaseType.NORMAL
                    } else {
                        PurchaseType.PREMIUM_SERVICE
                    },
                    traceId = args.traceId,
                )
            }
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
        val paymentSelection = viewModel.payMethodState.observeAsState().value
        Box(modifier = modifier) {
            Column(modifier = Modifier.fillMaxHeight()) {
                renderDivider()
                renderOrderDetail()
                renderDivider()
                renderDeliveryStagesDetail()
                renderDivider()
                renderPriceDetail()
                renderDivider()
                val payMethodItems = viewModel.orderPreview.payMethods.toPayMethodItems(viewModel.orderPreview.payAccount)
                PayMethodLayout(
                    payMethodItems,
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
                    onBindCard = { BankCardRouter.bindCard(it) },
                    onSelected = { viewModel.payMethodState.value = it },
                )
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
        val successDialogFlag = viewModel.successDialogFlag
        val payConfirmDialogFlag = viewModel.payConfirmDialogFlag
        val realNameDialogFlag = viewModel.realNameDialogFlag
        AppLoadingDialog(
            isLoading = viewModel.loadingFlag.value,
            text = "",
            onCancel = {
                viewModel.updateLoading(false)
            }
        )
        PayOrderSuccessDialog(
            showDialog = successDialogFlag,
            onContactSeller = { ChatRouter.openEditNote(this, viewModel.orderPreview.seller.uid) },
            onViewOrder = {
                val data = Intent()
                ActivityNavigator.putResult(data, PayResultArgs(true))
                setResult(RESULT_OK, data)
                finish()
            }
        )
        PayConfirmDialog(
            showDialog = payConfirmDialogFlag,
            onPaid = { checkOrderStatus() },
            onPayProblem = { viewModel.cancelPayConfirm() },
        )
        RealNameAuthTipDialog(
            showDialog = realNameDialogFlag,
            onRealNameAuth = { AuthRouter.start(host, AuthRouter.AuthType.REAL_NAME_AUTH) },
            onDismiss = { viewModel.realNameDialogFlag.value = false },
        )
        RealNameRequiredDialog(
            showDialog = viewModel.realNameRequiredDialogFlag,
            message = viewModel.realNameRequiredMessage.value,
            onRealNameAuth = { AuthRouter.start(host, AuthRouter.AuthType.REAL_NAME_AUTH) },
        )
        OrderFailureDialog(
            showDialog = viewModel.failureDialogFlag,
            message = viewModel.failureMessage.value,
        )
        CouponsDialog(
            visible = viewModel.couponsUIState.showSheet.value,
            onDismiss = { viewModel.couponsUIState.showSheet.value = false },
            state = viewModel.couponsUIState
        )
        BuyerScheduleTipsDialog(
            showDialog = viewModel.scheduleTipsDialogFlag,
            onViewSchedule = { BuyerScheduleNavigator.open(this) },
            onContactSeller = { ChatRouter.openEditNote(this, viewModel.orderPreview.seller.uid) },
            onViewOrder = {
                val data = Intent()
                ActivityNavigator.putResult(data, PayResultArgs(true))
                setResult(RESULT_OK, data)
                finish()
            }
        )
        val premiumState = viewModel.premiumState
        val productPrice = viewModel.orderPreview.product.price!!
        val priceDetailVisible = premiumState.priceDetailVisible
        val priceDetailItems = premiumState.selectedAddedItems.map { fixedPriceItemOf(it) } +
            premiumState.selectedMultipliedItems.map { multipliedPriceItemOf(it) }
        val finalPriceCents = viewModel.orderPreview.payOrderInfo.productFinialPriceCents
        val priceDescription = PremiumService.describePrice(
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
        val service = premiumState.service
        if (premiumState.count > 0) {
            val addedItems = service?.addedAmountItems ?: emptyList()
            val multipliedItems = service?.multipliedAmountItems ?: emptyList()
            val getSelectedAddedItems = { optionGroups: List<PremiumServiceSelectDialogOptionGroup> ->
                val selectedOptions = optionGroups.find { it.id == "fixed" }
                    ?.options?.filter { it.selected } ?: emptyList()
                addedItems.filter { item -> selectedOptions.any { it.id == item.content.id } }
            }
            val getSelectedMultipliedItems = { optionGroups: List<PremiumServiceSelectDialogOptionGroup> ->
                val selectedOptions = optionGroups.find { it.id == "multiplied" }
                    ?.options?.filter { it.selected } ?: emptyList()
                multipliedItems.filter { item -> selectedOptions.any { it.id == item.option.id } }
            }
            val expanded = premiumState.expanded
            val onDismiss = { premiumState.expanded = false }
            val fixedGroup = addedItems.takeIf { it.isNotEmpty() }?.let { items ->
                PremiumServiceSelectDialogOptionGroup(
                    "fixed",
                    stringResource(premiumres.R.string.premium_fixed),
                    true,
                    items.map { item ->
                        PremiumServiceSelectDialogOptionGroup.Option(
                            item.content.id,
                            item.name,
                            item.amountCents.formatCurrency(),
                            premiumState.selectedAddedItems.any { it.content == item.content }
                        )
                    }
                )
            }
            val multipliedGroup = multipliedItems.takeIf { it.isNotEmpty() }?.let { items ->
                PremiumServiceSelectDialogOptionGroup(
                    "multiplied",
                    stringResource(premiumres.R.string.premium_multiplied),
                    false,
                    items.map { item ->
                        PremiumServiceSelectDialogOptionGroup.Option(
                            item.option.id,
                            item.title,
                            item.formatRatio(),
                            premiumState.selectedMultipliedItems.any { it.option == item.option }
                        )
                    }
                )
            }
            val groups = listOfNotNull(fixedGroup, multipliedGroup)
            val config = viewModel.orderPreview.product.premiumServiceConfig
            val calculatePrice = { groups: List<PremiumServiceSelectDialogOptionGroup> ->
                PremiumService.calculatePrice(productPrice, getSelectedAddedItems(groups), getSelectedMultipliedItems(groups))
            }
            val onConfirm = { resultGroups: List<PremiumServiceSelectDialogOptionGroup> ->
                val addedAmountIdList = getSelectedAddedItems(resultGroups).map { it.content } //选中的加价配置Id列表
                val multipliedAmountIdList = getSelectedMultipliedItems(resultGroups).map { it.option } //选中的乘价配置Id列表
                viewModel.calculatePremium(addedAmountIdList, multipliedAmountIdList) {
                    premiumState.selectedAddedIds = addedAmountIdList
                    premiumState.selectedMultipliedIds = multipliedAmountIdList
                    premiumState.expanded = false
                }
            }
            PremiumServiceSelectDialog(expanded, onDismiss, groups, config, calculatePrice, onConfirm)
        }
    }

    @Composable
    fun renderBottomBar() {
        val paymentSelection = viewModel.payMethodState.observeAsState().value
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
        ) {
            val premiumState = viewModel.premiumState
            val premiumConfigs = premiumState.count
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
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.tertiary),
                        style = AppTheme.typography.body14m,
                    )
                    Text(
                        text = "",
                        modifier = Modifier.padding(2.dp, 4.dp, 0.dp, 0.dp),
                        color = AppTheme.colorScheme.primary,
                        style = AppTheme.typography.body12m,
                    )
                    Text(
                        text = viewModel.getPayableAmountCents().formatCurrencyValue(),
                        modifier = Modifier.padding(2.dp, 0.dp, 16.dp, 0.dp),
                        color = AppTheme.colorScheme.primary,
                        style = AppTheme.typography.title20b,
                    )
                    AppButton(
                        text = stringResource(R.string.pay),
                        enabled = paymentSelection != null,
                        contentPadding = PaddingValues(30.dp, 9.dp, 30.dp, 9.dp),
                        onClick = {
                            if (AccountGuard.requireLogin()) {
                                return@AppButton
                            }
                            val agreementState = viewModel.agreementState
                            if (agreementState.checkState.agreements.isNotEmpty() && !agreementState.checkState.checked) {
                                agreementState.scrollToAgreement = true
                                showToast("请先同意相关协议")
                                return@AppButton
                            }
                            val orderId = viewModel.orderPreview.product.previewOrderVersion
                            val payChannel = paymentSelection?.payMethod?.methodType
                            if (payChannel != null) {
                                when (payChannel) {
                                    PayChannel.E_PAY_BALANCE -> {
                                        if (!BalanceChecker.check(this, viewModel.orderPreview.payAccount, viewModel.getPayableAmountCents())) {
                                            return@AppButton
                                        }
                                        val showResaleTips = viewModel.orderPreview.product.copyrightUse == ArtworkAuthorizationScope.ALL_COPYRIGHT
                                        val price = viewModel.orderPreview.product.price!!
                                        val authorizationDetail = viewModel.orderPreview.product.copyrightUseDesc!!
                                        viewModel.payWithCode(orderId, payChannel, authorizationDetail, price, showResaleTips)
                                    }
                                    PayChannel.ALIPAY, PayChannel.WE_CHAT, PayChannel.E_PAY_H5, PayChannel.BALANCE_PAY -> {
                                        val showResaleTips = viewModel.orderPreview.product.copyrightUse == ArtworkAuthorizationScope.ALL_COPYRIGHT
                                        val price = viewModel.orderPreview.product.price!!
                                        val authorizationDetail = viewModel.orderPreview.product.copyrightUseDesc!!
                                        viewModel.payWithCode(orderId, payChannel, authorizationDetail, price, showResaleTips)
                                    }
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
        val currentContext = LocalContext.current
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
        ) {
            val payOrderInfo = viewModel.orderPreview.payOrderInfo
            val product = viewModel.orderPreview.product
            val selectedCoupon = viewModel.couponsUIState.selectedCoupon.value
            val premiumState = viewModel.premiumState
            val couponName = selectedCoupon?.couponName?.takeIf { it.isNotBlank() }
            val productPrice = payOrderInfo.productFinialPriceCents
            val selectedCount = premiumState.selectedCount
            val feeDescription = ServiceFeeFormatter.feeDescriptionText(
                currentContext, false, false, product.serviceFeeType, payOrderInfo.moneyCents, null,
                selectedCoupon, selectedCoupon?.remark
            )
            val feeRate = ServiceFeeFormatter.feeRateText(
                false, false, product.serviceFeeType, payOrderInfo.serviceFeeCents, null, selectedCoupon
            )
            val couponRemark = selectedCoupon?.remark
            val feeTip = ServiceFeeFormatter.feeTipText(
                currentContext, false, false, product.serviceFeeType, payOrderInfo.serviceFeeCents, null, selectedCoupon
            )
            val payableAmount = viewModel.getPayableAmountCents()
            val couponContent: (@Composable RowScope.() -> Unit)? =
                if (RemoteConfig.couponEnabled.current() == true) {
                    {
                        if (viewModel.couponsUIState.showBalance.value) {
                            Text(
                                text = stringResource(R.string.coupon_balance),
                                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.disabled),
                                style = AppTheme.typography.body14r,
                            )
                        } else {
                            Row(
                                modifier = Modifier.appClickable("", onClick = { viewModel.couponsUIState.showSheet.value = true }),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                val availableCoupons = viewModel.couponsUIState.couponsByStatus.value[CouponStatus.AVAILABLE]
                                // Marks the selected coupon when it is the best of several available ones
                                if ((availableCoupons?.size ?: 0) > 1 && selectedCoupon != null) {
                                    if (selectedCoupon.id == viewModel.couponsUIState.bestCouponId) {
                                        Text(
                                            text = stringResource(R.string.coupon_best),
                                            modifier = Modifier
                                                .padding(0.dp, 0.dp, 4.dp, 0.dp)
                                                .background(AppTheme.colorScheme.primaryVariants.container, RoundedCornerShape(2.dp))
                                                .padding(horizontal = 6.dp, vertical = 2.dp),
                                            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.medium),
                                            style = AppTheme.typography.caption10r,
                                        )
                                    }
                                }
                                CouponSelector(
                                    state = viewModel.couponsUIState
                                )
                            }
                        }
                    }
                } else {
                    null
                }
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
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.secondary),
                style = AppTheme.typography.body14r,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (value != null) {
                    Text(
                        text = value,
                        color = color,
                        style = AppTheme.typography.body14r,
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
                        viewModel.orderPreview.seller.user,
                        MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.medium),
                        Modifier.padding(8.dp, 0.dp, 0.dp, 0.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.typography.body14r,
                    )
                }
                val order = viewModel.orderPreview.product
                Row(
                    modifier = Modifier.padding(0.dp, 12.dp, 0.dp, 12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Box {
                        AppImage(null, url = order.cover.url, width = 64.dp, height = 64.dp)
                        ProductTypeTag(order.type)
                    }
                    Column(modifier = Modifier.padding(12.dp, 0.dp, 0.dp, 0.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            ProductLabel(order.label, Modifier.padding(0.dp, 0.dp, 2.dp, 0.dp))
                            Text(
                                text = order.name,
                                color = MaterialTheme.colorScheme.onSurface,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                style = AppTheme.typography.body14m,
                            )
                        }
                        Text(
                            text = order.price!!.formatCurrency(),
                            modifier = Modifier.padding(0.dp, 8.dp, 0.dp, 0.dp),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.secondary),
                            style = AppTheme.typography.title16b,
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
                ProductParamItem(stringResource(R.string.order_spec), order.specName) {
                    val specTip = order.specTip ?: ""
                    if (specTip.isBlank()) {
                        return@ProductParamItem
                    }
                    val tipExpanded = remember { mutableStateOf(false) }
                    AppBubble(
                        specTip,
                        tipExpanded,
                        ArrowDirection.BOTTOM_R2L,
                        18.dp,
                        2.dp,
                        18.dp,
                        content = {
                            AppIconButton(
                                icon = iconres.R.drawable.ic_help,
                                padding = PaddingValues(start = 2.dp),
                                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.high),
                                onClick = { tipExpanded.value = !specTip.isBlank() },
                            )
                        }
                    )
                }
                ProductParamItem(stringResource(R.string.order_delivery_time), order.deliveryDesc())
                ProductParamItem(stringResource(R.string.order_remark), order.extraDesc ?: "")
            }
            SellerNoticeCard(
                viewModel.orderPreview.seller.notice,
                24.dp,
                contentPadding = PaddingValues(start = 12.dp, top = 16.dp),
                title = viewModel.orderPreview.seller.noticeTitle,
                expandable = true,
            )
        }
    }

    @Composable
    private fun renderDeliveryStagesDetail() {
        val deliveryStages = viewModel.orderPreview.product.deliveryStages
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
                style = AppTheme.typography.body14m,
            )
            Text(
                text = stringResource(R.string.delivery_stages_tip),
                modifier = Modifier.padding(0.dp, 6.dp, 0.dp, 0.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.quaternary),
                style = AppTheme.typography.body12r,
            )
            DeliveryStageList(
                deliveryStages = deliveryStages,
                totalPriceCents = viewModel.orderPreview.product.totalPriceCents,
            )
        }
    }

    @Composable
    fun renderAgreementBlock() {
        val agreementState = viewModel.agreementState
        if (agreementState.checkState.agreements.isEmpty()) {
            return
        }
        val currentContext = LocalContext.current
        val checked = agreementState.checkState.checked
        AgreementsCheckBar(
            agreementState.checkState.agreements,
            checked,
            { agreementState.checkState.checked = !checked },
            { agreement ->
                WebNavigator.open(
                    currentContext,
                    agreementState.buildAgreementUrl(agreement.url, viewModel.orderPreview.product.previewOrderVersion),
                    agreement.name,
                    agreementTitle = agreement.titleForRoutingToWeb,
                    copyrightContractTitle = agreement.titleForRoutingToWeb,
                )
            }
        )
    }
}
