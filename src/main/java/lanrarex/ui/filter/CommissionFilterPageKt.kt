/*
 * Shows a filter sheet that slides in from the right, with a scrolling list of filter sections and
 * a tab bar whose labels sum up the current choices. The view model holds the option lists and the
 * selection states. buildSideTabs turns them into tab labels, and an effect rebuilds these labels
 * whenever a selection changes. Tapping a tab scrolls the list to that tab's section. One
 * Animatable holds the sheet's horizontal offset and is shared by the slide-in, the swipe drag and
 * the animated back path, which slides the sheet off before calling onDismiss.
 */
package lanrarex.ui.filter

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
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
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
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.filter.ui.MultiSelectFilter
import com.netease.huajia.R
import common.CommonStrings
import app.order.filter.RequestFilterType as CommissionSideTabType
import customFilter.PropertySelectorSideTabs as SideTabBar
import customFilter.SideTabItem
import commission.filter.CommissionFilterArgsViewModel as CommissionFilterViewModel
import app.button2.AppButtonLarge as PrimaryButton
import app.button2.AppSecondaryButtonLarge as SecondaryButton
import app.ui.spacer.FilledWeakSpacer as BottomBarDivider
import app.interaction.clickableWithoutIndication as noRippleClickable
import app.theme.AppTheme
import ui.util.formatPrice
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun runAction(action: () -> Unit) = action()

private fun emptyAction1() {}

private fun emptyAction2() {}

private fun noOp() {}

/**
 * Rounds the animated offset to whole pixels for Modifier.offset, so 12.6f becomes 13; the
 * vertical offset always stays 0.
 */
private fun toOffsetX(draggedOffsetX: Animatable<Float, AnimationVector1D>): IntOffset {
    return IntOffset(draggedOffsetX.value.roundToInt(), 0)
}

/**
 * Marks the tab selected at once, then scrolls in a launched coroutine, because
 * animateScrollToItem suspends and cannot run inside the click callback itself.
 */
private fun selectTab(
    selectedTab: MutableState<SideTabItem?>,
    scope: CoroutineScope,
    scrollState: LazyListState,
    index: Int,
    tab: SideTabItem,
) {
    selectedTab.value = tab
    scope.launch {
        scrollState.animateScrollToItem(index)
    }
}

private fun hideKeyboardIfShown(keyboardController: SoftwareKeyboardController?) {
    keyboardController?.hide()
}

private fun runDismiss(dismiss: () -> Unit) = dismiss()

