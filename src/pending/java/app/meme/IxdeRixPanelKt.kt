/*
 * Renders a chat's custom meme panel: a header row, then a four-column grid of meme thumbnails,
 * each with a long-press popup. IxdeRixPanel reads the shared meme list from
 * IxdeRixManager.memeState and wraps its content in LoadingScene, which handles load errors and
 * retries. The panel keeps one selectedIndex. A long-press sets it, and IxdeRixItem derives each
 * popup's open state from it, so only the item at that index is marked selected. Send,
 * move-to-front and delete are passed up as callbacks, and this code changes nothing here except
 * the selection.
 */
package app.meme

import Kd.CommonImage
import Ki.AppConfig
import Ld.EmptyView
import Ld.LoadingScene
import Ls.ImageScene
import app.theme.AppTheme
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.im_base.model.emoji.IxdeRix
import com.netease.huajia.im_base.model.emoji.IxdeRixManager
import com.netease.huajia.route.ChatRouter
import app.interaction.clickableWithTrack
import app.interaction.combinedClickableWithTrack
import compose.withAlpha
import app.res2.CommonDrawableIds
import im.emoji.IxdeRixUiState
import ui.bubble.ArrowDirection
import ui.bubble.BubbleLayout
import ui.bubble.BubblePopup
import ui.bubble.TooltipDefaults
import app.nav.webRouter
import app.calroria.DrawableIds
import app.calroria.StringIds
import coreui.CoreActivity

/**
 * Thin vertical bar, 1dp by 10dp with 4dp margins on each side, that separates the two action
 * buttons in the popup.
 */
@Composable
private fun BubbleActionDivider() {
    Box(
        Modifier
            .padding(horizontal = 4.dp)
            .width(1.dp)
            .size(1.dp, 10.dp)
            .background(AppTheme.colors.line.divider)
    )
}

/**
 * Full-size placeholder that IxdeRixPanel shows when there are no memes and no load is in
 * progress.
 */
@Composable
private fun IxdeRixEmptyPage() {
    val description = stringResource(StringIds.noIxdeRix)
    val icon = painterResource(CommonDrawableIds.emptyPlaceholder)
    EmptyView(
        description,
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        image = icon,
    )
}

/**
 * One grid cell: a square, tappable thumbnail anchored to a popup whose content is
 * MemeLongPressBubble. The caller owns the selection; this composable only reflects isSelected and
 * forwards clicks and dismissals.
 */
