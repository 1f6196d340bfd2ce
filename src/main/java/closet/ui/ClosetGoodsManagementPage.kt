/*
 * Shows a screen where the user picks goods from a paged grid and applies batch copy, move or
 * delete to the picked items. The grid, the bottom bar and the top bar all read one selection
 * state from the view model, and tapping a grid item adds or removes its id from that state.
 * Delete only adds the selected ids to a local removal list, and the top bar's save button then
 * calls deleteGoods. Copy and move pass the selection to the closet selector dialog view model.
 * When that view model sets a pendingAction, a snackbar appears, and tapping it runs the action
 * and navigates back.
 */
package closet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.R
import closet.ui2.ClosetUIUtil
import closet.vm.ClosetGoodsManagementViewModel
import closet.vm.ClosetListSelectorDialogViewModel
import closet.vm.ClosetGoodsManagementUIState as GoodsManagementUiState
import product.listing.ViewEvent
import com.netease.huajia.closet.model.ClosetGoods
import com.netease.huajia.R as CommonR
import app.button2.AppTextButton as TopBarTextButton
import app.ui.divider.ListDivider as AppDivider
import androidx.compose.ui.draw.shadow
import compose.withAlpha
import app.interaction.clickableHuajia
import app.theme.AppTheme
import app.common.showToast
import appbar.AppCommonTopAppBar
import app.layout.AppScaffold
import app.layout.EmptyLayout as EmptyPage
import app.layout.ListPageLoader
import com.netease.huajia.R as DesignR
import kotlinx.coroutines.flow.filterIsInstance

/**
 * 衣橱商品管理页面
 * 
 * @param onBackClicked 点击返回按钮的回调
 * @param viewModel 衣橱商品管理视图模型
 */
@Composable
fun ClosetGoodsManagementPage(
    onBackClicked: () -> Unit,
    viewModel: ClosetGoodsManagementViewModel = viewModel()
) {
    // The grid, the bottom bar and the top bar all take this selection state, so they see the same
    // selectedGoodsIds.
    val uiState = viewModel.selectionState
    // Collected as state so that the save button recomposes whenever the local removal list
    // changes.
    val removedGoodsIds by uiState.removedGoodsIdsInLocal.collectAsState()
    val scaffoldState = rememberScaffoldState()

    AppScaffold(
        scaffoldState = scaffoldState,
        topBar = { renderTopBar(onBackClicked, removedGoodsIds, viewModel) },
        bottomBar = { BottomBar(viewModel) },
        snackbarHost = { hostState ->
            SnackbarHost(hostState) { data ->
                SnackBar(data.message) { data.performAction() }
            }
        },
        backgroundColor = ClosetUIUtil.pageBackgroundColor
    ) {
        renderContent(viewModel, uiState, it)
    }

    // Read during composition and used as the effect key, so the snackbar effect restarts whenever
    // the pending action changes; a null action leaves the effect with nothing to do.
    val pendingAction = viewModel.closets.value?.pendingAction
    
    LaunchedEffect(pendingAction) {
        // The current value is read again when the effect starts, and only a non-null action shows
        // a snackbar.
        val action = viewModel.closets.value?.pendingAction

        action?.let {
            // showSnackbar suspends until the snackbar ends. The custom SnackBar calls
            // performAction when its row is tapped, which resumes here with ActionPerformed.
            val result = scaffoldState.snackbarHostState.showSnackbar(action.msg, "")
                when (result) {
                    SnackbarResult.ActionPerformed -> {
                        // The confirmed action runs before navigating back, so it has started
                        // before the page leaves.
                        action.targetAction.invoke()
                        // 操作完成后返回上一页
                        onBackClicked()
                    }

                    // A dismissed snackbar does nothing here and falls through to clearing the
                    // action.
                    SnackbarResult.Dismissed -> {

                    }
            }

            // Cleared after either outcome, so the same action is not shown again on the next
            // recomposition.
            viewModel.closets.value?.clearPendingAction()
        }
    }

    // Dialog visibility follows the dialog view model's isLoading flag, and closing the dialog
    // resets that view model.
    viewModel.closets.value?.let {
        ClosetListSelectorDialog(
            viewModel = it,
            shouldShow = it.isLoading,
            setShouldShowToFalse = { it.reset() }
        )
    }
}

