/*
 * Shows a bottom-sheet picker where the user chooses character cards from a paged list, then
 * passes the chosen list to onConfirmClicked. The public entry passes its arguments down through
 * private composables. The scaffold owns one snapshot list of picks. The grid reads that list to
 * mark each card, toggleCardSelection changes it on tap, and the bottom bar reads its size and
 * passes it on confirm. The scene decides the bottom-bar layout and which per-card refusal text,
 * if any, blocks a pick, and every selection check compares cards by id rather than by object
 * equality.
 */
package character.card.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.button2.AppButtonLarge
import app.button2.AppButtonMedium
import app.button2.AppCheckBoxIcon
import app.button2.AppSecondaryButtonLarge
import app.common.showToast
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.route.CharacterCardNavigator.CharacterCardScene
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.R
import character.card.ui2.CharacterCardItem
import character.card.ui2.ImageLayoutMode
import com.netease.huajia.character_card_base.model.CharacterCard

/**
 * 角色卡片选择弹窗
 *
 * 支持：
 * - 2列网格展示角色卡
 * - maxCount 为 1 时单选，否则多选并限制数量
 */
@Composable
fun CharacterCardPickerDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    characterCards: LazyPagingItems<CharacterCard>,
    scene: CharacterCardScene,
    selectedCharacterCards: List<CharacterCard>,
    maxCount: Int,
    dialogTitle: String = stringResource(R.string.character_card_picker_title),
    dialogBody: String = stringResource(R.string.character_card_picker_empty),
    showTopBar: Boolean = false,
    isDismissable: Boolean = false,
    onDismiss: () -> Unit = {},
    confirmButtonText: String? = null,
    gridState: LazyGridState = rememberLazyGridState(),
    onConfirmClicked: (List<CharacterCard>) -> Unit,
) {
    // The context is read here, outside the sheet content, and passed down so the non-composable
    // toggleCardSelection can show toasts and format string resources.
    val context = LocalContext.current
    // setShouldShowToFalse is given both to the sheet and to the top bar's close action, so either
    // one hides the dialog.
    BottomSheetDialog(shouldShow, setShouldShowToFalse) {
        buildDialogContent(
            selectedCharacterCards,
            dialogTitle,
            setShouldShowToFalse,
            scene,
            isDismissable,
            onDismiss,
            confirmButtonText,
            maxCount,
            onConfirmClicked,
            characterCards,
            gridState,
            context,
            dialogBody,
        )
    }
}

@Composable
private fun buildDialogContent(
    selected: List<CharacterCard>,
    dialogTitle: String,
    setShouldShowToFalse: () -> Unit,
    scene: CharacterCardScene,
    isDismissable: Boolean,
    onDismiss: () -> Unit,
    confirmButtonText: String?,
    maxCount: Int,
    onConfirmClicked: (List<CharacterCard>) -> Unit,
    cards: LazyPagingItems<CharacterCard>,
    gridState: LazyGridState,
    context: Context,
    dialogBody: String,
) {
    // This is a working copy of the caller's picks. Because remember is keyed on selected, passing
    // a list that is not equal to the previous one rebuilds the copy and discards any taps made
    // since. Otherwise the copy survives recomposition.
    val selectedCharacterCardList = remember(selected) {
        mutableStateListOf(*selected.toTypedArray())
    }
    // The same state list goes to the bottom bar and to the grid, so a tap in the grid at once
    // updates the count text and the confirm button's enabled state.
    BottomSheetDialogScaffold(
        Modifier.fillMaxSize(),
        topBar = {
            buildDialogTitle(dialogTitle, setShouldShowToFalse)
        },
        bottomBar = {
            buildDialogBody(scene, isDismissable, onDismiss, confirmButtonText, selectedCharacterCardList, maxCount, onConfirmClicked)
        },
    ) {
        buildScaffoldContent(cards, gridState, selectedCharacterCardList, maxCount, context, scene, dialogBody)
    }
}

@Composable
private fun buildDialogTitle(title: String, onClose: () -> Unit) {
    dialogDefaultTopBar(
        title = title,
        onClose = onClose,
    )
}

