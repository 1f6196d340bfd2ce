/*
 * Builds the Compose screen for publishing or managing a physical goods listing, with every block
 * reading and writing state held in one NordaNexDetailViewModel. NordaNexDetailPage places a
 * scrollable body between a top bar and BottomBar inside AppLoadable, which writes load state back
 * into the view model and reloads through loadData. Each block gets its view model from
 * viewModel(), so under the same owner they all share one instance, and edits to name, price,
 * stock, description and images go straight into its fields. The published flag switches titles,
 * bottom actions and click targets, and the price block recomputes seller income once price edits
 * pause for a second.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.netease.huajia.physical_store.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ui.bubble.AppBubble
import ui.bubble.ArrowDirection
import app.button2.AppIconButton
import app.button2.AppButtonLarge
import app.button2.AppSecondaryButton
import app.button2.AppButtonMedium
import com.netease.huajia.R as CommonR
import app.ui.divider.ListDivider
import compose.withAlpha
import app.image.AppImageAdder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.loadable.LoadState
import app.nordanex.NordaNexDetailViewModel
import app.layout.AppLoadable
import app.layout.AppScaffold
import ralvibex.NorvoMexItem
import app.route.RalvoTroRoutes
import app.category.ListPage
import com.netease.huajia.R
import app.text2.AppTextField
import app.input.InputTextField
import form.FormPriceInputRow
import theme.ThemeTokens as AppTheme
import settings2.AppSwitch
import appbar.AppCommonTopAppBar
import app.common.formatCurrency
import app.common.showToast
import androidx.compose.foundation.clickable
import app.media2.MediaSelection
import app.nav.ActivityNavigator
import norbera.ui.RalvoTroRelatedOrderLaunchArgs

/**
 * Entry composable for the screen; the caller supplies only the back action, and the view model
 * defaults to the one scoped to the current owner, which the private blocks below also resolve.
 */
@Composable
fun NordaNexDetailPage(
    viewModel: NordaNexDetailViewModel = viewModel(),
    onBackClicked: () -> Unit
) {
    AppScaffold(
        topBar = {
            Column(modifier = Modifier.fillMaxWidth()) {
                // The title follows published: true shows the manage-goods string, false the
                // publish-goods string, so it changes in place if the flag flips after loading.
                AppCommonTopAppBar(
                    title =
                        stringResource(
                            id =
                                if (viewModel.published.value) R.string.physical_manage_goods_title
                                else R.string.physical_publish_goods_title
                        ),
                    onNavigationClick = onBackClicked,
                )
            }
        },
        bottomBar = { BottomBar() },
    ) { paddingValues ->
        AppLoadable(
            state = viewModel.loadState.value,
            errorWithRetryText = viewModel.errorMessage.value,
            updateState = { viewModel.loadState.value = it },
            performLoad = { viewModel.loadData() }
        ) {
            // Blocks are stacked in a fixed order, tips first and description last, with a divider
            // between the editable sections; the whole column scrolls, which the bring-into-view
            // requests in the input blocks depend on.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxWidth()
                    .padding(paddingValues)
            ) {
                OrderCountTipsBlock(viewModel = viewModel)
                GoodsInfoBlock(viewModel = viewModel)
                ListDivider()
                GoodsTitleBlock(viewModel = viewModel)
                ListDivider()
                GoodsPriceAndStockBlock(viewModel = viewModel)
                ListDivider()
                DesignedPreviewBlock(viewModel = viewModel)
                ListDivider()
                DetailDescriptionBlock(viewModel = viewModel)
            }
        }
    }
}