/**
 * All three callbacks default to doing nothing, and the view model defaults to the one scoped to
 * the current owner.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CommissionFilterPage(
    viewModel: CommissionFilterViewModel = viewModel(),
    onDismiss: () -> Unit = { emptyAction1() },
    onConfirm: () -> Unit = { emptyAction2() },
    onReset: () -> Unit = { noOp() },
) {
    val context = LocalContext.current
    // Tabs are built once on first composition; after that only the effect below replaces them.
    val sideTabs = remember { mutableStateOf(buildSideTabs(viewModel, context)) }
    // Selection starts at the first tab built, or null if no tab is shown; rebuilding sideTabs
    // below leaves it unchanged.
    val selectedTab = remember { mutableStateOf(sideTabs.value.firstOrNull()) }
    val lazyListState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // The keys are the selection values, so changing any selection re-runs this effect and
    // relabels the tabs; the option lists are not keys.
    LaunchedEffect(
        viewModel.commissionTypeOptionsState.value,
        viewModel.artworkPurposeSelectedState.value,
        viewModel.deliveryTimeSelectedState.value,
        viewModel.priceCentsRangeSelectedState.value,
        viewModel.payMethodSelectedState.value,
        viewModel.buyerTypeSelectedState.value,
    ) {
        sideTabs.value = buildSideTabs(viewModel, context)
    }

    // The offset is in pixels: 0 means the sheet is fully shown and pageWidth means it is pushed
    // off to the right.
    val draggedOffsetX = remember { Animatable(0f) }
    // Stays 0 until onSizeChanged reports the sheet's width; until then the alpha below keeps the
    // sheet invisible.
    val pageWidth = remember { mutableIntStateOf(0) }
    val isPageMeasured = remember { derivedStateOf { pageWidth.intValue > 0 } }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on the measured flag's value, so this runs again once the width is known and the
    // sheet snaps to the page width before the eased reset slides it in.
    LaunchedEffect(isPageMeasured.value) {
        // On the first run the width is still 0, so the snap and the reset both stay at 0. On the
        // second run, with a width of 900 px for example, the sheet snaps to 900 and eases back to
        // 0.
        draggedOffsetX.snapTo(pageWidth.intValue.toFloat())
        resetOffset(draggedOffsetX)
    }

    // Mirrors IME visibility in a State so that the scroll connection, created only once, reads
    // the current value instead of a captured one.
    val keyboardVisible = remember { mutableStateOf(false) }
    val imeVisible = WindowInsets.isImeVisible
    // Re-runs each time IME visibility flips and copies the new value into the mirror.
    LaunchedEffect(WindowInsets.isImeVisible) {
        keyboardVisible.value = imeVisible
    }

    // Hides the keyboard as soon as the content is scrolled vertically
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Returning Offset.Zero consumes none of the scroll, so the list still scrolls by the
             * full amount.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (available.y != 0f && keyboardVisible.value) {
                    keyboardController?.hide()
                }
                return Offset.Zero
            }
        }
    }

    // One back path is shared by the backdrop tap, the swipe release and system back: slide to the
    // measured width, then dismiss.
    val onBack: () -> Unit = {
        onBackWithAnim(draggedOffsetX, scope, pageWidth.intValue, onDismiss)
    }

    val interactionSource = remember { MutableInteractionSource() }
    // The outer Box fills the screen, and taps that reach it close the page; indication is null,
    // so no ripple shows.
    Box(
        modifier = Modifier
            .nestedScroll(nestedScrollConnection)
            .fillMaxSize()
            .background(AppTheme.colors.surface)
            .clickable(interactionSource = interactionSource, indication = null) { runAction(onBack) },
    ) {
        // Padding comes before offset, so the left strip stays fixed while the sheet slides;
        // offset comes before background and pointer input, so both move with the sheet. The
        // sheet's own click handler takes taps inside it, so they only hide the keyboard and never
        // reach the Box's close handler.
        Column(
            modifier = Modifier
                .padding(start = 53.dp)
                .alpha(if (isPageMeasured.value) 1f else 0f)
                .offset { toOffsetX(draggedOffsetX) }
                .background(AppTheme.colors.background)
                .statusBarsPadding()
                .fillMaxSize()
                .noRippleClickable { hideKeyboardIfShown(keyboardController) }
                .pointerInput(Unit) {
                    // pageWidth is read at release time: with a width of 1000 px, a release at 300
                    // or more closes the sheet and a release at 299 snaps it back.
                    detectSwipeRight(draggedOffsetX, scope) {
                        // Closes the page once it was dragged past 30% of its width, otherwise snaps back
                        if (draggedOffsetX.value >= pageWidth.intValue * 0.3) {
                            onBack()
                        } else {
                            scope.launch {
                                resetOffset(draggedOffsetX)
                            }
                        }
                    }
                }
                .onSizeChanged { size -> pageWidth.intValue = size.width },
        ) {
            // weight(1f) gives the list and the tab bar all the height left over after the bottom
            // bar.
            Row(modifier = Modifier.fillMaxSize().weight(1f)) {
                FilterContentLayout(
                    modifier = Modifier.padding(top = 12.dp).navigationBarsPadding(),
                    viewModel = viewModel,
                    // The sections follow the shown side tabs, so a tab's index is its section's
                    // index; each section keeps its own title rather than the tab's choice label.
                    tabs = viewModel.sideTabs.filter { tab -> sideTabs.value.any { it.id == tab.id } },
                    lazyListState = lazyListState,
                )
                // The tab bar is laid out after the list in the Row, and each click passes the
                // tab's position in sideTabs.value.
                SideTabBar(
                    modifier = Modifier.navigationBarsPadding(),
                    selectedItem = selectedTab.value,
                    sideTabItems = sideTabs.value,
                    onItemClicked = { index, tab -> selectTab(selectedTab, scope, lazyListState, index, tab) },
                )
            }
            BottomBar(onConfirm = onConfirm, onReset = onReset)
        }
    }

    // System back uses the same sliding path instead of dismissing at once.
    BackHandler { runDismiss(onBack) }
}

/**
 * Draws one item per tab and maps each tab back to a filter type by id. A tab whose id matches no
 * type gives an empty item that still takes up an index.
 */