@Composable
private fun buildDialogBody(
    scene: CharacterCardScene,
    isDismissable: Boolean,
    onDismiss: () -> Unit,
    confirmButtonText: String?,
    selected: SnapshotStateList<CharacterCard>,
    maxCount: Int,
    onConfirmClicked: (List<CharacterCard>) -> Unit,
) {
    FilledWeakSpacer()
    // The two project-edit scenes and the album scene get large buttons. Community post editing
    // gets a compact row with a count and a confirm button.
    when (scene) {
        CharacterCardScene.NORMAL_PROJECT_EDIT,
        CharacterCardScene.TARGETED_PROJECT_EDIT,
        CharacterCardScene.CHARACTER_ALBUM_DETAIL -> {
            Row(
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // When isDismissable is false only the confirm button is composed, and its weight
                // 1f makes it fill the row alone.
                if (isDismissable) {
                    AppSecondaryButtonLarge(
                        stringResource(R.string.character_card_picker_dismiss),
                        Modifier.weight(1f),
                        onClick = onDismiss,
                    )
                }
                // Without a custom label, the text is formatted with the current count and the
                // limit: 2 picks with maxCount 5 formats the resource with (2, 5). The third
                // argument enables the button only once at least one card is picked. The live
                // state list itself is what onConfirmClicked receives.
                AppButtonLarge(
                    confirmButtonText ?: stringResource(R.string.character_card_picker_confirm_with_count, selected.size, maxCount),
                    Modifier.weight(1f),
                    selected.size > 0,
                    onClick = {
                        onConfirmClicked(selected)
                    },
                )
            }
        }

        CharacterCardScene.COMMUNITY_POST_EDIT -> {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label and the count use different text styles, and alignByBaseline on both
                // lines up their baselines inside this row.
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        modifier = Modifier.alignByBaseline(),
                        text = stringResource(R.string.character_card_picker_selected),
                        style = MaterialTheme.typography.body2,
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    )
                    Text(
                        modifier = Modifier
                            .padding(start = 4.dp, bottom = 4.dp)
                            .alignByBaseline(),
                        text = selected.size.toString(),
                        style = AppTheme.text.subtitle1,
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                    )
                }
                // This row shows only the picked count, not the limit, and passes the same state
                // list on confirm.
                AppButtonMedium(stringResource(R.string.confirm), onClick = {
                    onConfirmClicked(selected)
                })
            }
        }
    }
}

/**
 * This is an extension on ColumnScope so the loader area can use weight(1f) and fill the height
 * left between the top and bottom bars.
 */
@Composable
private fun ColumnScope.buildScaffoldContent(
    cards: LazyPagingItems<CharacterCard>,
    gridState: LazyGridState,
    selected: SnapshotStateList<CharacterCard>,
    maxCount: Int,
    context: Context,
    scene: CharacterCardScene,
    dialogBody: String,
) {
    // 主内容区
    Box(
        modifier = Modifier.weight(1f),
    ) {
        ListPageLoader(cards) {
            buildPickerBody(gridState, cards, selected, maxCount, context, scene, dialogBody)
        }
    }
}

@Composable
private fun buildPickerBody(gridState: LazyGridState, cards: LazyPagingItems<CharacterCard>, selected: SnapshotStateList<CharacterCard>, maxCount: Int, context: Context, scene: CharacterCardScene, dialogBody: String) {
    populateGrid(cards, selected, maxCount, context, scene, gridState)
    // 数据已加载完且没有任何角色卡时显示空状态
    if (cards.loadState.refresh.endOfPaginationReached && cards.itemCount == 0) {
        // The empty layout appears only after the initial refresh reports end of pagination with
        // zero items. While that refresh is still loading, or when items exist, only the grid is
        // present. In the empty case the grid is still composed, but with no cards and no footer.
        EmptyLayout(
            title = dialogBody,
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.empty_placeholder)
        )
    }
}

@Composable
private fun populateGrid(cards: LazyPagingItems<CharacterCard>, selected: SnapshotStateList<CharacterCard>, maxCount: Int, context: Context, scene: CharacterCardScene, gridState: LazyGridState) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        state = gridState,
        contentPadding = PaddingValues(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keys come from peek, which reads an item without counting as an access that triggers
        // page loads. They use pagingItemId rather than id, which keeps item identity stable as
        // pages arrive. Cards and the footer get different content types, so compositions are
        // reused only among items of the same kind.
        items(
            count = cards.itemCount,
            key = { index ->
                cards.peek(index)!!.pagingItemId
            },
            contentType = { 1 },
        ) { index ->
            buildCardItem(cards, selected, maxCount, context, scene, index)
        }
        // The footer is added only when at least one card exists, so an empty result shows the
        // empty layout with no load-state footer.
        if (cards.itemCount > 0) {
            // Spanning maxLineSpan puts the footer on its own row across both columns.
            item(
                key = "rcSqKdk3oKUijNuwQ8cbD41NPr88PhII",
                span = { GridItemSpan(maxLineSpan) },
                contentType = { 2 },
            ) {
                // The footer follows cards.loadState, and its retry action calls cards.retry().
                buildFooterItem(cards)
            }
        }
    }
}