@Composable
private fun GoodsInfoBlock(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    // Context is read here so the click lambdas below can pass it to the route and navigator
    // calls.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val title = viewModel.goodsName.value
    val imageList = viewModel.specsDescriptions.value
    // Prefers the numeric price in cents for the summary line and falls back to the raw price text
    // when no cent value is set yet.
    val price = viewModel.uiState.priceCents
    val priceText = viewModel.uiState.productPriceText
    val isPublished = viewModel.published.value
    // The cover is the first description image, or the design preview when the description list is
    // empty; it may still be null, in which case both media fields passed below are null.
    val cover = viewModel.goodsDescriptionImages.getOrNull(0) ?: viewModel.designPreviewImage.value
    Column {
        NorvoMexItem(
            title = title,
            mediaSelection = MediaSelection(cover?.media, cover?.localMedia),
            list = imageList,
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background.card)
                .let {
                    // The card is clickable only for a published item; while publishing a new one
                    // the modifier passes through unchanged.
                    if (isPublished) {
                        it.clickable {
                            // Does nothing when editSkuId is null, so a published item without an
                            // id cannot open the shop detail page.
                            viewModel.editSkuId.value?.let { goodsId ->
                                RalvoTroRoutes.openShopGoodsDetail(
                                    context = context,
                                    goodsId = goodsId,
                                    pageReferer = ListPage.PHYSICAL_STORE_MANAGEMENT,
                                )
                            }
                        }
                    } else {
                        it
                    }
                }
                .padding(12.dp),
            content = {
                Row(
                    modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(id = R.string.physical_price_prefix),
                        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 2.dp),
                        color = AppTheme.colors.text.label,
                        style = AppTheme.typography.footnote
                    )
                    Text(
                        text = price?.formatCurrency() ?: priceText,
                        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        color = AppTheme.colors.price.main,
                        style = AppTheme.typography.priceText
                    )
                }
            },
            trailing = {
                if (isPublished) {
                    // The trailing arrow appears only when the card is clickable, matching the
                    // isPublished branch above.
                    Icon(
                        painter = painterResource(id = CommonR.drawable.ic_arrow_right),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        tint = Color.Unspecified
                    )
                }
            }
        )
        // The order-records button is shown only for published goods, since it needs an existing
        // goods id.
        if (isPublished) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.background.card)
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Opens the related-order activity by its class name with the goods id as launch
                // args; when editSkuId is null the tap is ignored.
                OrderRecordButton(onClick = {
                    viewModel.editSkuId.value?.let { goodsId ->
                        ActivityNavigator.navigate(
                            context, "com.netease.huajia.physical_store.ui.RalvoTroRelatedOrderActivity",
                            RalvoTroRelatedOrderLaunchArgs(goodsId)
                        )
                    }
                })
            }
        }
    }
}

@Composable
private fun GoodsTitleBlock(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    val scope = rememberCoroutineScope()
    // The requester is remembered so the same instance stays attached to the field across
    // recompositions.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val fontSize = 15.sp
    SmallTitleInputBlock(
        label = stringResource(id = R.string.physical_goods_title)
    ) {
        // Writes every edit straight into goodsName; the 20 passed to the hint matches maxLength
        // so the hint shows the same limit the field enforces.
        InputTextField(
            value = viewModel.goodsName.value,
            onValueChange = {
                viewModel.goodsName.value = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background.card)
                .bringIntoViewRequester(bringIntoViewRequester)
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        // After focus the field waits 500 ms before scrolling itself into view, so
                        // the scroll runs after the layout changes that focusing can bring, such
                        // as the keyboard opening.
                        scope.launch {
                            delay(500)
                            bringIntoViewRequester.bringIntoView()
                        }
                    }
                },
            hint = stringResource(
                id = R.string.physical_goods_title_hint,
                20
            ),
            contentPadding = PaddingValues(
                start = 12.dp,
                end = 12.dp,
                bottom = 16.dp
            ),
            maxLength = 20
        )
    }
}

