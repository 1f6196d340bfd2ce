/*
 * Shows a product filter panel that slides in from the right over a dimmed backdrop, with filter
 * blocks in a scrolling list on the left and a tab strip on the right. buildSideTabs turns the
 * view model's option lists and current selections into tab items and is rerun whenever a watched
 * selection changes. FilterContentLayout draws one block per tab, in the same order, so a tab
 * index is also a list index. One Animatable holds the panel's horizontal offset and is shared by
 * the slide-in, the swipe-to-close gesture and onBackWithAnim. Taps on the backdrop, system back
 * and a long enough swipe all close the panel through that animated path before onDismiss runs.
 */
package filterblocks

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButton
import app.button2.AppSecondaryButton
import clickext.noRippleClickable
import com.netease.huajia.products.model.supportsSaleMethod
import com.netease.huajia.home_products.model.ProductFilterPayloads
import app.filter.ui.Spacing
import app.productfilter.ProductFilterCategory
import home_products.viewmodel.ProductFilterViewModel2
import homeproducts.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import layoutext.paddingAll
import priceformat.PriceFormatter
import customFilter.PropertySelectorSideTabs
import customFilter.SideTabItem
import spacers.AppBottomSpacer
import app.theme.AppTheme
import kotlin.math.roundToInt

/**
 * Renders the filter blocks for the tabs in sideTabs, in order, so that item index i matches side
 * tab i and PropertySelectorSideTabs can scroll to a block by index; a tab whose id matches no
 * ProductFilterCategory draws an empty column.
 */
