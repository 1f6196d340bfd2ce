/*
 * Loads the common replies held in the view model's historyLoader, then shows either an empty
 * placeholder or a drag-sortable LazyColumn. The drag state and the list share one LazyListState,
 * and each reported move swaps two entries of the mutable replies list in place. Row taps and the
 * empty page's add button both go through beginEdit, with the tapped reply or with null.
 */
package app.imchat.ui

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import app.calroria.ReplyItemContent
import app.layout.AppLoadable
import app.list.DraggableItem as ListDraggableItem
import app.list.ListDragDropState
import app.list.listDragGestures
import app.list.rememberListDragDropState
import chat.emoji.reply.CommonReplyEmptyPage
import chat.emoji.reply.CommonReplyUiState
import im.chat.ui.HistoryFlagViewModel

/**
 * 常用回复设置页：
 * - 空态占位
 * - 拖拽排序
 * - 点击编辑/新增
 */
@Composable
fun CommonReplySettingPage(
    viewModel: HistoryFlagViewModel,
    modifier: Modifier = Modifier,
) {
    val state = viewModel.historyLoader
    val listState = rememberLazyListState()
    val appContext = LocalContext.current
    // The move callback receives two list indices and swaps those entries in state.replies, so the
    // stored order follows the drag.
    val dragDropState = rememberListDragDropState(listState, 0f) { from, to ->
        swapItems(state, from, to)
    }
    // AppLoadable receives the load state, the error text shown with retry, and loadCommonReply as
    // its load action.
    AppLoadable(
        state = state.loadState,
        errorWithRetryText = state.errorMessage.value,
        performLoad = {
            state.loadCommonReply()
        },
    ) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            if (state.replies.isEmpty()) {
                CommonReplyEmptyPage(
                    modifier = Modifier.fillMaxWidth(),
                    guideTip = state.tipText.value,
                    onAddClicked = { openReplyEditor(viewModel, appContext) },
                )
            } else {
                LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxWidth().listDragGestures(dragDropState),
                ) {
                    populateList(
                        state = state,
                        dragDropState = dragDropState,
                        viewModel = viewModel,
                        appContext = appContext,
                    )
                }
            }
        }
    }
}

private fun LazyListScope.populateList(
    state: CommonReplyUiState,
    dragDropState: ListDragDropState,
    viewModel: HistoryFlagViewModel,
    appContext: Context,
) {
    val replies = state.replies
    // Keys use tempId so a row keeps its composition, including its scale animation, while it
    // moves. tempId must be unique across replies because LazyColumn rejects duplicate keys. The
    // constant contentType lets all rows share one type.
    items(
        count = replies.size,
        key = { index -> replies[index].tempId },
        contentType = { 1 },
    ) { index ->
        val reply = replies[index]
        // While a row is dragged its content animates up to 1.15 times its size, and back to 1
        // when released.
        ListDraggableItem(
            dragDropState = dragDropState,
            index = index,
        ) { isDragging ->
            val scale by animateFloatAsState(
                targetValue = if (isDragging) 1.15f else 1f,
                label = "",
            )
            // onDeleted removes the captured reply object rather than an index, so it hits the
            // right entry even after swaps have moved it.
            ReplyItemContent(
                index,
                word = reply.replyContent,
                onDeleted = { state.replies.remove(reply) },
                showSpace = true,
                showIcon = true,
                modifier = Modifier.scale(scale),
                4,
                onClick = { viewModel.historyLoader.beginEdit(reply, appContext) },
            )
        }
    }
}

/**
 * Both indices must be valid for replies, or the access throws. For example, from 0 and to 2 on
 * [a, b, c] gives [c, b, a].
 */
private fun swapItems(state: CommonReplyUiState, from: Int, to: Int) {
    val tmp = state.replies[from]
    state.replies[from] = state.replies[to]
    state.replies[to] = tmp
}

private fun openReplyEditor(
    viewModel: HistoryFlagViewModel,
    appContext: Context,
) {
    // Passing null instead of a reply sets this call apart from the row tap, which passes the
    // tapped reply.
    viewModel.historyLoader.beginEdit(null, appContext)
}