@Composable
private fun GoodsPriceAndStockBlock(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    // uiState is read once per composition; the effect and the texts below use this snapshot.
    val priceInfo = viewModel.uiState
    val discountTag = priceInfo.freeFeeTips
    // Keyed on the four price values, so any change cancels a running effect and starts it again;
    // edits made within one second of each other therefore restart the delay and only the last one
    // reaches the income calculation.
    LaunchedEffect(
        priceInfo.priceCents,
        priceInfo.productPriceText,
        priceInfo.shippingFeeText,
        priceInfo.freeFeeTips
    ) {
        val price = priceInfo.priceCents
        // With no price text or no cent value there is nothing to compute, so the income text is
        // cleared and the effect stops before showing the calculating text.
        if (priceInfo.productPriceText.isBlank() || price == null) {
            viewModel.updateUiState(priceInfo.copy(sellerSalaryText = ""))
            return@LaunchedEffect
        }
        // The calculating placeholder is shown first, then after the 1000 ms delay
        // calculateActualSalaryAmount is called with the current price in cents.
        viewModel.updateUiState(priceInfo.copy(sellerSalaryText = context.getString(CommonR.string.calculating)))
        delay(1000L)
        viewModel.calculateActualSalaryAmount(context, price)
    }

    Column(
        modifier = Modifier.background(AppTheme.colors.background.card)
    ) {
        // The price field allows one decimal place and caps input at maxValue; the value is kept
        // as text in uiState and the cent value is derived elsewhere.
        FormPriceInputRow(
            title = stringResource(id = R.string.physical_price),
            priceText = priceInfo.productPriceText,
            allowDecimalNums = 1,
            modifier = Modifier.fillMaxWidth(),
            maxValue = 99900L,
            placeholder = stringResource(id = R.string.physical_price_hint),
            onInputChange = { newText ->
                if (newText != priceInfo.productPriceText) {
                    // Copies the live uiState rather than the snapshot so other fields changed
                    // since this composition are not overwritten; equal text is skipped to avoid
                    // needless state writes.
                    viewModel.updateUiState(viewModel.uiState.copy(productPriceText = newText))
                }
            }
        )
        // The breakdown panel lists cost price, platform fee, shipping, an optional discount and
        // income, each as a label on the left and a value pushed right by weight(1f).
        Column(
            modifier = Modifier
                .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp)
                .background(AppTheme.colors.background.page, RoundedCornerShape(4.dp))
        ) {
            Row(
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.physical_selling_price),
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.text.secondary,
                    style = AppTheme.typography.caption
                )
                Text(
                    text = priceInfo.costPriceText,
                    color = AppTheme.colors.text.primary,
                    style = AppTheme.typography.body
                )
            }
            Row(
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.physical_platform_fee),
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.text.secondary,
                    style = AppTheme.typography.caption
                )
                // A null platform fee shows an empty value instead of a formatted zero.
                Text(
                    text = (priceInfo.platformFeeCents?.formatCurrency() ?: ""),
                    color = AppTheme.colors.text.primary,
                    style = AppTheme.typography.body
                )
            }
            Row(
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(id = R.string.physical_list_price),
                        color = AppTheme.colors.text.secondary,
                        style = AppTheme.typography.caption
                    )
                    // The help icon and bubble appear only when the server extras carry a
                    // non-blank bubble text.
                    val priceTips = viewModel.goodsParams.value?.extras?.serviceFeeRateBubbleText
                    if (priceTips != null && !priceTips.isBlank()) {
                        // Bubble visibility is remembered locally; tapping the question-mark icon
                        // sets it to true and AppBubble receives the same state object.
                        val isShow = remember { mutableStateOf(false) }
                        AppBubble(
                            text = priceTips,
                            shouldShow = isShow,
                            bubbleType = ArrowDirection.TOP_L2R,
                            anchorX = null,
                            anchorY = (-10).dp,
                            arrowOffset = 18.dp,
                            anchor = {
                                AppIconButton(
                                    icon = CommonR.drawable.ic_question_mark,
                                    padding = PaddingValues(4.dp),
                                    color = AppTheme.colors.text.label,
                                    onClick = {
                                        isShow.value = true
                                    }
                                )
                            }
                        )
                    }
                }
                Text(
                    text = "",
                    color = AppTheme.colors.text.primary,
                    style = AppTheme.typography.body
                )
                // When a non-blank free-fee tip exists the shipping fee is drawn struck through,
                // pairing with the discount row below.
                Text(
                    text = priceInfo.shippingFeeText,
                    color = AppTheme.colors.text.primary,
                    textDecoration = if (discountTag != null && !discountTag.isBlank()) TextDecoration.LineThrough else null,
                    style = AppTheme.typography.body
                )
            }
            // The discount row uses the same non-blank check as the strike-through, so the two
            // always appear together.
            if (discountTag != null && !discountTag.isBlank()) {
                Row(
                    modifier = Modifier.padding(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 9.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(id = CommonR.drawable.ic_discount),
                            contentDescription = "",
                            tint = Color.Unspecified
                        )
                        Text(
                            text = discountTag,
                            modifier = Modifier.padding(start = 1.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            color = AppTheme.colors.highlight.primary,
                            style = AppTheme.typography.footnote
                        )
                    }
                    // The discounted shipping amount is shown as zero formatted through
                    // formatCurrency.
                    Text(
                        text = 0L.formatCurrency(),
                        color = AppTheme.colors.highlight.primary,
                        style = AppTheme.typography.body
                    )
                }
            }
            Row(
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.physical_income),
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.text.secondary,
                    style = AppTheme.typography.caption
                )
                // Shows whatever the price effect last wrote: empty, the calculating text, or the
                // computed income.
                Text(
                    text = priceInfo.sellerSalaryText,
                    color = AppTheme.colors.price.main,
                    style = AppTheme.typography.body
                )
            }
        }
        // The stock controls sit inside the same card column, below the price breakdown.
        StockBlock()
    }
}