@Composable
private fun renderGoodsList(
    goodsItems: LazyPagingItems<ClosetGoods>,
    uiState: GoodsManagementUiState,
    paddingValues: PaddingValues
) {
    // 没有更多数据且列表为空时显示空页面
    if (goodsItems.loadState.append.endOfPaginationReached && goodsItems.itemCount == 0) {
        // The empty page appears only after paging reports the end with zero items, so an empty
        // list that is still loading shows the grid instead.
        EmptyPage("", Modifier.fillMaxSize())
    }   else {
        // The grid gets the live selectedGoodsIds, so selected items show as selected and each tap
        // goes through toggleSelection.
        ClosetGoodsList(
            goodsItems,
            3,
            true,
            Modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            true,
            uiState.selectedGoodsIds,
            onGoodsClicked = { clickedItem ->
                toggleSelection(uiState, clickedItem)
            }
        )
    }
}

/**
 * 切换选中状态
 * @param uiState 界面状态
 * @param clickedItem 被点击的项目
 */
private fun toggleSelection(uiState: GoodsManagementUiState, clickedItem: ClosetGoods) {
    // Changes the shared set in place: with ["a"] selected, tapping "a" leaves it empty, and
    // tapping "b" gives ["a","b"].
    if (uiState.selectedGoodsIds.contains(clickedItem.id)) {
        uiState.selectedGoodsIds.remove(clickedItem.id)
    } else {
        uiState.selectedGoodsIds.add(clickedItem.id)
    }
}

@Composable
private fun SnackBar(msg: String, onAction: () -> Unit) {
    // Tapping anywhere on the row performs the snackbar action. The shadow is applied before clip
    // so it is drawn outside the clipped shape.
    Row(
        modifier = Modifier
            .shadow(12.dp, MaterialTheme.shapes.medium)
            .clip(MaterialTheme.shapes.medium)
            .clickable(onClick = onAction)
            .background(AppTheme.colors.onSurface)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified keeps the drawable's own colors instead of tinting it.
        Icon(
            painter = painterResource(DesignR.drawable.ic_snackbar_leading),
            contentDescription = null,
            tint = Color.Unspecified
        )

        // A weight of 1f lets the message take the remaining width, so a long message is cut to
        // one line with an ellipsis and the trailing icon stays visible.
        Text(
            text = msg,
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 0.dp)
                .weight(1f),
            color = AppTheme.colors.surface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.body2
        )

        Icon(
            painter = painterResource(DesignR.drawable.ic_snackbar_trailing),
            contentDescription = null,
            tint = AppTheme.colors.surface.copy(alpha = 0.75f)
        )
    }
}

@Composable
private fun BottomBar(viewModel: ClosetGoodsManagementViewModel) {
    val batchActions = viewModel.batchActions
    val uiState = viewModel.selectionState
    val removedGoodsIds by uiState.removedGoodsIdsInLocal.collectAsState()

    AppDivider()

    Row(
        modifier =
            Modifier.fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(vertical = 9.dp)
    ) {
        // Each batch action gets one item, and all items share the width equally. They are enabled
        // only while at least one id is selected.
        batchActions.forEach { action ->
            BottomBarItem(
                modifier = Modifier.weight(1f),
                action = action,
                enabled = viewModel.selectionState.selectedGoodsIds.isNotEmpty(),
                onClick = {
                    handleBottomAction(action, viewModel, uiState, removedGoodsIds)
                }
            )
        }
    }
}

/**
 * Copy and move hand the current selection to the dialog view model along with the matching action
 * type. Delete only stages the ids locally, and nothing is removed until save calls deleteGoods.
 */
private fun handleBottomAction(
    action: ClosetGoodsManagementViewModel.BatchAction,
    viewModel: ClosetGoodsManagementViewModel,
    uiState: GoodsManagementUiState,
    goodsIdsToMove: List<String>
) {
    when (action) {
        ClosetGoodsManagementViewModel.BatchAction.COPY -> {
            viewModel.closets.value?.setup(ClosetListSelectorDialogViewModel.ActionType.COPY, viewModel.selectionState.selectedGoodsIds)
        }
        ClosetGoodsManagementViewModel.BatchAction.MOVE -> {
            viewModel.closets.value?.setup(ClosetListSelectorDialogViewModel.ActionType.MOVE, viewModel.selectionState.selectedGoodsIds)
        }
        ClosetGoodsManagementViewModel.BatchAction.DELETE -> {
            val removedGoodsIdsInLocal = uiState.removedGoodsIdsInLocal
            // Copied into a new list because the incoming list is read-only. For example, staged
            // ["a"] plus selected ["b","c"] becomes ["a","b","c"].
            val finalList = goodsIdsToMove.toMutableList()
            finalList.addAll(uiState.selectedGoodsIds)

            // 更新要删除的商品记录列表
            removedGoodsIdsInLocal.value = finalList

            // 清空选中列表
            uiState.selectedGoodsIds.clear()
        }
    }
}