@Composable
private fun RowScope.FilterContentLayout(
    modifier: Modifier,
    viewModel: ProductFilterViewModel2 = viewModel(),
    sideTabs: MutableState<List<SideTabItem>>,
    listState: LazyListState,
) {
    LazyColumn(modifier = modifier.weight(1f), state = listState) {
        items(sideTabs.value.size) { index ->
            val tab = sideTabs.value[index]
            // Only a 24dp bottom gap separates the blocks; every block gets this same modifier.
            val blockModifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 24.dp)
            Column {
                val tabId = tab.id
                // The id is looked up in every ProductFilterCategory entry for each item, so an id
                // with no matching entry falls through to the null branch and renders nothing.
                when (ProductFilterCategory.values().firstOrNull { it.id == tabId }) {
                    null -> Unit
                    ProductFilterCategory.PRODUCT_TYPE -> {
                        ProductTypeSelector(
                            blockModifier,
                            viewModel.typeOptions,
                            viewModel.typeOptionFlow.value,
                        ) { option, selected ->
                            val newOption = if (selected) option else null
                            viewModel.typeOptionFlow.value = newOption
                            // A product type that does not support a sale method also drops any
                            // sale method already chosen, since that block's tab is hidden for
                            // such a type.
                            if (!supportsSaleMethod(newOption?.productType)) {
                                viewModel.selectedCommonFilterFlow.value = null
                            }
                            // Delivery-time choices depend on the product type, so they are
                            // rebuilt here, and the DELIVERY_TIME block and tab read the new list.
                            val deliveryOptions = ProductFilterPayloads.deliveryTimeOptions(newOption?.productType)
                            viewModel.categoryOptions.value = deliveryOptions
                            // 当前选中的交付时间不在新的选项中时清空
                            if (deliveryOptions.none { it.id == viewModel.categoryOptionFlow.value?.id } &&
                                !viewModel.selectedPreferenceFlow
                            ) {
                                // The old delivery-time choice is cleared only when its id is
                                // missing from the new list and selectedPreferenceFlow is false;
                                // otherwise it is kept.
                                viewModel.categoryOptionFlow.value = null
                            }
                        }
                    }

                    ProductFilterCategory.ARTIST_TYPE -> {
                        ArtistTypeSelectBlock(
                            blockModifier,
                            viewModel.artistTypes,
                            viewModel.artistTypesFlow,
                            viewModel.artistTypeExtras,
                            viewModel.artistTypeExtrasFlow,
                        )
                    }

                    // Single choice, like product type: the callback stores the option, or null
                    // when it is deselected.
                    ProductFilterCategory.SALE_METHOD -> {
                        ProductSaleMethodSelector(
                            blockModifier,
                            viewModel.commonFilterOptionsFlow.value,
                            viewModel.selectedCommonFilterFlow.value,
                        ) { option, selected ->
                            viewModel.selectedCommonFilterFlow.value = if (selected) option else null
                        }
                    }

                    ProductFilterCategory.PRICE_RANGE -> {
                        PriceRangeSelect(
                            blockModifier,
                            viewModel.sideItems,
                            viewModel.sideItemsFlow,
                        )
                    }

                    ProductFilterCategory.DELIVERY_TIME -> {
                        // Unlike the other blocks, this one gets the current value of
                        // categoryOptions, which the PRODUCT_TYPE callback replaces when the type
                        // changes.
                        DeliveryTimeRangeSelectBlock(
                            blockModifier,
                            viewModel.categoryOptions.value,
                            viewModel.categoryOptionFlow,
                            viewModel.selectedPreferenceFlow,
                        )
                    }

                    ProductFilterCategory.PREFERENCES -> {
                        PreferencesSelectBlock(
                            blockModifier,
                            viewModel.preferences,
                            viewModel.preferencesFlow,
                        )
                    }

                    ProductFilterCategory.DELIVERY_METHOD -> {
                        DeliveryMethodSelectorBlock(
                            blockModifier,
                            viewModel.payMethods,
                            viewModel.payMethodsFlow,
                        )
                    }

                    ProductFilterCategory.PAY_METHOD -> {
                        PayMethodSelectorBlock(
                            blockModifier,
                            viewModel.extraPreferences,
                            viewModel.extraPreferencesFlow,
                        )
                    }

                    ProductFilterCategory.SERVICE_FEE_TYPE -> {
                        ServiceFeeTypeSelectBlock(
                            blockModifier,
                            viewModel.serviceFeeTypes,
                            viewModel.serviceFeeTypesFlow,
                        )
                    }

                    ProductFilterCategory.TEMPLATE_USE -> {
                        TemplateUseSelectBlock(
                            blockModifier,
                            viewModel.templateOptions,
                            viewModel.templateOptionsFlow,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Full-screen filter overlay; onDismiss runs only after the close animation, while onConfirm and
 * onCancel are passed straight to the bottom buttons with no animation.
 */
@Composable
fun ProductFilterPage(
    viewModel: ProductFilterViewModel2 = viewModel(),
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onCancel: () -> Unit = {},
) {
    val context = LocalContext.current
    // Built once when first composed and then replaced by the LaunchedEffect below, so titles
    // follow the current selections.
    val sideTabs = remember {
        mutableStateOf(buildSideTabs(viewModel, context))
    }
    val firstTab = sideTabs.value.firstOrNull()
    // Starts on the first visible tab and is changed only by taps on the side tabs, not by
    // scrolling the list.
    val selectedTab = remember { mutableStateOf(firstTab) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // 任一筛选项变化时刷新侧边栏标题
    LaunchedEffect(
        viewModel.typeOptionFlow.value,
        viewModel.selectedCommonFilterFlow.value,
        viewModel.artistTypesFlow.value,
        viewModel.artistTypeExtrasFlow.value,
        viewModel.categoryOptionFlow.value,
        viewModel.sideItemsFlow.value,
        viewModel.pendingFilterState.value,
        viewModel.draftFilterState.value,
        viewModel.inputFilterState.value,
        viewModel.customFilterState.value,
        viewModel.extraFilterState.value,
        viewModel.preferencesFlow.value,
        viewModel.payMethodsFlow.value,
        viewModel.extraPreferencesFlow.value,
        viewModel.serviceFeeTypesFlow.value,
        viewModel.templateOptionsFlow.value,
    ) {
        sideTabs.value = buildSideTabs(viewModel, context)
    }
    val draggedOffsetX = remember { Animatable(0f) }
    // Width in pixels, written by onSizeChanged; 0 means the panel has not been measured yet.
    val panelWidth = remember { mutableIntStateOf(0) }
    // Drives the panel alpha so it stays invisible until it has a width.
    val isPanelMeasured = remember { derivedStateOf { panelWidth.intValue > 0 } }
    val keyboardController = LocalSoftwareKeyboardController.current
    // 面板从右侧滑入
    LaunchedEffect(isPanelMeasured) {
        // Places the panel at its own width, just off its resting place, and then animates it back
        // to 0.
        draggedOffsetX.snapTo(panelWidth.intValue.toFloat())
        animateOffsetBack(draggedOffsetX)
    }
    // 列表滚动时收起键盘
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Returns Offset.Zero, so nothing is consumed and the list still scrolls; any vertical
             * scroll only hides the keyboard.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (available.y != 0f) {
                    keyboardController?.hide()
                }
                return Offset.Zero
            }
        }
    }
    // Every close path uses this lambda, so the panel always slides out by its measured width
    // before onDismiss is called.
    val onBack = { onBackWithAnim(draggedOffsetX, scope, panelWidth.intValue, onDismiss) }
    // The full-screen box is the dimmed backdrop; its click, with no ripple, closes the panel.
    Box(
        modifier = Modifier
            .nestedScroll(nestedScrollConnection)
            .fillMaxSize()
            .background(AppTheme.colors.backgrounds.mask)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) { onBack() }
    ) {
        // The panel itself: the offset comes after the start padding and before the background, so
        // the drawn panel moves with the swipe while the padded strip on the left stays backdrop.
        Column(
            modifier = Modifier
                .padding(start = Spacing.filterPanelStart)
                .alpha(if (isPanelMeasured.value) 1f else 0f)
                .offset { IntOffset(draggedOffsetX.value.roundToInt(), 0) }
                .background(AppTheme.colors.backgrounds.primary)
                .imePadding()
                .fillMaxSize()
                .noRippleClickable { keyboardController?.hide() }
                .pointerInput(Unit) {
                    // Example: with a 1000px panel, letting go at an offset of 300px closes it,
                    // while 299px springs back to 0.
                    detectSwipeRight(draggedOffsetX, scope) {
                        // 右滑超过面板宽度的 30% 时关闭，否则回弹
                        if (draggedOffsetX.value >= panelWidth.intValue * 0.3) {
                            onBack()
                        } else {
                            scope.launch { animateOffsetBack(draggedOffsetX) }
                        }
                    }
                }
                .onSizeChanged { panelWidth.intValue = it.width }
        ) {
            Row(modifier = Modifier.fillMaxSize().weight(1f)) {
                FilterContentLayout(
                    modifier = Modifier.padding(top = 12.dp).statusBarsPadding(),
                    viewModel = viewModel,
                    sideTabs = sideTabs,
                    listState = listState,
                )
                PropertySelectorSideTabs(
                    Modifier.statusBarsPadding(),
                    selectedTab.value,
                    sideTabs.value,
                ) { index, tab ->
                    selectedTab.value = tab
                    // Works only because FilterContentLayout draws its items in the same order as
                    // sideTabs.
                    scope.launch { listState.animateScrollToItem(index) }
                }
            }
            // The buttons sit below the weighted row, so the row takes all the height the bar
            // leaves free.
            BottomBar(onConfirm, onCancel)
        }
    }
    // System back uses the same animated close as the backdrop and the swipe.
    BackHandler { onBack() }
}

/**
 * Drags the panel to the right as the finger moves; onDragFinish runs on both end and cancel, so
 * the panel never stays half-dragged.
 */
private suspend fun PointerInputScope.detectSwipeRight(
    draggedOffsetX: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    onDragFinish: () -> Unit,
) {
    detectDragGestures(
        onDragEnd = { onDragFinish() },
        onDragCancel = { onDragFinish() },
    ) { change, dragAmount ->
        change.consume()
        scope.launch {
            // Each delta adds to the offset, clamped at 0, so a drag to the left cannot push the
            // panel past its resting place; snapTo sets the value without animating.
            draggedOffsetX.snapTo((draggedOffsetX.value + dragAmount.x).coerceAtLeast(0f))
        }
    }
}

private suspend fun animateOffsetBack(draggedOffsetX: Animatable<Float, AnimationVector1D>) {
    // Returns the panel to offset 0 over 200ms after a 50ms delay.
    draggedOffsetX.animateTo(0f, tween(200, 50))
}

/**
 * Builds the tabs from viewModel.sideTabs in order, leaving out any tab with an unknown id or with
 * no options to choose from; each title shows the current selection, or the tab's own title when
 * nothing is selected.
 */
private fun buildSideTabs(viewModel: ProductFilterViewModel2, context: Context): List<SideTabItem> {
    val tabs = ArrayList<SideTabItem>()
    for (tab in viewModel.sideTabs) {
        val tabId = tab.id
        val item: SideTabItem? = when (ProductFilterCategory.values().firstOrNull { it.id == tabId }) {
            null -> null
            ProductFilterCategory.PRODUCT_TYPE -> if (viewModel.typeOptions.isNotEmpty()) {
                SideTabItem(tab.id, viewModel.typeOptionFlow.value?.label ?: tab.title)
            } else {
                null
            }

            // Shown if either list has entries; the title joins the chosen types and extras, types
            // first, with "/".
            ProductFilterCategory.ARTIST_TYPE -> if (viewModel.artistTypes.isEmpty() && viewModel.artistTypeExtras.isEmpty()) {
                null
            } else {
                val selectedExtras = viewModel.artistTypeExtrasFlow.value
                val selectedTypes = viewModel.artistTypesFlow.value
                val extrasText = if (selectedExtras.isEmpty()) {
                    null
                } else {
                    viewModel.artistTypeExtrasFlow.value.joinToString("/") { it.name }
                }
                val typesText = if (selectedTypes.isEmpty()) {
                    null
                } else {
                    viewModel.artistTypesFlow.value.joinToString("/") { it.name }
                }
                val title = when {
                    // Example: types A and B with extra C give "A/B/C"; only C gives "C"; nothing
                    // chosen gives tab.title.
                    typesText != null && extrasText != null -> "$typesText/$extrasText"
                    typesText == null -> extrasText ?: tab.title
                    else -> typesText
                }
                SideTabItem(tab.id, title)
            }

            // Hidden when there are no sale-method options, or when product types exist and the
            // chosen type does not support a sale method.
            ProductFilterCategory.SALE_METHOD -> when {
                viewModel.commonFilterOptionsFlow.value.isEmpty() -> null
                viewModel.typeOptions.isNotEmpty() &&
                    !supportsSaleMethod(viewModel.typeOptionFlow.value?.productType) -> null

                else -> SideTabItem(tab.id, viewModel.selectedCommonFilterFlow.value?.label ?: tab.title)
            }

            ProductFilterCategory.PRICE_RANGE -> if (viewModel.sideItems.isNotEmpty()) {
                val option = viewModel.sideItemsFlow.value
                val priceText = if (option != null) {
                    var min = option.range.first
                    var max = option.range.second
                    // A reversed range is swapped before formatting, so (500, 100) is shown as
                    // 100-500.
                    if (min != null && max != null && min > max) {
                        val swapped = min
                        min = max
                        max = swapped
                    }
                    val builder = StringBuilder()
                    // Examples: (100, 500) gives "100-500", (null, 200) gives "0-200" and (100,
                    // null) gives "100+", each followed by a narrow no-break space and the price
                    // unit; with both ends null the text stays empty and tab.title is used.
                    if (min != null || max != null) {
                        builder.append(min?.let { PriceFormatter.format(it) } ?: "0")
                        if (max == null) {
                            builder.append("+")
                        } else {
                            builder.append("-")
                            builder.append(PriceFormatter.format(max))
                        }
                        builder.append("\u202f")
                        builder.append(context.getString(R.string.price_unit))
                    }
                    builder.toString()
                } else {
                    null
                }
                SideTabItem(tab.id, if (priceText.isNullOrEmpty()) tab.title else priceText)
            } else {
                null
            }

            ProductFilterCategory.DELIVERY_TIME -> if (viewModel.categoryOptions.value.isNotEmpty()) {
                val option = viewModel.categoryOptionFlow.value
                // Same swap as the price range, but only the upper bound is written: (3, 7) or (7,
                // 3) both give "7" plus a narrow no-break space and the day unit.
                val daysText = if (option != null) {
                    val builder = StringBuilder()
                    var min = option.range.first
                    var max = option.range.second
                    if (min != null && max != null && min > max) {
                        val swapped = min
                        min = max
                        max = swapped
                    }
                    if (min != null || max != null) {
                        builder.append(max?.toString() ?: "")
                        builder.append("\u202f")
                        builder.append(context.getString(R.string.day_unit))
                    }
                    builder.toString()
                } else {
                    null
                }
                SideTabItem(tab.id, if (daysText.isNullOrEmpty()) tab.title else daysText)
            } else {
                null
            }

            // Multiple choice: the title joins the chosen names with "/", and an empty selection
            // falls back to tab.title.
            ProductFilterCategory.PREFERENCES -> if (viewModel.preferences.isNotEmpty()) {
                val names = viewModel.preferencesFlow.value.map { it.name }
                SideTabItem(tab.id, if (names.isNotEmpty()) names.joinToString("/") else tab.title)
            } else {
                null
            }

            // Single choice: the chosen option's name, or tab.title when none is chosen;
            // SERVICE_FEE_TYPE and TEMPLATE_USE below work the same way.
            ProductFilterCategory.DELIVERY_METHOD -> if (viewModel.payMethods.isNotEmpty()) {
                SideTabItem(tab.id, viewModel.payMethodsFlow.value?.name ?: tab.title)
            } else {
                null
            }

            // Multiple choice, titled like PREFERENCES.
            ProductFilterCategory.PAY_METHOD -> if (viewModel.extraPreferences.isNotEmpty()) {
                val names = viewModel.extraPreferencesFlow.value.map { it.name }
                SideTabItem(tab.id, if (names.isNotEmpty()) names.joinToString("/") else tab.title)
            } else {
                null
            }

            ProductFilterCategory.SERVICE_FEE_TYPE -> if (viewModel.serviceFeeTypes.isNotEmpty()) {
                SideTabItem(tab.id, viewModel.serviceFeeTypesFlow.value?.name ?: tab.title)
            } else {
                null
            }

            ProductFilterCategory.TEMPLATE_USE -> if (viewModel.templateOptions.isNotEmpty()) {
                SideTabItem(tab.id, viewModel.templateOptionsFlow.value?.name ?: tab.title)
            } else {
                null
            }
        }
        // Tabs that resolved to null are left out, which keeps the returned list and
        // FilterContentLayout's items in step.
        if (item != null) {
            tabs.add(item)
        }
    }
    return tabs
}

// 动画滑出面板后再执行关闭回调
private fun onBackWithAnim(
    draggedOffsetX: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    targetOffset: Int,
    onFinish: () -> Unit,
) {
    scope.launch {
        // Slides the panel out to targetOffset over 200ms with no delay; onFinish runs only after
        // the animation completes and is skipped if the scope is cancelled first.
        draggedOffsetX.animateTo(targetOffset.toFloat(), tween(200, 0))
        onFinish()
    }
}

/**
 * Bottom bar with cancel and confirm buttons of equal width, 16dp apart and inset 16dp.
 */
@Composable
private fun BottomBar(
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .paddingAll(16)
        ) {
            AppSecondaryButton(
                stringResource(R.string.cancel),
                Modifier.weight(1f),
                onClick = onCancel,
            )
            Spacer(modifier = Modifier.width(16.dp))
            AppButton(
                stringResource(R.string.confirm),
                Modifier.weight(1f),
                onClick = onConfirm,
            )
        }
        // Added after the Row inside the same Box.
        AppBottomSpacer()
    }
}
