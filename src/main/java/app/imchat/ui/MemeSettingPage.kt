/*
 * Renders a settings screen that splits emoji types into a shown list, which the user can reorder
 * by dragging, and a hidden list whose entries can be moved into it. MemeSettingPage copies
 * ChatConfig.otherEmojiTypes into a snapshot list that the builders below read and mutate, and
 * passes it down with the hidden types from ChatConfig.pinnedEmojiTypes. Edit mode lives in
 * viewModel.editMode: the shown-list title toggles it, the LazyColumn attaches drag gestures only
 * while it is true, and rows switch between a drag handle and a show/hide button by it. Leaving
 * edit mode writes the current order to ChatConfig and MemePreferences, while adding and removing
 * reach the view model at once.
 */
package app.imchat.ui

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.im_base.model.emoji.EmojiType
import im.chat.ui.EmojiFavoriteViewModel
import appbar.AppCommonTopAppBar
import app.image2.LoadingScene as ImageScene
import app.image2.ImageUrlBuilder
import app.image.Thumbnail
import app.image.quality.currentImageQuality
import app.list.DraggableItem
import app.list.listDragGestures as detectDrag
import app.list.rememberListDragDropState
import app.list.ListDragDropState
import app.meme.StatusRow
import app.theme.AppTheme
import app.layout.AppScaffold
import app.layout.OneRowWithFixedTrailLayout
import app.common.showToast
import im.emoji.MemePreferences
import app.im.ChatConfig
import app.res2.DrawableRes
import app.button2.AppButtonDefaults
import kotlin.math.roundToInt

/**
 * Lays out the list and wires dragging: the drag state reports moves as lazy-list positions, which
 * are shifted down by one before the swap in selected.
 */
@Composable
private fun buildMemeSettingContent(
    viewModel: EmojiFavoriteViewModel,
    context: Context,
    emojis: List<EmojiType>,
    selected: MutableList<EmojiType>,
) {
    // The same LazyListState is given to the drag state and the LazyColumn, so both see the same
    // item positions.
    val lazyListState = rememberLazyListState()
    // drag positions count the title item, list indices do not
    val listState = rememberListDragDropState(
        lazyListState,
        0f,
        onMove = { from, to -> selected.swapEmojis(from - 1, to - 1) },
    )

    // Drag gestures are attached only in edit mode; outside it, a long press does not reorder
    // anything.
    LazyColumn(
        modifier = when (viewModel.editMode.value) {
            true -> Modifier
                .fillMaxWidth()
                .detectDrag(listState)
            false -> Modifier
                .fillMaxWidth()
        },
        state = lazyListState,
    ) {
        buildEmojiList(selected, emojis, viewModel, context, listState, this)
    }
}

/**
 * Swaps two entries in place and ignores the call when either index is outside 0 until size.
 * Example: a drag from position 3 to 2 arrives as (2, 1) and swaps those entries, while a move
 * involving the title at position 0 arrives as -1 and is dropped. Because selected is a snapshot
 * list, the swap triggers recomposition.
 */
private fun MutableList<EmojiType>.swapEmojis(i1: Int, i2: Int) {
    if ((i1 < 0 || i1 >= this.size) || (i2 < 0 || i2 >= this.size)) return
    val tmp = this[i1]
    this[i1] = this[i2]
    this[i2] = tmp
}

/**
 * Emits items in this order: the shown-list title (only when ChatConfig.otherEmojiTypes is
 * non-empty), the shown rows, the hidden-list title (only when emojis is non-empty), then the
 * hidden rows.
 */
