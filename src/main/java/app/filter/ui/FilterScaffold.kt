/*
 * Shows a filter panel inset 53dp from the left over a surface-colored backdrop. It holds a
 * scrollable list of filter sections, a side tab strip that scrolls the list to a section, and a
 * bottom bar with reset and confirm buttons. One Animatable holds the panel's horizontal offset:
 * it starts at the measured width and animates to 0 to slide in, follows right swipes, and
 * animates back to the width before onBackClicked runs. The measured width, kept in state by
 * onSizeChanged, sets both the hidden alpha before first layout and the 30% swipe threshold.
 * Backdrop taps, system back and a long enough swipe all close through the same animated path.
 */
package app.filter.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.offset
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.MutableInteractionSource
import app.button2.AppButtonLarge as appButtonLarge
import app.button2.AppSecondaryButtonLarge as appSecondaryButtonLarge
import app.interaction.clickableWithoutIndication
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import common.CommonStrings
import compose.paddingAllInt as paddingAll
import customFilter.SideTabItem
import customFilter.PropertySelectorSideTabs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FilterScaffold(
    sideTabs: List<SideTabItem>,
    onBackClicked: () -> Unit,
    onResetClicked: () -> Unit,
    onSubmit: () -> Unit,
    filterContent: @Composable (SideTabItem) -> Unit,
) {
    // With no tabs nothing is drawn, and first() below would throw on an empty list.
    if (sideTabs.isEmpty()) return
    // Remembered without a key, so if sideTabs later changes, the selection keeps the old item
    // until a tab is clicked.
    val selectedTab = remember {
        mutableStateOf(sideTabs.first())
    }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val dragOffset = remember { Animatable(0f) }
    // Stays 0 until the Column is measured; onSizeChanged then writes the panel width in pixels.
    val width = remember { mutableIntStateOf(0) }
    // derivedStateOf makes readers recompose only when the width flips between zero and positive,
    // not on every size change.
    val hasPositiveWidth: State<Boolean> = remember {
        derivedStateOf { width.intValue > 0 }
    }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on the value of hasPositiveWidth, so the effect runs again once the panel is first
    // measured. The panel then starts offset by its measured width.
    LaunchedEffect(hasPositiveWidth.value) {
        // On the first run the width is still 0, so the snap and the animation both target 0 and
        // move nothing.
        dragOffset.snapTo(width.intValue.toFloat())
        resetDraggedOffset(dragOffset)
    }
    val popupVisible = remember { mutableStateOf(false) }
    val imeVisible = WindowInsets.isImeVisible
    // Mirrors IME visibility into state so the connection object, created once, reads the current
    // value instead of the one captured when it was remembered.
    LaunchedEffect(imeVisible) {
        popupVisible.value = imeVisible
    }
    // Hides the keyboard when the content is scrolled vertically while the IME is shown.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                if (available.y != 0f) {
                    if (popupVisible.value) {
                        keyboardController?.hide()
                    }
                }
                // Returns Offset.Zero, so no scroll is consumed and the list still scrolls
                // normally.
                return Offset.Zero
            }
        }
    }
    // Reads the width when clicked, so the close animation targets the latest measured width.
    val onBackClick = { onBackWithAnim(dragOffset, scope, width.intValue, onBackClicked) }
    val onSubmitClick = { onSubmit() }
    // Reset also submits, so the cleared filter is applied in a single tap.
    val onResetSubmit = {
        onResetClicked()
        onSubmit()
    }
    // Closes the panel once it was dragged past 30% of its width, otherwise slides it back.
    val onDragFinish: () -> Unit = {
        if (dragOffset.value >= width.intValue * 0.3) {
            // With a width of 1000 px, a release at an offset of 300 px or more closes the panel,
            // while 299 px slides it back.
            onBackClick()
        } else {
            scope.launch {
                resetDraggedOffset(dragOffset)
            }
        }
    }
    val interactionSource = remember { MutableInteractionSource() }
    // The backdrop click has no indication, so the 53dp strip left of the panel closes it on tap
    // without a ripple.
    Box(
        modifier = Modifier
            .nestedScroll(nestedScrollConnection)
            .fillMaxSize()
            .background(AppTheme.colors.surface)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onBackClick() },
            ),
    ) {
        // Alpha is 0 until the panel is measured, so it does not flash at offset 0 before the
        // slide-in starts. Its own click handler hides the keyboard and stops taps inside the
        // panel from reaching the backdrop's close click.
        Column(
            modifier = Modifier
                .padding(start = 53.dp)
                .alpha(if (hasPositiveWidth.value) 1f else 0f)
                .offset {
                    // The lambda form of offset reads dragOffset during placement, so each drag
                    // frame moves the panel without recomposing it.
                    IntOffset(
                        dragOffset.value.roundToInt(),
                        0
                    )
                }
                .background(AppTheme.colors.background)
                .navigationBarsPadding()
                .fillMaxSize()
                .clickableWithoutIndication {
                    keyboardController?.hide()
                }
                .pointerInput(Unit) { detectSwipeRight(dragOffset, scope, onDragFinish) }
                .onSizeChanged {
                    // This width is the target of the close animation and the base of the 30%
                    // swipe threshold.
                    width.intValue = it.width
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
            ) {
                // weight(1f) gives the list the row's width that the side tabs leave over.
                LazyColumn(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .statusBarsPadding()
                        .weight(1f),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                ) {
                    // Each tab gets one item in the same order, so a tab's index in sideTabs is
                    // the item index that onTabSelected scrolls to.
                    items(sideTabs.size) { index -> filterContent(sideTabs[index]) }
                }
                PropertySelectorSideTabs(
                    modifier = Modifier.statusBarsPadding(),
                    selectedItem = selectedTab.value,
                    sideTabItems = sideTabs,
                    onItemClicked = { i, tabItem ->
                        onTabSelected(
                            selectedTab = selectedTab,
                            scope = scope,
                            listState = listState,
                            index = i,
                            tab = tabItem,
                        )
                    },
                )
            }
            // The Row above takes weight(1f) of the column, which keeps the bottom bar at the
            // panel's bottom edge.
            BottomBar(onSubmitClick, onResetSubmit)
        }
    }
    // System back goes through the same animated close as a backdrop tap.
    BackHandler { onBackClick() }
}

