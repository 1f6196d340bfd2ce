/*
 * Shows a reorderable list of labels taken from the view model's labelState, with a bottom bar to
 * add labels or save them. ManagementLabelPage wraps its content in AppLoadable, which is driven
 * by loadState. When there are no labels it shows an add button; otherwise it shows a LazyColumn
 * whose drag gestures swap entries in state.labelItems in place. BottomBar reads the same
 * labelItems and labelLimit to choose between opening a limit dialog and calling
 * selectLabel(null). It saves the current order through saveLabels and passes finishPage as the
 * success callback.
 */
package zalvatro.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.button2.AppSecondaryButtonLarge
import app.layout.AppLoadable
import app.list.DraggableItem
import app.list.listDragGestures
import app.list.rememberListDragDropState
import common.CommonStrings
import app.theme.AppTheme
import app.interaction.clickableHuajia
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.LineSpacer
import buyer.label.LabelSelectionViewModel
import com.netease.huajia.R
import compose.withAlpha
import kotlinx.coroutines.launch

/**
 * Management label page.
 *
 * @param viewModel view model
 */
@Composable
public fun ManagementLabelPage(
  viewModel: LabelSelectionViewModel,
  finishPage: () -> Unit,
) {
  val listState = rememberLazyListState()
  val context = LocalContext.current
  val state = viewModel.labelState
  // Each drag step swaps the entries at from and to in labelItems, so dragging the first of [A, B,
  // C] down one slot gives [B, A, C].
  val dragState = rememberListDragDropState(listState, 0f) { from, to ->
    state.labelItems.run { this[from] = this[to].also { this[to] = this[from] } }
  }

  // loadLabels is passed as the load action. The column below is the content handed to AppLoadable
  // for loadState.
  AppLoadable(
    state = state.loadState,
    errorWithRetryText = state.errorMessage.value,
    performLoad = { state.loadLabels() },
  ) {
    Column {
      Box(Modifier.weight(1f)) {
        // The list and the empty page read the same labelItems, so removing the last label
        // switches the view here.
        if (state.labelItems.isEmpty()) {
          LabelEmptyPage { viewModel.selectLabel(null) }
        } else {
          LazyColumn(
            modifier = Modifier.fillMaxSize().listDragGestures(dragState),
            state = listState
          ) {
            val items = state.labelItems
            // Keys come from item.id so that an item keeps its identity when its index changes
            // after a swap. The ids must be unique, because a LazyColumn rejects duplicate keys.
            itemsIndexed(
              items,
              key = { _, item -> item.id },
              contentType = { _, _ -> "label" }
            ) { index, label ->
              DraggableItem(dragState, index) { isDragging ->
                val scale by animateFloatAsState(
                  targetValue = if (isDragging) 1.15f else 1.0f,
                  label = ""
                )
                // The dragged row is scaled to 1.15 and animates back to 1.0 when released. Its
                // two callbacks lead to different view model paths: onSelect stores the label as
                // pendingLabel and shows the confirmation, and onDelete passes the label to
                // selectLabel.
                LabelItem(
                  modifier = Modifier.scale(scale),
                  name = label.name,
                  onSelect = {
                    viewModel.pendingLabel.value = label
                    viewModel.confirmVisible.value = true
                  },
                  onDelete = { viewModel.selectLabel(label) },
                )
              }
            }
          }
        }
      }
      BottomBar(viewModel, finishPage)
    }
  }
}

@Composable
private fun BottomBar(viewModel: LabelSelectionViewModel, finishPage: () -> Unit) {
  val scope = rememberCoroutineScope()
  val context = LocalContext.current
  val state = viewModel.labelState
  Row(
    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
  ) {
    // A null labelLimit is shown and compared as 0.
    AppSecondaryButtonLarge(
      text = stringResource(R.string.label_count, state.labelItems.size, state.labelLimit ?: 0),
      modifier = Modifier.weight(1f),
      onClick = {
        if (state.labelItems.size >= state.labelLimit ?: 0) {
          viewModel.labelDialogVisible.value = true
        } else {
          viewModel.selectLabel(null)
        }
      }
    )
    AppButtonLarge(
      text = stringResource(CommonStrings.save),
      modifier = Modifier.weight(1f),
      onClick = {
        scope.launch {
          // The list is sent in its current dragged order, and finishPage runs only through
          // onSuccess.
          state.saveLabels(
            context = context,
            isOnlyAddLabel = false,
            labels = state.labelItems,
            onSuccess = finishPage
          )
        }
      }
    )
  }
}

@Composable
private fun LabelEmptyPage(onAddLabel: () -> Unit) {
  Column(
    modifier = Modifier.fillMaxSize()
  ) {
    // Two boxes of equal weight place the add button at the centre of the upper half of the page.
    Box(
      modifier = Modifier.fillMaxWidth().weight(1f),
      contentAlignment = Alignment.Center,
    ) {
      AddLabelButton(onClick = onAddLabel)
    }
    Box(modifier = Modifier.weight(1f))
  }
}

/**
 * Label item.
 *
 * @param modifier modifier
 * @param name  name
 * @param onSelect select label
 * @param onDelete delete label
 */
@Composable
private fun LabelItem(
  modifier: Modifier,
  name: String,
  onSelect: () -> Unit,
  onDelete: () -> Unit,
) {
  Column(modifier = modifier) {
    // A tap anywhere on the row calls onDelete. Only the 16dp action icon calls onSelect.
    Row(
      modifier = Modifier.clickableHuajia("", onClick = onDelete).padding(16.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
        text = name,
        modifier = Modifier.weight(1f),
        color = MaterialTheme.colors.primary,
        style = AppTheme.text.body1
      )
      Icon(
        painter = painterResource(R.drawable.buyer_label_drag),
        contentDescription = null,
        tint = MaterialTheme.colors.primary.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
      )
      LineSpacer(modifier = Modifier.padding(horizontal = 12.dp))
      Icon(
        painter = painterResource(R.drawable.buyer_label_action),
        contentDescription = null,
        modifier = Modifier.size(16.dp).clickable(onClick = onSelect),
        tint = MaterialTheme.colors.primary.withAlpha(AppTheme.textAlphaOnBackground.secondary)
      )
    }
    // A divider is drawn under each row, inside the scaled column.
    FilledWeakSpacer()
  }
}