// 带图标和文字的底部操作项
@Composable
private fun BottomBarItem(
    modifier: Modifier,
    action: ClosetGoodsManagementViewModel.BatchAction,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The context is captured here because the click lambda is not composable but still needs it
    // to show a toast.
    val context = LocalContext.current
    // 确定图标和文字资源
    val (iconResId, textResId) = when (action) {
        // Each batch action maps to an icon and label pair, and the when covers all three actions.
        ClosetGoodsManagementViewModel.BatchAction.COPY -> R.drawable.ic_copy to R.string.copy
        ClosetGoodsManagementViewModel.BatchAction.MOVE -> R.drawable.ic_move to R.string.move
        ClosetGoodsManagementViewModel.BatchAction.DELETE -> R.drawable.ic_delete to R.string.delete
    }

    Column(
        modifier = modifier.clickableHuajia(stringResource(textResId) + "") {
            if (enabled)
                onClick()
            else {
                showToast(context, context.getString(R.string.no_goods_selected))
            }
        },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // 图标
        Icon(
            painter = painterResource(iconResId),

            contentDescription = null, // 描述使用 clickableHuajia 设置

            // 禁用时降低透明度
            modifier = if (!enabled) Modifier.alpha(0.35f) else Modifier,

            tint = MaterialTheme.colors.onSurface
        )

        // 文字
        Text(
            text = stringResource(textResId),
            modifier = Modifier.padding(top = 4.dp),

            // 禁用时使用较低的透明度
            color = if (enabled) {
                // Enabled items use the primary text alpha, and disabled items use the disabled
                // alpha to match the faded icon.
                MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.primary)
            } else {
                MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.disabled)
            },

            style = AppTheme.text.caption
        )
    }

}

/**
 * 渲染顶部应用栏
 * 
 * @param onBackClicked 点击返回按钮的回调
 * @param removedGoodsIds 待删除的商品ID列表
 * @param viewModel 衣橱商品管理视图模型
 */
@Composable
private fun renderTopBar(
    onBackClicked: () -> Unit,
    removedGoodsIds: List<String>,
    viewModel: ClosetGoodsManagementViewModel
) {
    // Save is enabled only when at least one id is staged for deletion.
    AppCommonTopAppBar(
        title = stringResource(R.string.closet_goods_management_title),
        onNavigationClick = onBackClicked,
        actions = {
            TopBarTextButton(
                text = stringResource(CommonR.string.save),
                modifier = Modifier.padding(start = 8.dp, top = 10.dp, end = 16.dp, bottom = 6.dp),
                enabled = removedGoodsIds.isNotEmpty(),
                onClick = { exitSelectionMode(viewModel) }
            )
        }
    )
}

private fun exitSelectionMode(viewModel: ClosetGoodsManagementViewModel) {
    // Saving commits the staged deletions through the view model.
    viewModel.deleteGoods()
}

/**
 * 渲染内容区域
 * 
 * @param viewModel 衣橱商品管理视图模型
 * @param uiState 界面状态
 * @param paddingValues 内边距值
 */
@Composable
private fun renderContent(
    viewModel: ClosetGoodsManagementViewModel,
    uiState: GoodsManagementUiState,
    paddingValues: PaddingValues
) {
    // Collected here so that the refresh handler and the grid share the same LazyPagingItems
    // instance.
    val goodsItems = viewModel.goodsFlow.collectAsLazyPagingItems()
    // Keyed on Unit, so one collector runs for as long as this content is composed. Only Refresh
    // events pass the filter, and each one reloads the paged list.
    LaunchedEffect(Unit) {
        viewModel.eventChannel
            .filterIsInstance<ViewEvent.Refresh>()
            .collect {
                // 刷新列表
                goodsItems.refresh()
            }
    }
    // The loader and the grid inside it use the same paging items.
    ListPageLoader(
        items = goodsItems,
        enabled = false,
    ) {
        renderGoodsList(goodsItems, uiState, paddingValues)
    }
}