private fun buildEmojiList(
    selected: MutableList<EmojiType>,
    emojis: List<EmojiType>,
    viewModel: EmojiFavoriteViewModel,
    context: Context,
    listState: ListDragDropState,
    scope: LazyListScope
) {
    // Whether the title appears is decided from the stored ChatConfig value, not from selected, so
    // it follows the last saved state.
    val existing = ChatConfig.otherEmojiTypes.value
    if (existing.isNotEmpty()) {
        scope.item {
            buildSortHint(viewModel, context, selected)
        }
    }

    // Rows are keyed by name through emojiKey, so names must be unique within selected.
    scope.itemsIndexed(
        selected,
        key = { index, item -> emojiKey(index, item) }
    ) { index, item ->
        DraggableItem(listState, index + 1) { isDragging ->
            val scale by animateFloatAsState(if (isDragging) 1.15f else 1.0f, label = "")
            // Shown rows are never dimmed. In edit mode they show a drag handle; otherwise their
            // button reads "隐藏" and removes the item.
            MemeItem(
                modifier = Modifier.scale(scale),
                selected = false,
                enabled = viewModel.editMode.value,
                type = item,
                showIcon = false,
                onClick = { removeFavorite(selected, item, viewModel) },
            )
        }
    }

    if (emojis.isNotEmpty()) {
        scope.item {
            buildHiddenHint(viewModel)
        }
    }

    // Hidden rows have no key. In edit mode they are dimmed and unclickable; otherwise their "展示"
    // button adds the type to the shown list.
    scope.itemsIndexed(emojis) { _, item ->
        MemeItem(
            modifier = Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null),
            selected = viewModel.editMode.value,
            enabled = false,
            type = item,
            showIcon = true,
        ) {
            addFavorite(selected, item, viewModel)
        }
    }
}

/**
 * onClick runs after MemeTitle has already flipped editMode, so a true value means the user has
 * just entered edit mode and nothing is saved. Pressing "完成" leaves edit mode and saves:
 * ChatConfig receives the list, and the categories are stored in preferences as the sorted ids.
 */
@Composable
private fun buildSortHint(
    viewModel: EmojiFavoriteViewModel,
    context: Context,
    selected: MutableList<EmojiType>
) {
    MemeTitle(
        title = "展示中",
        subtitle = "长按拖拽排序",
        checked = true,
        enabled = false,
        flag = viewModel.editMode,
        onClick = {
            if (viewModel.editMode.value) return@MemeTitle
            // save the new order
            ChatConfig.otherEmojiTypes.value = selected
            val ids = selected.map { it.category }
            MemePreferences.memeSortedIds = ids
            context.showToast("已完成")
        },
    )
}

/**
 * The index is ignored, so the key stays with the item when it is dragged to another position.
 */
private fun emojiKey(
    index: Int,
    item: EmojiType
): Any {
    return item.name
}

/**
 * Title for the hidden list: it has no button because checked is false, and it is drawn at half
 * alpha while edit mode is on.
 */
@Composable
private fun LazyItemScope.buildHiddenHint(viewModel: EmojiFavoriteViewModel) {
    MemeTitle(
        modifier = Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null),
        title = "隐藏中",
        subtitle = "",
        checked = false,
        enabled = viewModel.editMode.value,
        flag = viewModel.editMode,
    )
}

/**
 * Header row made of a title, a subtitle shown only while flag is true and, when checked is set, a
 * button that toggles flag.
 */
@Composable
private fun MemeTitle(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    checked: Boolean,
    enabled: Boolean,
    flag: MutableState<Boolean>,
    onClick: () -> Unit = {},
) {
    val paddedModifier = modifier.padding(12.dp)
    // When enabled is true, the whole row, button included, is drawn at half alpha.
    Row(
        modifier = if (enabled) paddedModifier.alpha(0.5f) else paddedModifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                modifier = Modifier,
                color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2,
            )
            if (flag.value) {
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(
                        start = 4.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 0.dp,
                    ),
                    color = AppTheme.colors.primary,
                    style = AppTheme.text.caption,
                )
            }
        }
        // The button's label and colour follow flag: "完成" in the primary colour while flag is
        // true, and "排序" otherwise.
        if (checked) {
            val buttonText = when (flag.value) {
                true -> "完成"
                false -> "排序"
            }
            val buttonColor = when (flag.value) {
                true -> AppTheme.colors.primary
                false -> AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary)
            }
            Row(
                modifier = Modifier.clickable {
                    // Flag is flipped before onClick runs, so onClick reads the new state.
                    flag.value = !flag.value
                    onClick()
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(DrawableRes.iconSort),
                    contentDescription = null,
                    tint = buttonColor,
                )
                Text(
                    text = buttonText,
                    modifier = Modifier.padding(start = 2.dp),
                    color = buttonColor,
                    style = AppTheme.text.body2,
                )
            }
        }
    }
}

