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
import buttons.AppButtonMedium
import app.button2.AppIconButton
import app.button2.AppUpIcon
import com.netease.huajia.product_management.model.ProductManageTab
import com.netease.huajia.product_management.network.ProductResp
import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.products.model.isRoll
import product.manage.ProductManageDetailViewModel
import detail.StringResources
import drawables.Drawables
import kotlinx.coroutines.launch
import listing.EditingBadge
import app.productlisting.ui.ProductTranslationPage
import app.productlisting.ui.StepOnePageContent
import app.productlisting.ui.StepTwoPageContent
import app.route.OrderRoutes
import scaffold.AppLoadableSync
import app.layout.AppScaffold
import spacers.AppDivider
import product.listing.ProductListingStep.STEP_ONE
import product.listing.ProductListingStep.STEP_TWO
import translation.TranslationScene
import widgets.AuditTipsBlock
import product.management.ui.ManagementAuditAndNavigationBar
import product.management.ui.ProductCardForDetail
import product.management.ui.ProductManagementGuideBar
import product.management.ui.TipBar

@Composable
internal fun ManagementDetailPage(
    onBackClicked: () -> Unit,
    viewModel: ProductManageDetailViewModel = viewModel()
) {
    AppScaffold(
        topBar = {
            AppTopBar(
                title = {
                    val title = viewModel.displayTitle(true)
                    if (title.isBlank()) return@AppTopBar
                    if (viewModel.isEditMode) {
                        EditingBadge(modifier = Modifier.padding(0.dp, 0.dp, 2.dp, 0.dp))
                    }
                    AppTopBarDefaultTitle(title)
                },
                navigation = {
                    AppUpIcon(onClick = onBackClicked)
                }
            )
        },
        bottomBar = {
            val value = viewModel.productState.value
            if (value != null) {
                // The bar is drawn only once product state is non-null. Auctionable products hide
                // the icon, and roll products get no submit button.
                BottomBar(
                    isIconHidden = value.isAuctionable,
                    showSubmitButton = !value.productType.isRoll,
                    onIconClick = { viewModel.routeDetailEvent.send(value) },
                    onSubmitClick = {
                        if (viewModel.isEditMode) {
                            // Title is checked before description, and the handler returns early,
                            // so a single click opens at most one translation prompt. Loading is
                            // not set while a changed text still awaits translation.
                            if (viewModel.originalTitle != viewModel.titleInput.value) {
                                viewModel.translatorState.showTitle.value = true
                                viewModel.setTitleSummary(viewModel.titleInput.value)
                                return@BottomBar
                            }
                            // Reached only when the title matches its original, so a description
                            // prompt never overlaps a title prompt.
                            if (viewModel.originalDesc != viewModel.descInput.value) {
                                viewModel.translatorState.showDesc.value = true
                                viewModel.setDescriptionSummary(viewModel.descInput.value)
                                return@BottomBar
                            }
                        }
                        viewModel.pageState.updateLoading.value = true
                    }
                )
            }
        }
    ) { paddingValues ->
        val state = viewModel.pageState.productDetailState.value
        // A null step message is passed as an empty string.
        AppLoadableSync(
            loadState = state,
            onStateChanged = {
                viewModel.pageState.productDetailState.value = it
            },
            onLoad = {
                viewModel.initProductManageDetail(viewModel.productId)
            },
            message = viewModel.stepState.message ?: "",
        ) {
            PageContent(Modifier.padding(paddingValues), viewModel)
        }
    }

    // Translation page for the edited title or description
    val translatorState = viewModel.translatorState
    if (translatorState.isShowing) {
        val translation = translatorState.translation
        // Only the product name and description scenes can come from this page. Any other scene
        // throws, so a new TranslationScene value must be handled here or the branch will crash. A
        // null translation gives null text and draws nothing.
        val text = when (translation?.scene) {
            null -> null
            TranslationScene.PRODUCT_NAME -> viewModel.titleInput.value
            TranslationScene.PRODUCT_DESC -> viewModel.descInput.value
            TranslationScene.IM_MESSAGE,
            TranslationScene.USER_INTRO,
            TranslationScene.ORDER_REVIEW_OVS,
            TranslationScene.PRODUCT_INQUIRY_DESC ->
                throw IllegalStateException("Unexpected scene: ${translation?.scene}")
        }
        // The sheet is shown only when a translation exists, even while isShowing is true.
        if (translation != null) {
            ProductTranslationPage(
                translation,
                text,
                onCloseClicked = {
                    viewModel.translatorState.showPage()
                }
            )
        }
    }
}

