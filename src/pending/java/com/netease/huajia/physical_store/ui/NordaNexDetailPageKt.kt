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
import bubble.AppBubblePosition
import button.AppCompactPrimaryButton
import app.button2.AppIconButton
import button.AppPrimaryButton
import app.button2.AppSecondaryButton
import click.appClickable
import common.R as CommonR
import divider.SectionDivider
import divider.ShadowDivider
import ext.paddingAll
import compose.withAlpha
import goodsdata.GoodsDataCard
import imagegrid.AppEditableImageGridList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.loadable.LoadState
import app.nordanex.NordaNexDetailViewModel
import app.layout.AppLoadable
import app.layout.AppScaffold
import ralvibex.NorvoMexItem
import priceinput.PriceInputField
import app.route.RalvoTroRoutes
import source.PhysicalStoreSourcePage
import store.R
import textfield.AppMultilineTextField
import app.text2.AppTextField
import app.theme.AppTheme
import settings2.AppSwitch
import topbar.AppTopBar
import ui.util.formatPrice
import util.formatPriceText
import app.common.showToast

@Composable
fun NordaNexDetailPage(
    viewModel: NordaNexDetailViewModel = viewModel(),
    onBackClicked: () -> Unit
) {
    AppScaffold(
        topBar = {
            Column(modifier = Modifier.fillMaxWidth()) {
                AppTopBar(
                    title =
                        stringResource(
                            id =
                                if (viewModel.isPublished) R.string.physical_manage_goods_title
                                else R.string.physical_publish_goods_title
                        ),
                    onBackClicked = onBackClicked,
                )
            }
        },
        bottomBar = { BottomBar() },
    ) { paddingValues ->
        AppLoadable(
            loadState = viewModel.loadState.value,
            errorContent = viewModel.errorMessage.value,
            onReload = { viewModel.loadState.value = it },
            onLoad = { viewModel.loadDetail() }
        ) {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxWidth()
                    .padding(paddingValues)
            ) {
                OrderCountTipsBlock(viewModel = viewModel)
                GoodsInfoBlock(viewModel = viewModel)
                SectionDivider()
                GoodsTitleBlock(viewModel = viewModel)
                SectionDivider()
                GoodsPriceAndStockBlock(viewModel = viewModel)
                SectionDivider()
                DesignedPreviewBlock(viewModel = viewModel)
                SectionDivider()
                DetailDescriptionBlock(viewModel = viewModel)
            }
        }
    }
}

@Composable
private fun GoodsInfoBlock(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val title = viewModel.title.value
    val imageList = viewModel.imageList.value
    val price = viewModel.priceInfo.price
    val priceText = viewModel.priceInfo.priceText
    val isPublished = viewModel.isPublished
    val cover = viewModel.descriptionImages.getOrNull(0) ?: viewModel.designedPreview.value
    Column {
        NorvoMexItem(
            title = title,
            cover = cover,
            imageList = imageList,
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.n)
                .let {
                    if (isPublished) {
                        it.appClickable("") {
                            viewModel.goodsId.value?.let { goodsId ->
                                RalvoTroRoutes.navToRalvoTroEdit(
                                    context = context,
                                    goodsId = goodsId,
                                    source = PhysicalStoreSourcePage.PHYSICAL_STORE_MANAGEMENT,
                                )
                            }
                        }
                    } else {
                        it
                    }
                }
                .paddingAll(12),
            priceContent = {
                Row(
                    modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(id = R.string.physical_price_prefix),
                        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 2.dp),
                        color = MaterialTheme.colors.i.withAlpha(AppTheme.alphas.label),
                        style = AppTheme.typography.footnote
                    )
                    Text(
                        text = price?.let { formatPrice(it) } ?: priceText,
                        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        color = AppTheme.colors.price.main,
                        style = AppTheme.typography.highlight
                    )
                }
            },
            trailingContent = {
                if (isPublished) {
                    Icon(
                        painter = painterResource(id = CommonR.drawable.ic_arrow_right),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        tint = Color.Unspecified
                    )
                }
            }
        )
        if (isPublished) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.n)
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                val goods = viewModel.goodsForEdit.value?.goods
                GoodsDataCard(
                    goods?.orderCount,
                    goods?.visitCount,
                    goods?.salesVolume
                )
                OrderRecordButton(onClick = {
                    viewModel.goodsId.value?.let { goodsId ->
                        RalvoTroRelatedOrderActivity.navTo(context, goodsId)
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
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val fontSize = 15.sp
    SmallTitleInputBlock(
        label = stringResource(id = R.string.physical_goods_title)
    ) {
        AppTextField(
            value = viewModel.title.value,
            onValueChange = {
                viewModel.title.value = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.n)
                .bringIntoViewRequester(bringIntoViewRequester)
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        scope.launch {
                            delay(500)
                            bringIntoViewRequester.bringIntoView()
                        }
                    }
                },
            placeholder = stringResource(
                id = R.string.physical_goods_title_hint,
                20
            ),
            textStyle = AppTheme.typography.inputTitle.copy(fontSize = fontSize),
            placeholderStyle = AppTheme.typography.inputPlaceholder.copy(fontSize = fontSize),
            contentPadding = PaddingValues(
                start = 12.dp,
                end = 12.dp,
                bottom = 16.dp
            ),
            trailingContent = null,
            readOnly = false,
            showClearButton = false,
            maxLength = 20
        )
    }
}