/**
 * One emoji-type row, with a thumbnail, the name text and a VIP marker on the left, and on the
 * right either a drag handle (when enabled) or a text button.
 */
@Composable
private fun MemeItem(
    modifier: Modifier = Modifier,
    selected: Boolean,
    enabled: Boolean,
    type: EmojiType,
    showIcon: Boolean,
    onClick: () -> Unit
) {
    val iconSize = 36.dp
    val itemModifier = modifier
        .background(AppTheme.colors.surface)
        .padding(12.dp)
    OneRowWithFixedTrailLayout(
        modifier = if (selected) itemModifier.alpha(0.5f) else itemModifier,
        contentStart = { Row(verticalAlignment = Alignment.CenterVertically) {
            // A null category becomes an empty string before the URL is built.
            val icon = type.category ?: ""
            // The image is requested at four times its display size: 36 dp times 4 gives 144 for
            // both width and height.
            Thumbnail(
                url = ImageUrlBuilder.buildUrl(
                    icon,
                    (iconSize * 4).value.roundToInt(),
                    (iconSize * 4).value.roundToInt(),
                    ImageScene.IM_EMOJI_TYPE,
                    quality = currentImageQuality(),
                ),
                width = iconSize,
                defaultHeight = iconSize,
                cornerRadius = 0.dp,
            )
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = type.icon,
                    color = AppTheme.colors.onSurface,
                    style = AppTheme.text.body1,
                )
                // Only an exact true shows the marker; null counts as false.
                if (type.vipOnly == true) {
                    StatusRow(false)
                }
            }
        } },
        contentStartTrail = {},
        contentEnd = {
            if (enabled) {
                Icon(
                    painter = painterResource(DrawableRes.iconDragHandle),
                    contentDescription = null,
                    tint = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                )
            } else {
                // The button is disabled while selected is true, which matches the half-alpha
                // dimming applied to the row.
                Box(
                    modifier = Modifier
                        .clickable(enabled = !selected, onClick = { onClick() })
                        .background(AppTheme.colors.background, RoundedCornerShape(4.dp))
                        .padding(AppButtonDefaults.roundedSmall),
                ) {
                    Text(
                        text = when (showIcon) {
                            true -> "展示"
                            false -> "隐藏"
                        },
                        color = AppTheme.colors.onSurface,
                        style = AppTheme.text.caption,
                    )
                }
            }
        },
    )
}

/**
 * Entry point for the screen: it builds the top bar with the back action and hands the hidden
 * types and the local shown list to the content.
 */
@Composable
fun MemeSettingPage(
    viewModel: EmojiFavoriteViewModel,
    onBackClicked: () -> Unit
) {
    // The hidden types are read from ChatConfig on every recomposition, while the shown list below
    // is copied only once.
    val emojis = ChatConfig.pinnedEmojiTypes.value
    // remember keeps this copy across recompositions, so later changes to
    // ChatConfig.otherEmojiTypes do not reset the local order; only the save in the title writes
    // it back.
    val selected = remember {
        mutableStateListOf(*ChatConfig.otherEmojiTypes.value.toTypedArray())
    }
    val context = LocalContext.current

    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = "我的表情包",
                onNavigationClick = { onBackClicked() },
            )
        },
        content = {
            buildMemeSettingContent(viewModel, context, emojis, selected)
        }
    )

}

/**
 * The local list is updated first so the UI changes at once, and then the change is passed to the
 * view model. An emoji whose name is already in the list is not added again.
 */
private fun addFavorite(
    list: MutableList<EmojiType>,
    type: EmojiType,
    viewModel: EmojiFavoriteViewModel
) {
    // Matching by name also keeps the name-based keys of the shown rows unique.
    if (list.any { it.name == type.name }) return
    list.add(type)
    viewModel.addFavoriteEmoji(type)
}

private fun removeFavorite(
    list: MutableList<EmojiType>,
    type: EmojiType,
    viewModel: EmojiFavoriteViewModel
) {
    // remove drops the first entry equal to type; the view model is called even when nothing was
    // removed.
    list.remove(type)
    viewModel.removeFavoriteEmoji(type)
}