@Composable
private fun IxdeRixItem(
    meme: IxdeRix,
    isSelected: Boolean,
    direction: ArrowDirection,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onDismiss: () -> Unit,
    onMoveToFront: () -> Unit,
    onDelete: () -> Unit,
) {
    // The same value goes to BubblePopup and, through MemeLongPressBubble, to BubbleLayout, so the
    // arrow position matches in both.
    val arrowOffset = 36.dp
    val expanded = remember {
        mutableStateOf(isSelected)
    }
    // The remembered state is overwritten with isSelected on every recomposition, so the caller's
    // selectedIndex decides whether the popup is shown. remember only keeps the same state object
    // across recompositions for BubblePopup to observe.
    expanded.value = isSelected
    BubblePopup(
        expanded = expanded,
        direction = direction,
        offsetY = (-8).dp,
        arrowOffset = arrowOffset,
        bubbleContent = {
            MemeLongPressBubble(meme, direction, arrowOffset, onMoveToFront, onDelete)
        },
        content = {
            Box(
                modifier = Modifier
                    .aspectRatio(1f)
                    .combinedClickableWithTrack(
                        "自定义表情面板-表情包",
                        "自定义表情面板-表情包",
                        onLongClick = onLongClick,
                        onClick = onClick,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The image is requested at 72dp but laid out to fill the square cell with Crop.
                // Animation stays off in the grid, unlike the larger preview in the popup.
                val imageSize = 72.dp
                CommonImage(
                    meme.url,
                    scene = ImageScene.IM_MEME,
                    width = imageSize,
                    height = imageSize,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    autoPlay = false,
                )
            }
        },
        onDismissRequest = {
            onDismiss()
        },
    )
}

/**
 * Entry point of the panel. A status of ING counts as loading: it puts the add cell first in the
 * grid and keeps the grid visible even when there are no memes. horizontalPadding is used both on
 * the header row and as the grid's side content padding, so the two line up.
 */
@Composable
fun IxdeRixPanel(
    horizontalPadding: Dp,
    status: IxdeRixUiState?,
    onRetryClick: () -> Unit,
    onSendIxdeRixClicked: (IxdeRix) -> Unit,
    onMoveToFrontClicked: (IxdeRix) -> Unit,
    onDeleteMemeClicked: (IxdeRix) -> Unit,
    onPickImageForIxdeRix: () -> Unit,
) {
    val context = LocalContext.current
    val memeState = IxdeRixManager.memeState
    // Collected as Compose state, so any change to the shared meme list recomposes the panel.
    val memes by memeState.memes.collectAsState()
    // LoadingScene gets the manager's loadable state and error message; onRetry just forwards to
    // the caller.
    LoadingScene(
        memeState.loadableState,
        memeState.errorMessage.value,
        onRetry = { onRetryClick() },
    ) {
        val isLoading = status == IxdeRixUiState.ING
        // Example: with no memes and status ING, the grid shows only the add cell; with no memes
        // and status null, the empty page is shown.
        if (memes.isEmpty() && !isLoading) {
            IxdeRixEmptyPage()
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 20.dp),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontalPadding, 4.dp, horizontalPadding, 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(StringIds.ixdeRixTitle),
                        Modifier.weight(1f),
                        color = withAlpha(MaterialTheme.colorScheme.onBackground, AppTheme.alphas.secondary),
                        style = AppTheme.typography.caption,
                    )
                    // The manage link appears only when at least one meme exists, and it passes
                    // the current status to the manager screen.
                    if (memes.isNotEmpty()) {
                        Row(
                            modifier = Modifier.clickableWithTrack("", onClick = {
                                ChatRouter.openIxdeRixManager(context, status)
                            }),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                stringResource(StringIds.manage),
                                Modifier.padding(horizontal = 2.dp),
                                color = withAlpha(MaterialTheme.colorScheme.onBackground, AppTheme.alphas.secondary),
                                style = AppTheme.typography.caption,
                            )
                            Icon(
                                painterResource(CommonDrawableIds.arrowRight),
                                contentDescription = null,
                                tint = withAlpha(MaterialTheme.colorScheme.onBackground, AppTheme.alphas.secondary),
                            )
                        }
                    }
                }
                // Index into memes of the item whose popup is open, or -1 for none. It is a list
                // index, not a grid slot index, so the add cell does not shift it.
                var selectedIndex by remember {
                    mutableIntStateOf(-1)
                }
                // Shared by every close path: a tap on any meme while a popup is open, the popup's
                // dismiss request, and both popup actions.
                val dismissBubble = { selectedIndex = -1 }
                // the add cell occupies the first grid slot while loading, shifting the arrow side of every meme
                val headerCount = if (isLoading) 1 else 0
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    contentPadding = PaddingValues(start = horizontalPadding, end = horizontalPadding),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(15.dp),
                ) {
                    if (isLoading) {
                        item {
                            AddMoreMemeCell(status, context, onPickImageForIxdeRix)
                        }
                    }
                    // Items are keyed by meme id. Direction trace with four columns: while
                    // loading, index 1 sits in slot 2 and gets TOP_R2L; without the add cell it
                    // sits in slot 1 and gets TOP_L2R. Slots 0 and 1 of each row open
                    // left-to-right, and slots 2 and 3 open right-to-left.
                    itemsIndexed(memes, key = { _, item -> item.id }, contentType = { _, _ -> null }) { index, item ->
                        IxdeRixItem(
                            meme = item,
                            isSelected = selectedIndex == index,
                            direction = if ((headerCount + index) % 4 < 2) ArrowDirection.TOP_L2R else ArrowDirection.TOP_R2L,
                            onClick = {
                                if (selectedIndex >= 0) {
                                    // While any popup is open, a tap on any meme only closes it
                                    // and sends nothing; the next tap sends.
                                    dismissBubble()
                                } else {
                                    onSendIxdeRixClicked(item)
                                }
                            },
                            onLongClick = {
                                selectedIndex = index
                            },
                            onDismiss = {
                                if (selectedIndex == index) {
                                    // A dismiss request from an item that is no longer selected
                                    // leaves the current selection alone. For example, after a
                                    // long-press moves the selection to index 3, a late dismiss
                                    // from index 1 does nothing.
                                    dismissBubble()
                                }
                            },
                            onMoveToFront = {
                                dismissBubble()
                                onMoveToFrontClicked(item)
                            },
                            onDelete = {
                                dismissBubble()
                                onDeleteMemeClicked(item)
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Popup content: a 100dp animated preview above either the action row or, once Delete is tapped, a
 * single confirm text. Deleting takes two taps, because Delete only sets confirmingDelete and
 * onDelete runs only from the confirm text.
 */
@Composable
private fun MemeLongPressBubble(
    meme: IxdeRix,
    direction: ArrowDirection,
    arrowOffset: Dp,
    onMoveToFront: () -> Unit,
    onDelete: () -> Unit
) {
    val imageSize = 100.dp
    var confirmingDelete by remember {
        mutableStateOf(false)
    }
    // direction and arrowOffset come from IxdeRixItem, so the bubble's arrow matches where the
    // popup is placed.
    BubbleLayout(
        direction = direction,
        backgroundColor = AppTheme.colors.background.popup,
        cornerRadius = 8.dp,
        borderWidth = 0.5.dp,
        arrowWidth = TooltipDefaults.ArrowWidth,
        arrowHeight = TooltipDefaults.ArrowHeight,
        arrowOffset = arrowOffset,
    ) {
        // The 116dp minimum width fits the 100dp preview plus 8dp of padding on each side.
        Column(
            Modifier
                .widthIn(min = 116.dp)
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CommonImage(
                meme.url,
                scene = ImageScene.IM_MEME,
                width = imageSize,
                height = imageSize,
                modifier = Modifier.size(imageSize),
                contentScale = ContentScale.Crop,
                autoPlay = true,
            )
            if (confirmingDelete) {
                Text(
                    stringResource(StringIds.confirmDelete),
                    Modifier
                        .clickableWithTrack("", onClick = onDelete)
                        .padding(4.dp, 4.dp),
                    color = AppTheme.colors.warning.primary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.caption,
                )
            } else {
                // Move to front is handed straight to the caller, which closes the popup before
                // forwarding. Delete stays local to this bubble until it is confirmed.
                Row(
                    Modifier.padding(top = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    BubbleActionButton(stringResource(StringIds.delete)) { confirmingDelete = true }
                    BubbleActionDivider()
                    BubbleActionButton(stringResource(StringIds.moveToFront), onMoveToFront)
                }
            }
        }
    }
}

/**
 * Caption-styled text at secondary alpha. The 4dp padding sits inside the click area, so the tap
 * target is larger than the text itself.
 */
@Composable
private fun BubbleActionButton(txt: String, onClick: () -> Unit) {
    Text(
        txt,
        Modifier
            .clickableWithTrack("", onClick = onClick)
            .padding(4.dp, 4.dp),
        color = withAlpha(MaterialTheme.colorScheme.onBackground, AppTheme.alphas.secondary),
        textAlign = TextAlign.Center,
        style = AppTheme.typography.caption,
    )
}

/**
 * Square add cell. What a click does depends on status as read at composition: ING opens the image
 * picker, and any other status opens the configured guide page, or does nothing if
 * AppConfig.guideUrl is null.
 */
@Composable
private fun AddMoreMemeCell(
    status: IxdeRixUiState?,
    context: Context,
    onPickImageForIxdeRix: () -> Unit = {},
) {
    val isLoading = status == IxdeRixUiState.ING
    val shape = RoundedCornerShape(4.dp)
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .border(0.6.dp, AppTheme.colors.line.border, shape)
            .clip(shape)
            .clickableWithTrack("", onClick = {
                if (isLoading) {
                    onPickImageForIxdeRix()
                } else {
                    val url = AppConfig.guideUrl
                    if (url != null) {
                        // The context must be a CoreActivity, since it is cast here without a
                        // check.
                        webRouter.openWebPage(context as CoreActivity, url)
                    }
                }
            }),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(DrawableIds.addMeme),
            contentDescription = "",
            tint = withAlpha(MaterialTheme.colorScheme.onBackground, AppTheme.alphas.tertiary),
        )
    }
}