@Composable
private fun buildCardItem(cards: LazyPagingItems<CharacterCard>, selected: SnapshotStateList<CharacterCard>, maxCount: Int, context: Context, scene: CharacterCardScene, index: Int) {
    // Unlike peek in the key lambda, indexing with cards[index] registers the access, so paging
    // can fetch further pages as the user scrolls toward the end.
    val card = cards[index]!!
    // The picked flag is recomputed by id each time this item composes, so it follows every change
    // to the state list.
    val selectedCharacterCardIDList2 = selected.any {
        it.id == card.id
    }
    CharacterCardPickerItem(
        card = card,
        selected = selectedCharacterCardIDList2,
        onClick = {
            toggleCardSelection(maxCount, selected, card, context, scene)
        },
    )
}

private fun toggleCardSelection(maxCount: Int, selected: SnapshotStateList<CharacterCard>, card: CharacterCard, context: Context, scene: CharacterCardScene) {
    // With maxCount 1 the picker acts like radio buttons: with [A] picked, tapping B gives [B].
    // Tapping the picked card does nothing, so the single pick cannot be cleared here.
    if (maxCount == 1) {
        // 单选：已选中时不处理，卡片带拒绝文案时提示，否则替换为当前卡片
        if (!selected.any { it.id == card.id }) {
            // Only the two project-edit scenes look up a refusal text. For the other scenes the
            // text is null, so the replacement always happens.
            val refusalText = when (scene) {
                CharacterCardScene.NORMAL_PROJECT_EDIT -> card.normalCommissionToastText
                CharacterCardScene.TARGETED_PROJECT_EDIT -> card.invitationCommissionToastText
                else -> null
            }
            // Any non-empty refusal text blocks the pick and leaves the current selection
            // unchanged.
            if (!refusalText.isNullOrEmpty()) {
                context.showToast(refusalText)
            } else {
                // Clearing before adding keeps the list at exactly one card.
                selected.clear()
                selected.add(card)
            }
        }
    } else {
        // Multi-select toggles by id. removeAll drops every entry with that id, so a card repeated
        // in the initial list is fully removed in one tap.
        val isCardAlreadySelect = selected.any { it.id == card.id }
        if (isCardAlreadySelect) {
            selected.removeAll { otherCard ->
                otherCard.id == card.id
            }
        } else {
            // The limit is checked only when adding. With maxCount 3 and 3 picked, tapping a new
            // card shows the limit hint, while tapping a picked card removes it and leaves 2.
            if (selected.size == maxCount) {
                context.showToast(context.getString(R.string.character_card_picker_max_count_hint, maxCount))
            } else {
                // The refusal texts are checked only after the limit check, so at the limit the
                // limit hint is shown instead of any refusal text.
                when (scene) {
                    CharacterCardScene.NORMAL_PROJECT_EDIT -> {
                        val cardContent = card.normalCommissionToastText
                        if (!cardContent.isNullOrEmpty()) context.showToast(cardContent) else selected.add(card)
                    }
                    CharacterCardScene.TARGETED_PROJECT_EDIT -> {
                        val description = card.invitationCommissionToastText
                        if (!description.isNullOrEmpty()) context.showToast(description) else selected.add(card)
                    }
                    // The album and community scenes add the card without any refusal check.
                    CharacterCardScene.CHARACTER_ALBUM_DETAIL -> selected.add(card)
                    CharacterCardScene.COMMUNITY_POST_EDIT -> selected.add(card)
                }
            }
        }
    }
}

@Composable
private fun buildFooterItem(cards: LazyPagingItems<CharacterCard>) {
    LazyVerticalFooterItem(
        loadState = cards.loadState,
        performRetry = {
            cards.retry()
        }
    )
}

/**
 * The Box is clipped to 4 dp rounded corners, so the dim layer follows the card outline. Taps are
 * handled by CharacterCardItem through onClick, and the checkbox only shows the state.
 */
@Composable
private fun CharacterCardPickerItem(
    card: CharacterCard,
    selected: Boolean,
    onClick: () -> Unit = {},
) {
    // 右上角叠加 checkbox，选中时再叠加半透明层
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
    ) {
        // 卡片内容
        CharacterCardItem(
            card = card,
            type = ImageLayoutMode.FIXED_RATIO,
            onClick = onClick,
        )

        // 右上角选择指示
        AppCheckBoxIcon(
            selected,
            Modifier
                .size(24.dp)
                .align(Alignment.TopEnd)
                .padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 0.dp),
        )

        // This layer is the Box's last child, so it is drawn on top and the 20% black tint covers
        // the checkbox as well as the card.
        if (selected) {
            Box(
                Modifier
                    .matchParentSize()
                    .background(Color.Black.copy(alpha = 0.2f))
            )
        }
    }
}