@Composable
internal fun BottomBar(
    isIconHidden: Boolean,
    showSubmitButton: Boolean,
    onIconClick: () -> Unit = {},
    onSubmitClick: () -> Unit = {},
) {
    // The column paints its own background so the bottom bar is not transparent over the list
    // behind it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.n())
    ) {
        AppDivider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp, 8.dp, 12.dp, 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (!isIconHidden){
                AppIconButton(
                    icon = Drawables.bottomBarIcon,
                    tint = MaterialTheme.colors.i(),
                    onClick = onIconClick
                )
            }
            if (showSubmitButton){
                // weight(1f) takes the space left after the optional icon, so the submit button
                // stays right-aligned whether or not the icon is shown.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(8.dp, 0.dp, 0.dp, 0.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ){
                    AppButtonMedium(
                        text = stringResource(id = StringResources.bottomBarButton),
                        fillMaxWidth = true,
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
    // Nothing is drawn until product state has loaded. The early return leaves the list out of
    // composition until then.
    val product = viewModel.productState.value?:return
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
                viewModel.isEditMode,
                tabs = viewModel.extrasState.value?.productManageTabs,
                onClick = { viewModel.routeProductDetail() },
            ) {
                // The data page opens only when extras have loaded. Otherwise the click does
                // nothing.
                viewModel.extrasState.value?.let { extrasState ->
                    ProductDataActivity.start(context, ProductResp(product, extrasState), viewModel.isEditMode)
                }
            }
            Spacer(modifier = Modifier.fillMaxWidth().height(16.dp))
        }

        // 吸顶标题
        stickyHeader(contentType = 2) {
            ProductManagementGuideBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.n())
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                stepId = viewModel.stepState.step.value,
                action = {
                    scope.launch {
                        // The guide bar action toggles between the two steps. Each move happens
                        // only if its check passes: form validation to leave step one, and the
                        // step-two filling check to go back.
                        when(viewModel.stepState.step.value){
                                STEP_ONE -> if (viewModel.validateFormInput(context)) viewModel.stepState.step.value = STEP_TWO
                                STEP_TWO -> {
                                    if (viewModel.checkFillingInfoForStepTwo(context)){
                                        viewModel.stepState.step.value = STEP_ONE
                                    }
                                }
                        }
                    }
                }
            )
        }

        item(contentType = 3) {
            Surface {
                // Step content reads the same step state the header changes, so a successful
                // header action swaps this item's content.
                when (viewModel.stepState.step.value) {
                    STEP_ONE -> StepOnePageContent(viewModel = viewModel)
                    STEP_TWO -> StepTwoPageContent(viewModel = viewModel)
                }
            }
        }
    }
}

@Composable
private fun ProductInfoBlock(
    seller: ProductForSeller,
    isEditMode: Boolean,
    onClick: (() -> Unit)? = null,
    tabs: List<ProductManageTab>?,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // clickable is applied before background, so the click and its ripple cover the whole block.
    // With a null onClick, taps are still consumed but do nothing.
    Column(modifier = Modifier
        .fillMaxWidth()
        .clickable { onClick?.invoke() }
        .background(MaterialTheme.colors.n())) {
        TipBar(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.5.dp), seller.replenishNoticeNum, seller.unpaidOrdersCount)
        ProductCardForDetail(seller, isEditMode, Modifier)

        AuditTipsBlock(
            modifier = Modifier.padding(12.dp,0.dp),
            auditStatus = seller.auditStatus,
            auditReason = seller.auditReason
        )

        // onFirst runs the data page navigation passed in by the caller. onSecond opens this
        // product's orders with the current edit mode.
        ManagementAuditAndNavigationBar(
            seller = seller,
            tabs = tabs,
            onFirst = onNavigationClick,
            onSecond = {
                OrderRoutes.startProductOrders(context, seller.id, isEditMode)
            })


    }}