@Composable
private fun GoodsPriceAndStockBlock(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    val priceInfo = viewModel.priceInfo
    val discountTag = priceInfo.discountTag
    LaunchedEffect(
        priceInfo.price,
        priceInfo.priceInput,
        priceInfo.originalPrice,
        priceInfo.discountTag
    ) {
        val price = priceInfo.price
        if (priceInfo.priceInput.isBlank() || price == null) {
            viewModel.updatePriceInfo(priceInfo.copy(income = ""))
            return@LaunchedEffect
        }
        viewModel.updatePriceInfo(priceInfo.copy(income = context.getString(CommonR.string.calculating)))
        delay(1000L)
        viewModel.calculateIncome(context, price)
    }

    Column(
        modifier = Modifier.background(MaterialTheme.colors.n)
    ) {
        PriceInputField(
            label = stringResource(id = R.string.physical_price),
            value = priceInfo.priceInput,
            decimalDigits = 1,
            modifier = Modifier.fillMaxWidth(),
            maxValue = 99900L,
            hint = stringResource(id = R.string.physical_price_hint),
            onValueChange = { newText ->
                if (newText != priceInfo.priceInput) {
                    viewModel.updatePriceInfo(viewModel.priceInfo.copy(priceInput = newText))
                }
            }
        )
        Column(
            modifier = Modifier
                .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp)
                .background(AppTheme.colors.background.secondary, RoundedCornerShape(4.dp))
        ) {
            Row(
                modifier = Modifier.paddingAll(8),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.physical_selling_price),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.secondary),
                    style = AppTheme.typography.caption
                )
                Text(
                    text = priceInfo.priceText,
                    color = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.primary),
                    style = AppTheme.typography.number
                )
            }
            Row(
                modifier = Modifier.paddingAll(8),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.physical_platform_fee),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.secondary),
                    style = AppTheme.typography.caption
                )
                Text(
                    text = priceInfo.platformFee,
                    color = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.primary),
                    style = AppTheme.typography.number
                )
            }
            Row(
                modifier = Modifier.paddingAll(8),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(id = R.string.physical_list_price),
                        color = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.secondary),
                        style = AppTheme.typography.caption
                    )
                    val priceTips = viewModel.goodsParams.value?.extras?.priceTips
                    if (priceTips != null && !priceTips.isBlank()) {
                        val isShow = remember { mutableStateOf(false) }
                        AppBubble(
                            content = priceTips,
                            isShow = isShow,
                            position = AppBubblePosition.TOP_L2R,
                            onDismissRequest = null,
                            offsetY = (-10).dp,
                            width = 18.dp,
                            anchorContent = {
                                AppIconButton(
                                    iconRes = CommonR.drawable.ic_question_mark,
                                    contentPadding = PaddingValues(4.dp),
                                    tint = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.hint),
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
                    color = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.primary),
                    style = AppTheme.typography.number
                )
                Text(
                    text = priceInfo.originalPrice?.let { formatPriceText(it) } ?: "",
                    color = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.primary),
                    textDecoration = if (discountTag != null && !discountTag.isBlank()) TextDecoration.LineThrough else null,
                    style = AppTheme.typography.number
                )
            }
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
                            color = MaterialTheme.colors.j,
                            style = AppTheme.typography.footnote
                        )
                    }
                    Text(
                        text = formatPrice(0L),
                        color = MaterialTheme.colors.j,
                        style = AppTheme.typography.number
                    )
                }
            }
            Row(
                modifier = Modifier.paddingAll(8),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.physical_income),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.secondary),
                    style = AppTheme.typography.caption
                )
                Text(
                    text = priceInfo.income,
                    color = AppTheme.colors.price.main,
                    style = AppTheme.typography.number
                )
            }
        }
        StockBlock()
    }
}