@Composable
private fun RowScope.FilterContentLayout(
    modifier: Modifier,
    viewModel: CommissionFilterViewModel = viewModel(),
    tabs: List<SideTabItem>,
    lazyListState: LazyListState,
) {
    LazyColumn(modifier = modifier.weight(1f), state = lazyListState) {
        items(tabs.size) { index ->
            val tab = tabs[index]
            // Each known section is followed by this divider.
            val sectionDivider: @Composable () -> Unit = { Divider() }
            Column {
                when (CommissionSideTabType.values().firstOrNull { it.id == tab.id }) {
                    null -> {}
                    CommissionSideTabType.COMMISSION_TYPE -> {
                        CommissionTypeSelectorBlock(
                            title = tab.tabText,
                            typeOptions = viewModel.commissionTypeOptions,
                            selectedType = viewModel.commissionTypeOptionsState,
                        )
                        sectionDivider()
                    }
                    CommissionSideTabType.ARTWORK_PURPOSE -> {
                        ArtworkPurposeSelectorBlock(
                            title = tab.tabText,
                            artworkPurposeOptions = viewModel.artworkPurposeOptions,
                            artworkPurposeSelected = viewModel.artworkPurposeSelectedState,
                        )
                        sectionDivider()
                    }
                    CommissionSideTabType.PRICE_RANGE -> {
                        PriceRangeSelectorBlock(
                            title = tab.tabText,
                            priceCentsRangeOptions = viewModel.priceCentsRangeOptions,
                            priceCentsRangeSelected = viewModel.priceCentsRangeSelectedState,
                        )
                        sectionDivider()
                    }
                    CommissionSideTabType.DELIVERY_TIME -> {
                        DeliveryTimeSelectorBlock(
                            title = tab.tabText,
                            deliveryTimeRangeOptions = viewModel.deliveryTimeOptions,
                            deliveryTimeRangeSelected = viewModel.deliveryTimeSelectedState,
                        )
                        sectionDivider()
                    }
                    CommissionSideTabType.PAY_METHOD -> {
                        PayMethodPreferenceSelectorBlock(
                            title = tab.tabText,
                            payMethodOptions = viewModel.payMethodOptions,
                            selectedPayMethod = viewModel.payMethodSelectedState,
                        )
                        sectionDivider()
                    }
                    CommissionSideTabType.BUYER_TYPE -> {
                        // The buyer-type block gets the selection as a plain list and reports
                        // clicks, so the toggling is done here instead of inside the block.
                        MultiSelectFilter(
                            title = tab.tabText,
                            options = viewModel.buyerTypeOptions,
                            selectedOptions = viewModel.buyerTypeSelectedState.value,
                            onOptionClick = { option -> toggleBuyerType(viewModel, option) },
                        )
                        sectionDivider()
                    }
                }
            }
        }
    }
}

/**
 * Toggles by value, not by identity. If [A] is selected and a different instance with A's value is
 * clicked, the stored A is removed; any other option is appended. Only the first match is removed.
 */
private fun toggleBuyerType(viewModel: CommissionFilterViewModel, option: CommonFilterOption) {
    val selected = viewModel.buyerTypeSelectedState.value.toMutableList()
    val existing = selected.firstOrNull { it.value == option.value }
    if (existing != null) {
        selected.remove(existing)
    } else {
        selected.add(option)
    }
    // A new list is assigned, so the state sees a change and the tab-label effect re-runs.
    viewModel.buyerTypeSelectedState.value = selected
}

/**
 * Shows two equal-width buttons 16.dp apart: the secondary one runs onReset and the primary one
 * runs onConfirm.
 */
@Composable
private fun BottomBar(onConfirm: () -> Unit, onReset: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            SecondaryButton(
                text = stringResource(CommonStrings.chooseSame),
                modifier = Modifier.weight(1f),
                onClick = onReset,
            )
            Spacer(modifier = Modifier.width(16.dp))
            PrimaryButton(
                text = stringResource(CommonStrings.confirm),
                modifier = Modifier.weight(1f),
                onClick = onConfirm,
            )
        }
        // This is a second child of the Box, so it is drawn over the Row at the Box's top-start
        // corner, not below it.
        BottomBarDivider()
    }
}

/**
 * Every drag event is consumed, but only its horizontal part moves the sheet. The offset is
 * clamped at 0, so the sheet cannot go left of its resting place. onDragFinish runs on both a
 * normal end and a cancel.
 */
private suspend fun PointerInputScope.detectSwipeRight(
    draggedOffsetX: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    onDragFinish: () -> Unit,
) {
    detectDragGestures(
        onDragEnd = { onDragFinish() },
        onDragCancel = { onDragFinish() },
        onDrag = { change, dragAmount ->
            change.consume()
            scope.launch {
                // Each delta launches its own snapTo, which adds to whatever value the offset
                // holds when that coroutine runs.
                draggedOffsetX.snapTo((draggedOffsetX.value + dragAmount.x).coerceAtLeast(0f))
            }
        },
    )
}

/**
 * Eases back to 0 over 200 ms after a 50 ms delay. animateTo suspends until it finishes, or until
 * another animation on the same Animatable cancels it.
 */
