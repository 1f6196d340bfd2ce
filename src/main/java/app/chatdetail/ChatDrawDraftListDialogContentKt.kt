/*
 * Shows a dialog body where the user picks up to nine drawing drafts from a two-column grid and
 * confirms the choice. The draft list comes from the view model. The selection lives in the view
 * model's selectedDrawDrafts collection: grid cells change it on tap, and the bottom bar reads its
 * size for the count. Each cell turns its draft into a local image path through the Android
 * context and draws a card with a checkbox on top. Close and confirm go straight to the caller's
 * callbacks, and this code never reads the selection back when confirming.
 */
package app.chatdetail

import android.content.Context
import app.button2.AppCheckBoxIcon
import app.button2.AppButtonLarge
import app.button2.AppButtonSmall
import modifier.paddingDp
import compose.withAlpha
import app.image.AppAsyncImage
import app.image.ImageSource
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import chat.audit.ChatViewModel
import com.netease.huajia.draw_base.model.DrawDraft
import app.res2.DrawableRes
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState

@Composable
fun ChatDrawDraftListDialogContent(
    viewModel: ChatViewModel,
    onConfirm: () -> Unit,
    onClose: () -> Unit,
) {
    // The context is captured here because buildDraftGrid is not composable, so it cannot read
    // LocalContext itself, yet it needs the context to find each draft's file path.
    val context = LocalContext.current
    val scaffoldState = rememberScaffoldState()
    // The list is read once per composition and feeds the grid, the empty overlay and the bottom
    // bar's layout choice, so all three agree on whether any drafts exist.
    val list = viewModel.getDrawDrafts()
    AppTheme {
        AppScaffold(
            scaffoldState = scaffoldState,
            topBar = {
                TopBar(onClose = onClose)
            },
            bottomBar = {
                BottomBar(
                    isEmpty = list.isEmpty(),
                    selectedCount = viewModel.selectedDrawDrafts.size,
                    onConfirm = onConfirm,
                )
            },
        ) { paddingValues ->
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.padding(paddingValues),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                buildDraftGrid(list, context, viewModel, this)
            }
            // The empty layout is drawn after the grid in the same content slot, so when there are
            // no drafts it fills the area over the blank grid.
            if (list.isEmpty()) {
                DrawDraftEmpty()
            }
        }
    }
}

/**
 * Adds one cell per draft to the given scope, and each cell toggles its own draft in the view
 * model's selection.
 */
private fun LazyGridScope.buildDraftGrid(
    list: List<DrawDraft>,
    context: Context,
    viewModel: ChatViewModel,
    scope: LazyGridScope
) {
    // Keys come from draft ids, which lazy grids require to be unique within the list. The content
    // type is a constant because every cell is the same card, so any cell's composition can be
    // reused for another.
    scope.items(
        items = list,
        key = { it.id },
        contentType = { 1 },
    ) {
        val draft = it
        val name = draft.name
        val path = draft.resolvePath(context)
        // Selection is decided by membership in selectedDrawDrafts, so a card shows as checked only if
        // that collection holds an equal draft. The tap handler uses the same test, so the
        // checkbox and the toggle always agree.
        val selected = viewModel.selectedDrawDrafts.contains(draft)
        DraftDrawCard(
            name = name,
            path = path,
            selected = selected,
        ) {
            // Deselecting is checked before the limit, so a chosen draft can still be unchecked
            // while the selection is full.
            if (viewModel.selectedDrawDrafts.contains(draft)) {
                viewModel.selectedDrawDrafts.remove(draft)
                return@DraftDrawCard
            }
            // With 9 selected, tapping an unselected draft only shows a toast, and the count stays
            // at 9. With 8 selected, the draft is added and the count reaches 9, so the selection
            // never goes past nine.
            if (viewModel.selectedDrawDrafts.size >= 9) {
                viewModel.showToast("最多同时上传9个涂鸦")
                return@DraftDrawCard
            }
            viewModel.selectedDrawDrafts.add(draft)
        }

    }

}