val startRange = Int.MIN_VALUE to 0
val endRange = 0 to Int.MAX_VALUE


/**
 * Lays out two equal-width buttons with a 16dp gap. The left button resets and then submits, and
 * the right button only submits.
 */
@Composable
private fun BottomBar(
    onSubmitClick: () -> Unit,
    onResetSubmit: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .paddingAll(16),
        ) {
            appSecondaryButtonLarge(
                text = stringResource(CommonStrings.chooseSame),
                modifier = Modifier.weight(1f),
                onClick = onResetSubmit,
            )
            Spacer(modifier = Modifier.width(16.dp))
            appButtonLarge(
                text = stringResource(CommonStrings.confirm),
                modifier = Modifier.weight(1f),
                onClick = onSubmitClick,
            )
        }
        FilledWeakSpacer()
    }
}


/**
 * Each drag event is consumed and adds its x delta to the offset, clamped at 0; the y delta is
 * ignored. For example, an offset of 40 with dragAmount.x of -60 gives max(-20, 0) = 0, so the
 * panel never moves left of its rest position. snapTo runs in a launched coroutine because onDrag
 * is not suspending. Both end and cancel call onDragFinish, so an interrupted drag still settles
 * or closes.
 */
private suspend fun PointerInputScope.detectSwipeRight(
    draggedOffsetX: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    onDragFinish: () -> Unit,
) = detectDragGestures(
    onDragEnd = { onDragFinish() },
    onDragCancel = { onDragFinish() },
    onDrag = { change, dragAmount ->
        change.consume()
        scope.launch {
            draggedOffsetX.snapTo((draggedOffsetX.value + dragAmount.x).coerceAtLeast(0f))
        }
    },
)

/**
 * Animates back to 0 over 200 ms after a 50 ms delay. Starting this on the Animatable cancels any
 * animation already running on it.
 */
private suspend fun resetDraggedOffset(draggedOffsetX: Animatable<Float, AnimationVector1D>) {
    with(draggedOffsetX) {
        animateTo(
            targetValue = 0f,
            animationSpec = tween(
                durationMillis = 200,
                delayMillis = 50,
            ),
        )
    }
}

/**
 * Slides the panel to its full width over 200 ms, then calls onBack in the same coroutine, so the
 * caller learns of the close only after the animation ends. If a drag's snapTo cancels the
 * animation first, animateTo throws a cancellation and onBack is not called.
 */
private fun onBackWithAnim(
    dragOffset: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    width: Int,
    onBack: () -> Unit,
) {
    with(dragOffset) {
        scope.launch {
            animateTo(
                targetValue = width.toFloat(),
                animationSpec = tween(
                    durationMillis = 200,
                    delayMillis = 0,
                ),
            )
            onBack()
        }
    }
}

/**
 * Sets the selected tab at once so the strip highlights it, then launches a scroll that brings the
 * matching list item to the top. Scrolling the list by hand never changes the selection, since it
 * is only set here.
 */
private fun onTabSelected(
    selectedTab: MutableState<SideTabItem>,
    scope: CoroutineScope,
    listState: LazyListState,
    index: Int,
    tab: SideTabItem,
) {
    with(selectedTab) {
        with(scope) {
            value = tab
            launch {
                listState.animateScrollToItem(
                    index = index,
                )
            }
        }
    }
}