@Composable
private fun DesignedPreviewBlock(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    val preview = viewModel.designedPreview.value ?: return
    val scope = rememberCoroutineScope()
    SmallTitleInputBlock(
        label = stringResource(id = R.string.physical_designed_preview)
    ) {
        Column(
            modifier = Modifier.background(MaterialTheme.colors.n)
        ) {
            Text(
                text = stringResource(id = R.string.physical_designed_preview_tips),
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
                color = MaterialTheme.colors.i.withAlpha(AppTheme.alphas.hint),
                style = AppTheme.typography.caption
            )
            AppEditableImageGridList(
                photoList = listOfNotNull(preview.image),
                onImageClick = { index ->
                    val images = listOfNotNull(viewModel.designedPreview.value)
                    if (images.isNotEmpty()) {
                        scope.launch {
                            viewModel.previewImages(index, images)
                        }
                    }
                },
                maxCount = 1,
                isDraggable = false,
                showIndex = false,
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
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    SmallTitleInputBlock(
        label = stringResource(id = R.string.physical_goods_description)
    ) {
        Column(
            modifier = Modifier.background(MaterialTheme.colors.n)
        ) {
            AppMultilineTextField(
                value = viewModel.description.value,
                onValueChange = { viewModel.description.value = it },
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
                placeholder = stringResource(id = R.string.physical_goods_description_hint, 1000),
                maxLength = 1000,
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 12.dp),
                singleLine = false
            )
            SmallTitleInputBlock(
                label = stringResource(id = R.string.physical_description_images)
            ) {
                AppEditableImageGridList(
                    photoList = viewModel.descriptionImages.mapNotNull { it.image },
                    tips = listOf(stringResource(id = R.string.physical_description_images_tips)),
                    addText = AnnotatedString(stringResource(id = R.string.physical_add_image)),
                    onImageClick = { index ->
                        scope.launch {
                            viewModel.previewDescriptionImages(index)
                        }
                    },
                    onAddClick = {
                        viewModel.isPickingPreviewImage.value = false
                        viewModel.showImagePicker.value = true
                    },
                    onDelete = { index ->
                        viewModel.descriptionImages.remove(viewModel.descriptionImages[index])
                    },
                    maxCount = 20,
                    isDraggable = true,
                    contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 16.dp),
                    onItemSort = { originalIndex, sortedIndex ->
                        val images = viewModel.descriptionImages
                        images.add(sortedIndex, images.removeAt(originalIndex))
                    }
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
    val isStockLocked = viewModel.isStockLocked
    val isStockLimitOn = viewModel.isStockLimitOn.value
    val editable = !viewModel.isPublished || !isStockLocked
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.n)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .paddingAll(12),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.physical_stock_limit),
                        color = MaterialTheme.colors.i,
                        style = AppTheme.typography.body
                    )
                    val stockTips = viewModel.goodsParams.value?.extras?.stockTips
                    if (stockTips != null && !stockTips.isBlank()) {
                        val isShow = remember { mutableStateOf(false) }
                        AppBubble(
                            content = stockTips,
                            isShow = isShow,
                            position = AppBubblePosition.TOP_L2R,
                            onDismissRequest = null,
                            offsetY = (-10).dp,
                            width = 18.dp,
                            anchorContent = {
                                AppIconButton(
                                    iconRes = CommonR.drawable.ic_question_mark,
                                    contentPadding = PaddingValues(4.dp),
                                    tint = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.hint),
                                    onClick = {
                                        isShow.value = true
                                    }
                                )
                            }
                        )
                    }
                }
                val stockNotice = viewModel.goodsParams.value?.extras?.stockNotice
                if (stockNotice != null && !stockNotice.isBlank()) {
                    Text(
                        text = stockNotice,
                        modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                        color = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.hint),
                        style = AppTheme.typography.caption
                    )
                }
            }
            AppSwitch(
                checked = isStockLimitOn,
                onCheckedChange = { checked ->
                    if (checked) {
                        viewModel.showStockLimitDialog.value = true
                    } else if (!editable) {
                        showToast(context, context.getString(R.string.physical_stock_limit_locked))
                    } else {
                        viewModel.isStockLimitOn.value = false
                    }
                }
            )
        }
        if (isStockLimitOn) {
            val scope = rememberCoroutineScope()
            val bringIntoViewRequester = remember { BringIntoViewRequester() }
            val focusRequester = remember { FocusRequester() }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.n)
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .padding(horizontal = 12.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.physical_stock_count),
                    color = MaterialTheme.colors.i,
                    style = AppTheme.typography.body
                )
                val stockText = viewModel.stockCount.value?.toString() ?: ""
                // A locked stock field only explains why it cannot be edited
                val clickModifier = if (!editable) {
                    Modifier.appClickable("") {
                        showToast(context, context.getString(R.string.physical_stock_not_editable))
                    }
                } else {
                    Modifier
                }
                AppTextField(
                    value = stockText,
                    onValueChange = { viewModel.stockCount.value = it.toIntOrNull() },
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
                    placeholder = stringResource(id = R.string.physical_stock_count_hint),
                    // Keeps digits only and rejects counts above the allowed maximum
                    inputFilter = { originalText, inputText ->
                        if (inputText.length < originalText.length) {
                            inputText
                        } else {
                            val digits = inputText.filter { it.isDigit() }
                            val count = digits.toIntOrNull()
                            val maxCount = viewModel.maxStockCount
                            if (count != null && count > maxCount) originalText else digits
                        }
                    },
                    textStyle = AppTheme.typography.inputNumber.copy(textAlign = TextAlign.Center),
                    placeholderStyle = AppTheme.typography.inputPlaceholder.copy(textAlign = TextAlign.Center),
                    contentPadding = PaddingValues(end = 12.dp),
                    trailingContent = null,
                    readOnly = !editable,
                    showClearButton = editable,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        }
    }
}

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
                .background(MaterialTheme.colors.n)
                .padding(start = 12.dp, top = 16.dp, end = 0.dp, bottom = 8.dp),
            color = MaterialTheme.colors.i.copy(alpha = AppTheme.alphas.label),
            style = AppTheme.typography.caption
        )
        content()
    }
}