private suspend fun resetOffset(draggedOffsetX: Animatable<Float, AnimationVector1D>) {
    draggedOffsetX.animateTo(0f, tween(200, 50))
}

/**
 * Keeps the view model's tab order and drops unknown ids and any filter with no options. Each
 * label shows the current selection and falls back to the tab's own text when nothing is chosen.
 */
private fun buildSideTabs(viewModel: CommissionFilterViewModel, context: Context): List<SideTabItem> {
    return viewModel.sideTabs.mapNotNull { tab ->
        when (CommissionSideTabType.values().firstOrNull { it.id == tab.id }) {
            null -> null
            CommissionSideTabType.COMMISSION_TYPE -> {
                if (viewModel.commissionTypeOptions.isNotEmpty()) {
                    val names = viewModel.commissionTypeOptionsState.value.map { it.name }
                    // Several selected names are joined with a slash, so A and B give "A/B"; an
                    // empty selection shows the tab text.
                    SideTabItem(tab.id, if (names.isNotEmpty()) names.joinToString("/") else tab.tabText)
                } else {
                    null
                }
            }
            CommissionSideTabType.ARTWORK_PURPOSE -> {
                if (viewModel.artworkPurposeOptions.isNotEmpty()) {
                    // A single selection shows its title; null falls back to the tab text.
                    SideTabItem(tab.id, viewModel.artworkPurposeSelectedState.value?.title ?: tab.tabText)
                } else {
                    null
                }
            }
            CommissionSideTabType.PRICE_RANGE -> {
                if (viewModel.priceCentsRangeOptions.isNotEmpty()) {
                    val priceRange = viewModel.priceCentsRangeSelectedState.value
                    // Reversed bounds are swapped, so (5000, 1000) is shown as 1000 to 5000. A
                    // missing min shows as "0", and a missing max gives an open range ending in
                    // "+". If both bounds are null, the builder stays empty.
                    val text = if (priceRange != null) {
                        var (min, max) = priceRange.range
                        if (min != null && max != null && min > max) {
                            val swap = min
                            min = max
                            max = swap
                        }
                        buildString {
                            if (min != null || max != null) {
                                append(min?.let { formatPrice(it.toInt()) } ?: "0")
                                if (max == null) {
                                    append("+")
                                } else {
                                    append("-")
                                    append(formatPrice(max.toInt()))
                                }
                                // A narrow no-break space keeps the unit on the same line as the
                                // number.
                                append("\u202f")
                                append(context.getString(R.string.filter_price_unit))
                            }
                        }
                    } else {
                        null
                    }
                    // An empty text covers both a null selection and a selection with no bounds.
                    SideTabItem(tab.id, if (text.isNullOrEmpty()) tab.tabText else text)
                } else {
                    null
                }
            }
            CommissionSideTabType.DELIVERY_TIME -> {
                if (viewModel.deliveryTimeOptions.isNotEmpty()) {
                    val text = viewModel.deliveryTimeSelectedState.value?.title
                    // A null or empty title falls back to the tab text.
                    SideTabItem(tab.id, if (text.isNullOrEmpty()) tab.tabText else text)
                } else {
                    null
                }
            }
            CommissionSideTabType.PAY_METHOD -> {
                if (viewModel.payMethodOptions.isNotEmpty()) {
                    val names = viewModel.payMethodSelectedState.value.map { it.title }
                    // Selected pay methods are joined by title in the same way as the commission
                    // types.
                    SideTabItem(tab.id, if (names.isNotEmpty()) names.joinToString("/") else tab.tabText)
                } else {
                    null
                }
            }
            CommissionSideTabType.BUYER_TYPE -> {
                if (viewModel.buyerTypeOptions.isNotEmpty()) {
                    val names = viewModel.buyerTypeSelectedState.value.map { it.title }
                    // Buyer types use the same slash-joined titles, with the tab text when none is
                    // chosen.
                    SideTabItem(tab.id, if (names.isNotEmpty()) names.joinToString("/") else tab.tabText)
                } else {
                    null
                }
            }
        }
    }
}

/**
 * Slides to targetOffsetX over 200 ms with no delay, then calls onFinish. The width is read when
 * back is triggered, so before measuring the target is 0 and dismissal follows the moment the
 * animation ends. If another animation on the Animatable cancels this one, animateTo throws and
 * onFinish does not run.
 */
private fun onBackWithAnim(
    draggedOffsetX: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    targetOffsetX: Int,
    onFinish: () -> Unit,
) {
    scope.launch {
        draggedOffsetX.animateTo(targetOffsetX.toFloat(), tween(200, 0))
        onFinish()
    }
}
