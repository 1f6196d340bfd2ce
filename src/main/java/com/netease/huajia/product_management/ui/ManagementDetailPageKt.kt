/*
 * Builds the seller's product management detail screen in Compose, with all state held by
 * ProductManageDetailViewModel. ManagementDetailPage wraps the body in a scaffold: the top bar
 * shows the page title, the bottom bar appears once a product is present, and the body is driven
 * by AppLoadableSync, which calls initProductManageDetail with the view model's productId.
 * PageContent lays out a lazy list: a product info block, then a sticky step guide bar, then the
 * form for the current listing step. A text-check result dialog is drawn over the page whenever
 * the view model's helper reports it visible.
 */
package com.netease.huajia.product_management.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import appbar.AppTopBar
import appbar.AppTopBarDefaultTitle
import app.button2.AppButtonMedium
import app.button2.AppIconButton
import app.button2.AppUpIcon
import com.netease.huajia.product_management.model.ProductManageTab
import com.netease.huajia.product_management.network.ProductResp
import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.products.model.isRoll
import com.netease.huajia.products.model.isAuction
import product.manage.ProductManageDetailViewModel
import product.manage.StringResources
import product.manage.ProductIcons
import kotlinx.coroutines.launch
import app.productlisting.ui.OvsTag
import app.productlisting.ui.TextCheckResultDialog
import app.productlisting.ui.StepOnePageContent
import app.productlisting.ui.StepTwoPageContent
import app.route.OrderRoutes
import app.layout.AppLoadableSync
import app.layout.AppScaffold
import app.ui.divider.ListDivider
import product.listing.ProductListingStep.STEP_ONE
import product.listing.ProductListingStep.STEP_TWO
import app.textcheck.TextCheckScene
import product.management.ui.ProductAuditTipsBlock
import product.management.ui.ManagementAuditAndNavigationBar
import product.management.ui.ProductCardForDetail
import product.management.ui.ProductManagementGuideBar
import product.management.ui.TipBar

/**
 * The default viewModel() resolves the view model from the nearest ViewModelStoreOwner. That
 * instance is passed on to PageContent, so both read the same state.
 */
@Composable
internal fun ManagementDetailPage(
    onBackClicked: () -> Unit,
    viewModel: ProductManageDetailViewModel = viewModel()
) {
    val context = LocalContext.current
    // A blank title makes the title slot return early, so neither the overseas tag nor any text is
    // drawn.
    AppScaffold(
        topBar = {
            AppTopBar(
                title = {
                    val title = viewModel.pageTitle(true)
                    if (title.isBlank()) return@AppTopBar
                    if (viewModel.isOverseas) {
                        // The 2dp end padding separates the tag from the title text that follows
                        // it.
                        OvsTag(modifier = Modifier.padding(0.dp, 0.dp, 2.dp, 0.dp))
                    }
                    AppTopBarDefaultTitle(title)
                },
                navigationIcon = {
                    AppUpIcon(onClick = onBackClicked)
                }
            )
        },
        bottomBar = {
            val value = viewModel._productState.value
            if (value != null) {
                // Composed only while _productState holds a product. Auction products hide the
                // page icon and roll products hide the submit button. Tapping the icon stores the
                // current product in routeDetailEvent, which the view model observes.
                BottomBar(
                    isIconHidden = value.productType.isAuction,
                    showSubmitButton = !value.productType.isRoll,
                    onIconClick = { viewModel.routeDetailEvent.value = value },
                    onSubmitClick = {
                        // A changed title or description of overseas goods is reviewed first.
                        if (viewModel.needsTextReview(context)) return@BottomBar
                        viewModel.productDetailState.showSubmitConfirmDialog.value = true
                    }
                )
            }
        }
    ) { paddingValues ->
        val state = viewModel.productDetailState.loadingState.value
        // A null error message is passed as an empty string.
        AppLoadableSync(
            state = state,
            updateState = {
                viewModel.productDetailState.loadingState.value = it
            },
            performLoad = {
                viewModel.initProductManageDetail(viewModel.productId)
            },
            errorWithRetryText = viewModel.productDetailState.loadingError ?: "",
        ) {
            // The scaffold's padding keeps the list clear of both bars. PageContent itself draws
            // nothing until a product is set.
            PageContent(Modifier.padding(paddingValues), viewModel)
        }
    }

    // Review result for the edited title or description
    val translatorState = viewModel.textCheckHelper
    // A visible dialog with a null result draws nothing, because of the check further down.
    if (translatorState.isDialogVisible()) {
        val translation = translatorState.result
        // Only the product name and description scenes can come from this page. Any other scene
        // throws, so a new TextCheckScene value must be handled here or the branch will crash. A
        // null result gives null text and draws nothing.
        val text = when (translation?.scene) {
            null -> null
            // The dialog is given the view model's current edited value for the field, not text
            // taken from the check result.
            TextCheckScene.PRODUCT_NAME -> viewModel.title.value
            TextCheckScene.PRODUCT_DESC -> viewModel.description.value
            TextCheckScene.IM_MESSAGE,
            TextCheckScene.USER_INTRO,
            TextCheckScene.ORDER_REVIEW_OVS,
            TextCheckScene.PRODUCT_INQUIRY_DESC ->
                throw IllegalStateException("Unexpected scene: ${translation?.scene}")
        }
        // The dialog is shown only when a result exists.
        if (translation != null) {
            // Dismissing goes through the helper, which controls whether this block is composed
            // again.
            TextCheckResultDialog(
                translation,
                text,
                onDismiss = {
                    viewModel.textCheckHelper.dismiss()
                }
            )
        }
    }
}