@Composable
private fun DesignedPreviewBlock(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    // Without a design preview image the whole block is skipped, header included.
    val preview = viewModel.designPreviewImage.value ?: return
    val scope = rememberCoroutineScope()
    SmallTitleInputBlock(
        label = stringResource(id = R.string.physical_designed_preview)
    ) {
        Column(
            modifier = Modifier.background(AppTheme.colors.background.card)
        ) {
            Text(
                text = stringResource(id = R.string.physical_designed_preview_tips),
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
                color = AppTheme.colors.text.label,
                style = AppTheme.typography.caption
            )
            // Shows the preview as a single read-only image: a local file path is preferred over
            // the remote url, and adding and deleting are disabled.
            AppImageAdder(
                values = listOfNotNull(preview.localMedia?.filePath ?: preview.media?.url),
                title = AnnotatedString(""),
                onImageClick = { index ->
                    val images = listOfNotNull(viewModel.designPreviewImage.value)
                    if (images.isNotEmpty()) {
                        scope.launch {
                            // The false flag is passed here and true for description images, so
                            // the viewer call tells the two lists apart.
                            viewModel.openImageViewer(false, index, images)
                        }
                    }
                },
                onAdd = null,
                onDelete = null,
                maxCount = 1,
                contentPadding = PaddingValues(
                    start = 12.dp,
                    top = 10.dp,
                    end = 12.dp,
                    bottom = 16.dp
                )
            )
        }
    }
}

@Composable
private fun DetailDescriptionBlock(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    val scope = rememberCoroutineScope()
    // Same focus-then-scroll handling as the title field, with its own requester so each field
    // scrolls itself into view.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    SmallTitleInputBlock(
        label = stringResource(id = R.string.physical_goods_description)
    ) {
        Column(
            modifier = Modifier.background(AppTheme.colors.background.card)
        ) {
            // The description is multi-line, at least 132 dp tall and limited to 1000 characters,
            // the same count shown in the hint.
            InputTextField(
                value = viewModel.goodsDetail.value,
                onValueChange = { viewModel.goodsDetail.value = it },
                modifier = Modifier
                    .height(IntrinsicSize.Min)
                    .heightIn(min = 132.dp)
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .onFocusChanged { focusState ->
                        if (focusState.isFocused) {
                            scope.launch {
                                delay(500)
                                bringIntoViewRequester.bringIntoView()
                            }
                        }
                    },
                hint = stringResource(id = R.string.physical_goods_description_hint, 1000),
                maxLength = 1000,
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 12.dp),
                singleLine = false
            )
            SmallTitleInputBlock(
                label = stringResource(id = R.string.physical_description_images)
            ) {
                // Each description image shows its local file path when present, otherwise its
                // remote url; entries with neither are left out of the grid.
                AppImageAdder(
                    values = viewModel.goodsDescriptionImages.mapNotNull { it.localMedia?.filePath ?: it.media?.url },
                    hints = listOf(stringResource(id = R.string.physical_description_images_tips)),
                    title = AnnotatedString(stringResource(id = R.string.physical_add_image)),
                    onImageClick = { index ->
                        scope.launch {
                            // The viewer receives the whole description list and the tapped index.
                            viewModel.openImageViewer(true, index, viewModel.goodsDescriptionImages)
                        }
                    },
                    onAdd = {
                        viewModel.showImagePicker.value = true
                    },
                    onDelete = { index ->
                        viewModel.goodsDescriptionImages.removeAt(index)
                    },
                    maxCount = 20,
                    contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 16.dp),
                )
            }
        }
    }
}

