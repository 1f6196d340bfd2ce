/*
 * Shows a tabbed picker: a tab bar above a horizontal pager with one page per entry in memes. The
 * tab bar and the pager share one pager state, so tapping a tab scrolls the pager and the current
 * page decides the highlighted tab. Each page picks its panel by the item's kind: EMOJI edits the
 * text value, CUSTOM_MEME is backed by IxdeRixManager, and any other item is handled as an
 * EmojiType whose memes come from EmojiStore.
 */
package app.meme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.im_base.model.emoji.IxdeRix
import com.netease.huajia.im_base.model.emoji.IxdeRixManager
import com.netease.huajia.im_base.model.emoji.EmojiType
import com.netease.huajia.route.ChatRouter
import kotlinx.coroutines.launch
import mode.PickerMode
import model.EmojiListItem
import im.emoji.MemeCategory
import im.emoji.MemeItem
import im.emoji.MemeUiState
import store.EmojiStore

@Composable
fun MemePickerBlock(
    onMemeClicked: (MemeItem) -> Unit,
    pickerMode: PickerMode?,
    modifier: Modifier = Modifier,
    memes: List<EmojiListItem> = EmojiStore.pickerItems.value,
    currentMeme: TextFieldValue = TextFieldValue(),
    onMemeChanged: (TextFieldValue) -> Unit = {},
    onDeleteMeme: () -> Unit = {},
    onLongPressMeme: (IxdeRix) -> Unit = {},
    onSelectWord: (IxdeRix) -> Unit = {},
    onDeleteIxdeRix: (IxdeRix) -> Unit = {},
    onMemeAdd: () -> Unit = {},
    panelHeight: Dp = 16.dp
) {
    // Nothing is drawn for an empty list, and this guard keeps memes.first() below from running on
    // an empty list, where it would throw.
    if (memes.isEmpty()) return

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The page count is read through a lambda, so it follows the size of the memes list from the
    // latest recomposition.
    val pagerState = rememberPagerState(pageCount = {
        memes.size
    })

    // Keyed on memes, so a new, unequal list jumps back to page 0 without animation; for example,
    // on page 4 when the list shrinks to two tabs, the pager returns to the first tab.
    LaunchedEffect(memes) {
        pagerState.scrollToPage(0)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
    ) {
        // Falls back to the first tab when the current page is out of range
        val currentItem = memes.getOrNull(pagerState.currentPage) ?: memes.first()
        MemeTabBar(
            memes,
            { emojiType ->
                coroutineScope.launch {
                    // Pages are laid out in list order, so the tapped item's position in memes is
                    // its page index.
                    pagerState.scrollToPage(memes.indexOf(emojiType))
                }
            },
            currentItem,
            panelHeight,
            {
                ChatRouter.openMemeSetting(context)
            }
        )
        val pagerTopPadding = 8.dp
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = pagerTopPadding),
        ) { index ->
            val emojiListItem = memes[index]
            when (emojiListItem) {
                is MemeCategory -> {
                    when (emojiListItem) {
                        MemeCategory.EMOJI -> {
                            EmojiPanel(
                                currentMeme,
                                onMemeChanged,
                                onDeleteMeme,
                                panelHeight,
                                pagerTopPadding
                            )
                        }
                        MemeCategory.CUSTOM_MEME -> {
                            // Keyed on Unit, so this load runs once each time the page enters
                            // composition, not on every recomposition; the refresh callback below
                            // loads again on demand.
                            LaunchedEffect(Unit) {
                                IxdeRixManager.loadMemes()
                            }
                            IxdeRixPanel(
                                panelHeight,
                                pickerMode,
                                {
                                    coroutineScope.launch {
                                        IxdeRixManager.loadMemes()
                                    }
                                },
                                onLongPressMeme,
                                onSelectWord,
                                onDeleteIxdeRix,
                                onMemeAdd
                            )
                        }
                    }
                }
                else -> {
                    val emojiType = emojiListItem as EmojiType
                    MemePanel(
                        EmojiStore.memeStates.getOrPut(emojiType) {
                            MemeUiState()
                        },
                        panelHeight,
                        onMemeClicked,
                        {
                            // The fetch runs in the remembered scope, so it is cancelled if
                            // MemePickerBlock leaves composition.
                            coroutineScope.launch {
                                EmojiStore.fetchMemes(emojiListItem)
                            }
                        },
                        emojiType
                    )
                }
            }
        }
    }
}
