/*
 * Shows a bottom sheet where the user picks one trade type from a four-column grid and confirms
 * the choice. Visibility lives in the caller's MutableState, which the sheet sets to false on
 * dismiss, on a top-bar click and on confirm. The pick is held locally, seeded from option, and
 * reaches the caller only through onConfirmClicked when the confirm button is pressed. Each grid
 * cell is a TradeTypeItem, which picks colors and text style from its selection state and hands
 * drawing to TagSelectedLayout.
 */
package wallet.associatedtrade

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.k
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import com.netease.huajia.wallet.model.TradeTypeOption
import common.CommonStrings
import compose.padding
import app.dialog.BottomSheetDialog
import dialog.DialogDefaultTopBar
import spacer.GroupSpacing
import app.theme.AppTheme
import wallet.R

/**
 * 选择交易类型的底部弹窗
 *
 * @param shouldShow 是否显示弹窗
 * @param options 交易类型选项列表
 * @param option 已选中的交易类型选项
 * @param onConfirmClicked 确认选择后的回调，返回已选中的 [TradeTypeOption]
 */
@Composable
fun WalletChooseTradeTypeDialog(
    shouldShow: MutableState<Boolean>,
    options: List<TradeTypeOption>,
    option: TradeTypeOption?,
    onConfirmClicked: (TradeTypeOption?) -> Unit,
) {
    // The grid's scroll state is created in this function's scope, outside the sheet content, and
    // passed into the grid.
    val state = rememberLazyGridState()
    BottomSheetDialog(
        shouldShow = shouldShow.value,
        onDismissed = { shouldShow.value = false },
    ) {
        // Closing from the top bar only hides the sheet and never calls onConfirmClicked.
        DialogDefaultTopBar(
            title = stringResource(R.string.wallet_top_up_associated_trade),
            onClick = { shouldShow.value = false },
        )
        // Keyed on option, so a different option from the caller resets the local pick to it,
        // while taps survive recomposition. A cell is highlighted when it equals this value, so
        // with a null option no cell starts highlighted.
        var selectedOption by remember(option) { mutableStateOf(option) }
        // With four fixed columns and each item spanning one, six options fill one row of four and
        // a second row of two. Cells have 8dp gaps and the grid has 16dp of padding.
        LazyVerticalGrid(
            modifier = Modifier.h(),
            columns = GridCells.Fixed(4),
            state = state,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(16.dp),
            content = {
                items(
                    options.size,
                    span = { GridItemSpan(1) },
                    itemContent = { index ->
                        val item = options[index]
                        TradeTypeItem(
                            label = item.name,
                            selectionState =
                                if (selectedOption == item) SelectionState.SELECTED
                                else SelectionState.UNSELECTED,
                            onClick = { selectedOption = item },
                        )
                    },
                )
            },
        )
        // Separates the grid from the confirm button below it.
        GroupSpacing()
        // Hides the sheet first, then reports the pick. The result can be null if option was null
        // and no cell was tapped.
        AppButtonLarge(
            modifier = Modifier.padding(16),
            text = stringResource(CommonStrings.ui_confirm),
            onClick = {
                shouldShow.value = false
                onConfirmClicked(selectedOption)
            },
        )
    }
}

/**
 * 交易类型选择项
 *
 * @param label 交易类型名称
 * @param selectionState 选中状态: [SelectionState.SELECTED] -> 已选中，[SelectionState.UNSELECTED] -> 未选中
 * @param onClick 点击事件
 */
@Composable
private fun TradeTypeItem(
    modifier: Modifier = Modifier,
    label: String = "全部",
    selectionState: SelectionState = SelectionState.UNSELECTED,
    onClick: () -> Unit = {},
) {
    // Both branches share the same modifier chain, padding and click handler. They differ only in
    // text style, background and border colors.
    when (selectionState) {
        SelectionState.UNSELECTED -> {
            TagSelectedLayout(
                modifier = Modifier.k(36.dp).then(modifier),
                text = label,
                style =
                    AppTheme.typography
                        .tagUnselected
                        .copy(color = MaterialTheme.a.i),
                backgroundColor = Color.d,
                borderColor =
                    MaterialTheme.a.i.copy(alpha = AppTheme.alphas.border),
                padding = PaddingValues(6.dp),
                onClick = onClick,
            )
        }

        // The selected tag uses one theme color for text and border at full strength and for the
        // background at 10% alpha.
        SelectionState.SELECTED -> {
            TagSelectedLayout(
                modifier = Modifier.k(36.dp).then(modifier),
                text = label,
                style =
                    AppTheme.typography
                        .tagSelected
                        .copy(color = MaterialTheme.a.j),
                backgroundColor = MaterialTheme.a.j.copy(alpha = 0.1f),
                borderColor = MaterialTheme.a.j,
                padding = PaddingValues(6.dp),
                onClick = onClick,
            )
        }
    }
}

/**
 * Draws a single tag. The clip comes before the background, so the fill follows the 4dp rounded
 * shape. The border uses the same radius. Clickable is applied before padding, so the whole tag,
 * padding included, takes taps.
 */
@Composable
private fun TagSelectedLayout(
    modifier: Modifier,
    text: String,
    style: TextStyle,
    backgroundColor: Color,
    borderColor: Color,
    padding: PaddingValues,
    onClick: () -> Unit,
) {
    Box(
        modifier =
            modifier
                .clip(RoundedCornerShape(4.dp))
                .background(backgroundColor)
                .border(
                    width = 0.5.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(4.dp),
                ).clickable(onClick = onClick)
                .padding(padding),
        contentAlignment = Alignment.e,
    ) {
        // maxLines = 1 keeps each label on a single line. Longer text is handled by the overflow
        // setting.
        Text(
            text = text,
            style = style,
            overflow = TextOverflow.b,
            maxLines = 1,
        )
    }
}