@Composable
private fun StockBlock(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    // Stock counts as locked once hasEditedStock reports an earlier edit.
    val isStockLocked = viewModel.hasEditedStock()
    val isStockLimitOn = viewModel.stockEnabled.value
    // Stock is editable unless the item is published and already locked; for example published
    // true with a locked stock gives false, while an unpublished draft is always editable.
    val editable = !viewModel.published.value || !isStockLocked
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background.card)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.physical_stock_limit),
                        color = AppTheme.colors.text.primary,
                        style = AppTheme.typography.body
                    )
                    // The help bubble follows the same pattern as the list-price bubble: shown
                    // only for non-blank server text, with its own remembered visibility.
                    val stockTips = viewModel.goodsParams.value?.extras?.stockLimitBubbleText
                    if (stockTips != null && !stockTips.isBlank()) {
                        val isShow = remember { mutableStateOf(false) }
                        AppBubble(
                            text = stockTips,
                            shouldShow = isShow,
                            bubbleType = ArrowDirection.TOP_L2R,
                            anchorX = null,
                            anchorY = (-10).dp,
                            arrowOffset = 18.dp,
                            anchor = {
                                AppIconButton(
                                    icon = CommonR.drawable.ic_question_mark,
                                    padding = PaddingValues(4.dp),
                                    color = AppTheme.colors.text.label,
                                    onClick = {
                                        isShow.value = true
                                    }
                                )
                            }
                        )
                    }
                }
                // An optional explanatory line under the label, shown only when the extras text is
                // non-blank.
                val stockNotice = viewModel.goodsParams.value?.extras?.stockLimitDescText
                if (stockNotice != null && !stockNotice.isBlank()) {
                    Text(
                        text = stockNotice,
                        modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                        color = AppTheme.colors.text.label,
                        style = AppTheme.typography.caption
                    )
                }
            }
            AppSwitch(
                checked = isStockLimitOn,
                onCheckedChange = { checked ->
                    if (checked) {
                        viewModel.goodsLoading.value = true
                    } else if (!editable) {
                        // Switching off a locked stock limit only shows a toast; stockEnabled is
                        // left true, so the switch and the count row stay on.
                        showToast(context, context.getString(R.string.physical_stock_limit_locked))
                    } else {
                        // When editable, switching off clears stockEnabled, which removes the
                        // count row below on the next composition.
                        viewModel.stockEnabled.value = false
                    }
                }
            )
        }
        // The count row and its scope, requester and focus requester exist only while the limit is
        // on, so they are created again each time it is switched back on.
        if (isStockLimitOn) {
            val scope = rememberCoroutineScope()
            val bringIntoViewRequester = remember { BringIntoViewRequester() }
            val focusRequester = remember { FocusRequester() }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.background.card)
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .padding(horizontal = 12.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.physical_stock_count),
                    color = AppTheme.colors.text.primary,
                    style = AppTheme.typography.body
                )
                // A null stock shows an empty field instead of a number.
                val stockText = viewModel.stock.value?.toString() ?: ""
                // A locked stock field only explains why it cannot be edited
                val clickModifier = if (!editable) {
                    Modifier.clickable {
                        showToast(context, context.getString(R.string.physical_stock_not_editable))
                    }
                } else {
                    Modifier
                }
                AppTextField(
                    value = stockText,
                    onValueChange = { viewModel.stock.value = it.toIntOrNull() },
                    modifier = clickModifier
                        .onFocusChanged { focusState ->
                            if (focusState.isFocused) {
                                scope.launch {
                                    delay(500)
                                    bringIntoViewRequester.bringIntoView()
                                }
                            }
                        }
                        .focusRequester(focusRequester),
                    label = stringResource(id = R.string.physical_stock_count_hint),
                    // Keeps digits only and rejects counts above the allowed maximum
                    inputFilter = { originalText, inputText ->
                        if (inputText.length < originalText.length) {
                            inputText
                        } else {
                            val digits = inputText.filter { it.isDigit() }
                            val count = digits.toIntOrNull()
                            val maxCount = viewModel.getMaxStock()
                            // For example with original "12", input "123" and a maximum of 100,
                            // the count 123 exceeds it and "12" is kept; input "45a" becomes "45".
                            if (count != null && count > maxCount) originalText else digits
                        }
                    },
                    valueTextStyle = AppTheme.typography.body.copy(textAlign = TextAlign.Center),
                    contentPadding = PaddingValues(end = 12.dp),
                    readOnly = !editable,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        }
    }
}