@Composable
private fun OrderCountTipsBlock(
    viewModel: NordaNexDetailViewModel = viewModel(),
) {
    val tipsContent = viewModel.orderCountTips.value
    if (tipsContent.isNullOrBlank())
        return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.j.withAlpha(0.04f))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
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
            color = MaterialTheme.colors.j,
            style = AppTheme.typography.caption
        )
    }
}

@Composable
private fun OrderRecordButton(
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .appClickable("", onClick = onClick)
            .background(AppTheme.colors.background.secondary)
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
                color = MaterialTheme.colors.i.withAlpha(AppTheme.alphas.secondary),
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
    val scope = rememberCoroutineScope()
    Column {
        ShadowDivider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.n)
                .padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            if (viewModel.isPublished) {
                if (!viewModel.isMoreMenuHidden.value) {
                    AppIconButton(
                        iconRes = CommonR.drawable.ic_more,
                        tint = MaterialTheme.colors.i,
                        onClick = {
                            viewModel.showMoreMenu.value = true
                        }
                    )
                }
                if (viewModel.loadState.value == LoadState.LOADED) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AppCompactPrimaryButton(
                            text = stringResource(id = R.string.physical_save_changes),
                            fitContent = true,
                            onClick = {
                                scope.launch {
                                    viewModel.save(alt = true)
                                }
                            }
                        )
                    }
                }
            } else {
                AppSecondaryButton(
                    text = stringResource(id = R.string.physical_save_draft),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        scope.launch {
                            viewModel.save()
                        }
                    }
                )
                Spacer(modifier = Modifier.width(12.dp))
                AppPrimaryButton(
                    text = stringResource(id = R.string.physical_submit),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        scope.launch {
                            viewModel.save(alt = true)
                        }
                    }
                )
            }
        }
    }
}