/**
 * The two flags are independent. With both false, only the divider and an empty padded row remain.
 */
@Composable
internal fun BottomBar(
    isIconHidden: Boolean,
    showSubmitButton: Boolean,
    onIconClick: () -> Unit = {},
    onSubmitClick: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
    ) {
        ListDivider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp, 8.dp, 12.dp, 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Hidden for auction products. The icon is not replaced by a spacer, so the submit row
            // simply starts further left.
            if (!isIconHidden){
                AppIconButton(
                    icon = ProductIcons.productPage,
                    color = MaterialTheme.colors.onSurface,
                    onClick = onIconClick
                )
            }
            // The inner row's weight(1f) takes all remaining width and Arrangement.End pins the
            // button to the right edge, whether or not the icon is present.
            if (showSubmitButton){
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(8.dp, 0.dp, 0.dp, 0.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ){
                    AppButtonMedium(
                        text = stringResource(id = StringResources.detailSubmit),
                        onClick = onSubmitClick
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PageContent(
    modifier: Modifier,
    viewModel: ProductManageDetailViewModel = viewModel()
) {
    val context = LocalContext.current
    // Returns early and composes nothing while the product is still null.
    val product = viewModel._productState.value?:return
    val scope = rememberCoroutineScope()
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
    ) {
        // 商品信息卡片
        item(contentType = 0) {
            ProductInfoBlock(
                product,
                viewModel.isOverseas,
                tabs = viewModel._extrasState.value?.productManageTabs,
                onClick = { viewModel.routeProductDetail() },
            ) {
                // The data page opens only after the extras have loaded. Before that, tapping this
                // action does nothing.
                viewModel._extrasState.value?.let { extrasState ->
                    ProductDataActivity.start(context, ProductResp(product, extrasState), viewModel.isOverseas)
                }
            }
            Spacer(modifier = Modifier.fillMaxWidth().height(16.dp))
        }

        // 吸顶标题
        stickyHeader(contentType = 2) {
            ProductManagementGuideBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                currentManagerStep = viewModel.pageState.pageStep.value,
                onStepClick = {
                    scope.launch {
                        // The step flips only when the current step's check returns true: STEP_ONE
                        // goes to STEP_TWO and STEP_TWO goes back to STEP_ONE. A failed check
                        // leaves the step unchanged.
                        when(viewModel.pageState.pageStep.value){
                                STEP_ONE -> if (viewModel.checkFillingInfoForStepOne(context)) viewModel.pageState.pageStep.value = STEP_TWO
                                STEP_TWO -> {
                                    if (viewModel.checkFillingInfoForStepTwo(context)){
                                        viewModel.pageState.pageStep.value = STEP_ONE
                                    }
                                }
                        }
                    }
                }
            )
        }

        item(contentType = 3) {
            Surface {
                // Reading pageStep here makes this item recompose with the other step's form
                // whenever the guide bar changes it.
                when (viewModel.pageState.pageStep.value) {
                    STEP_ONE -> StepOnePageContent(viewModel = viewModel)
                    STEP_TWO -> StepTwoPageContent(viewModel = viewModel)
                }
            }
        }
    }
}

/**
 * The caller passes the overseas flag as isEditMode. The clickable modifier is always attached,
 * and a null onClick makes a tap do nothing.
 */
@Composable
private fun ProductInfoBlock(
    seller: ProductForSeller,
    isEditMode: Boolean,
    onClick: (() -> Unit)? = null,
    tabs: List<ProductManageTab>?,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    Column(modifier = Modifier
        .fillMaxWidth()
        .clickable { onClick?.invoke() }
        .background(MaterialTheme.colors.surface)) {
        // Shows the seller's restock notice count and unpaid order count for this product.
        TipBar(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.5.dp), seller.replenishNoticeNum, seller.unpaidOrdersCount)
        ProductCardForDetail(seller, isEditMode, Modifier)

        ProductAuditTipsBlock(
            modifier = Modifier.padding(12.dp,0.dp),
            status = seller.auditStatus,
            reason = seller.auditReason
        )

        // The first action opens the product data page. The second opens orders for this product
        // id with the same flag passed as isEditMode.
        ManagementAuditAndNavigationBar(
            seller = seller,
            tabs = tabs,
            onFirst = onNavigationClick,
            onSecond = {
                OrderRoutes.openProductRelatedOrders(context, seller.id, isEditMode)
            })


    }}