/**
 * The card shows the image above a one-line name. The whole column takes the tap, and the checkbox
 * is only drawn over it.
 */
@Composable
private fun DraftDrawCard(
    name: String,
    path: String,
    selected: Boolean,
    onClick: () -> Unit = {},
) {
    // Clipping the outer box gives the image half and the name half shared 4dp rounded corners.
    Box(
        modifier = Modifier.clip(RoundedCornerShape(4.dp))
    ) {
        Column(
            modifier = Modifier.clickable { onClick() }
        ) {
            // The aspect ratio sets height from width: a cell 160dp wide gets an image about 175dp
            // tall, cropped to fill it. Only the top corners are rounded and bordered.
            AppAsyncImage(
                source = ImageSource.LocalFile(path),
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.91223407f)
                    .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
                    .border(
                        0.5.dp,
                        AppTheme.colors.content.primary.withAlpha(0.1f),
                        shape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
                    ),
                contentScale = ContentScale.Crop,
            )
            // The name stays on one line and ends in an ellipsis. Its rounded bottom background
            // closes off the card under the image.
            Text(
                text = name,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        MaterialTheme.colors.primary.withAlpha(0.05f),
                        RoundedCornerShape(bottomEnd = 4.dp, bottomStart = 4.dp)
                    )
                    .paddingDp(8),
                color = MaterialTheme.colors.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.text.body,
            )
        }
        // The checkbox is drawn after the column so it sits above the image's top-end corner.
        // requiredSize fixes its box at 24dp, and the padding after it insets the icon 6dp from
        // the top and end, leaving 18dp.
        AppCheckBoxIcon(
            checked = selected,
            modifier = Modifier
                .requiredSize(24.dp)
                .align(Alignment.TopEnd)
                .padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 0.dp),
        )
    }
}

/**
 * The empty state fills the whole content area and shows a title with the empty icon.
 */
@Composable
private fun DrawDraftEmpty() = EmptyLayout(
    title = "暂无画作",
    modifier = Modifier
        .fillMaxSize(),
    painter = painterResource(DrawableRes.emptyIcon)
)

/**
 * The close navigation icon only forwards to onClose.
 */
@Composable
private fun TopBar(
    onClose: () -> Unit = {}
) {
    AppCommonTopAppBar(
        title = "我的画作",
        navigationIcon = NavigationIcon.CLOSE,
        onNavigationClick = onClose,
    )

}

/**
 * There are two layouts. With no drafts, the bar shows just a large confirm button. Otherwise it
 * shows a tip row plus a row with the selected count and a small confirm button. Neither layout
 * disables confirm, so onConfirm also fires with zero drafts selected.
 */
@Composable
private fun BottomBar(
    isEmpty: Boolean,
    selectedCount: Int = 0,
    onConfirm: () -> Unit = {},
) {
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        FilledWeakSpacer()
        if (isEmpty) {
            AppButtonLarge(
                text = "确定",
                modifier = Modifier.paddingDp(12),
                onClick = {
                    onConfirm()
                }
            )
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.primary.withAlpha(0.04f))
                    .padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(DrawableRes.tipIcon),
                    contentDescription = "",
                )
                Text(
                    "发送后，对方可以观看绘画过程，也可以继续绘制",
                    modifier = Modifier.padding(start = 4.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.medium),
                    style = AppTheme.text.caption,
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Bottom,
            ) {
                Text(
                    "已选",
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.low),
                    style = MaterialTheme.typography.body1,
                )
                // The weighted count takes all the width left over, which pushes the label to the
                // start and the button to the end.
                Text(
                    selectedCount.toString(),
                    modifier = Modifier
                        .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 5.dp)
                        .weight(1f),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.high),
                    style = AppTheme.text.title,
                )
                // Confirm hands control straight to the caller, who must read the selection from
                // the view model.
                AppButtonSmall(
                    text = "确定",
                    modifier = Modifier.padding(bottom = 8.dp),
                    contentPadding = PaddingValues(horizontal = 26.dp, vertical = 6.dp),
                    onClick = onConfirm,
                )
            }
        }
    }
}