/**
 * Shared section layout: a caption-styled label on a card background with fixed padding, followed
 * by the caller's content.
 */
@Composable
private fun SmallTitleInputBlock(
    label: String,
    content: @Composable () -> Unit
) {
    Column {
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background.card)
                .padding(start = 12.dp, top = 16.dp, end = 0.dp, bottom = 8.dp),
            color = AppTheme.colors.text.label,
            style = AppTheme.typography.caption
        )
        content()
    }
}

@Composable
private fun OrderCountTipsBlock(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    // The tips row is shown only when extrasText is non-blank; null or blank text leaves nothing
    // in the layout.
    val tipsContent = viewModel.extrasText.value
    if (tipsContent.isNullOrBlank())
        return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.highlight.primary.withAlpha(0.04f))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon and text share the highlight colour, over a background of the same colour at 4
        // percent alpha.
        Icon(
            painter = painterResource(id = R.drawable.ic_physical_tips),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(
            text = tipsContent,
            modifier = Modifier
                .weight(1f)
                .padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = AppTheme.colors.highlight.primary,
            style = AppTheme.typography.caption
        )
    }
}

@Composable
private fun OrderRecordButton(
    onClick: () -> Unit
) {
    // clip comes before clickable so the press feedback is cut to the rounded corners, and the
    // border is drawn with the same 4 dp shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .clickable(onClick = onClick)
            .background(AppTheme.colors.background.page)
            .border(
                width = 0.5.dp,
                color = AppTheme.colors.border.primary.withAlpha(0.7f),
                shape = RoundedCornerShape(4.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_physical_order_record),
                contentDescription = null,
                tint = Color.Unspecified
            )
            Text(
                text = stringResource(id = R.string.physical_order_records),
                color = AppTheme.colors.text.secondary,
                style = AppTheme.typography.footnote
            )
        }
    }
}

// 底部按钮
@Composable
private fun BottomBar(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    // The scope launches the suspend view model calls from the button clicks, tied to this
    // composable's lifetime.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    Column {
        ListDivider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background.card)
                .padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            // Published goods get a management bar; an unpublished item gets the draft and submit
            // pair instead.
            if (viewModel.published.value) {
                // The more icon appears only when the view model has an edit id.
                if (viewModel.hasEditSkuId()) {
                    AppIconButton(
                        icon = CommonR.drawable.ic_more,
                        color = AppTheme.colors.text.primary,
                        onClick = {
                            viewModel.calculateActualSalaryAmount.value = true
                        }
                    )
                }
                // The save button is shown only once loading has finished, so it is absent during
                // loading and error states.
                if (viewModel.loadState.value == LoadState.LOADED) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AppButtonMedium(
                            text = stringResource(id = R.string.physical_save_changes),
                            onClick = {
                                viewModel.calculating.value = true
                            }
                        )
                    }
                }
            } else {
                // The two buttons each take weight(1f) and split the row evenly around the 12 dp
                // spacer.
                AppSecondaryButton(
                    modifier = Modifier.weight(1f),
                    onClick = {
                        scope.launch {
                            // Runs in the composable's scope so the call can suspend without
                            // blocking the click.
                            viewModel.startPublish(context)
                        }
                    }
                ) { Text(text = stringResource(id = R.string.physical_save_draft)) }
                Spacer(modifier = Modifier.width(12.dp))
                AppButtonLarge(
                    text = stringResource(id = R.string.physical_submit),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        scope.launch {
                            // Also launched in the scope, like the draft button, since
                            // previewGoods is called from a coroutine.
                            viewModel.previewGoods()
                        }
                    }
                )
            }
        }
    }
}
