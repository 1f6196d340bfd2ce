/*
 * Builds the chat's input area as one Column on the surface colour: an optional quote row, an
 * optional donate link, the row with the meme button, text field, more and send, then the
 * meme/reply panel and the more panel. Caller state arrives as State objects plus the view model's
 * cooperation and isMenuPanelShown, and reading them during composition makes their changes
 * recompose the bar. Every edit and tap leaves through a callback; the bar itself keeps only the
 * chosen tab and the meme armed for deletion. MemePanel collects the collected memes from
 * IxdeRixManager's StateFlow, and InputMorePanels.rememberPanel turns a flow of menu modules into
 * the composable the caller passes back as inputMorePanel.
 */
package chatinput

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.Thumbnail
import app.interaction.clickableHuajia
import app.meme.MemePickerBlock
import app.meme.MemePickerDefaults
import chat.audit.ChatViewModel
import chat.inputmore.InputMoreModule
import com.netease.huajia.R
import com.netease.huajia.im_base.model.emoji.IxdeRix
import com.netease.huajia.im_base.model.emoji.IxdeRixManager
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.emoji.MemeItem
import kotlinx.coroutines.flow.StateFlow

/**
 * The chat screen's input bar (im_chat_detail `ChatActivity`'s input area; no file held it), written from its one
 * call: the quoted message with its close, the meme and more buttons, the text and send; under them the meme panel
 * (the chat's memes and the collected ones, or the common replies) or the more panel, as the view model's panel states say.
 */
@Composable
fun ChatInputBar(
    viewModel: ChatViewModel,
    sendButtonEnabled: State<Boolean>,
    expressionReplyVisible: State<Boolean>,
    privateSession: Boolean,
    inputValue: TextFieldValue,
    quotedMessage: State<IMMessage?>,
    inputMorePanel: @Composable () -> Unit,
    commonReplyPanel: @Composable () -> Unit,
    onInputValueChange: (TextFieldValue) -> Unit,
    onInputMoreClick: () -> Unit,
    onMemeButtonClick: () -> Unit,
    onMemeClick: (MemeItem) -> Unit,
    onIxdeRixClick: (IxdeRix) -> Unit,
    onIxdeRixLongClick: (IxdeRix) -> Unit,
    onIxdeRixDelete: (IxdeRix) -> Unit,
    onSendClick: () -> Unit,
    onDonateEntranceClick: () -> Unit,
    onQuoteClose: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colors.surface)) {
        // The quote row exists only while quotedMessage holds a message, so setting it to null
        // removes the row; a null content shows as empty text.
        quotedMessage.value?.let { quoted ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the quote the leftover width, so a long quote ends in an
                // ellipsis on one line instead of pushing the close word out.
                Text(quoted.content.orEmpty(), Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(stringResource(R.string.chat_input_close), Modifier.clickableHuajia("", onClick = onQuoteClose))
            }
        }
        // The donate entrance shows in a chat with a user while an order between the two runs.
        if (privateSession && viewModel.cooperation != null) {
            Text(
                stringResource(R.string.chat_menu_donate),
                Modifier.padding(horizontal = 12.dp, vertical = 4.dp).clickableHuajia("", onClick = onDonateEntranceClick),
                color = MaterialTheme.colors.primary,
            )
        }
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The meme word only reports the tap; whether the meme panel opens is decided by the
            // caller through expressionReplyVisible.
            Text(stringResource(R.string.chat_input_meme), Modifier.clickableHuajia("", onClick = onMemeButtonClick))
            Box(Modifier.weight(1f)) {
                // The hint sits under the field in the same Box and shows only while the text is
                // empty, serving as the placeholder BasicTextField does not draw itself.
                if (inputValue.text.isEmpty()) {
                    Text(stringResource(R.string.chat_input_hint), color = MaterialTheme.colors.onSurface.copy(alpha = 0.4f))
                }
                // The field is controlled: each edit goes to onInputValueChange, and typing only
                // shows once the caller passes the new value back as inputValue; maxLines 4 caps
                // its growth at four lines.
                BasicTextField(inputValue, onInputValueChange, Modifier.fillMaxWidth(), maxLines = 4)
            }
            Text(stringResource(R.string.chat_input_more), Modifier.clickableHuajia("", onClick = onInputMoreClick))
            // sendButtonEnabled drives both the click and the colour, so a disabled send is drawn
            // at 40% onSurface and ignores taps.
            Text(
                stringResource(R.string.chat_input_send),
                Modifier.clickableHuajia("", enabled = sendButtonEnabled.value, onClick = onSendClick),
                color = if (sendButtonEnabled.value) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.copy(alpha = 0.4f),
            )
        }
        // The extra panel holds the memes and, on its second tab, the common replies (chat/emoji/reply's panel).
        if (expressionReplyVisible.value) {
            // replyTab is remembered inside this branch, so hiding the panel discards it and
            // reopening always starts on the meme tab (false).
            var replyTab by remember { mutableStateOf(false) }
            Row(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Each pair maps a title to the tab value it selects, and the selected title is
                // tinted primary.
                listOf(R.string.chat_input_meme to false, R.string.chat_input_common_reply to true).forEach { (title, tab) ->
                    Text(
                        stringResource(title),
                        Modifier.clickableHuajia("") { replyTab = tab },
                        color = if (replyTab == tab) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
                    )
                }
            }
            if (replyTab) {
                // The replies get the same fixed height as the meme panel, so switching tabs
                // leaves the bar's height unchanged.
                Box(Modifier.fillMaxWidth().height(MemePickerDefaults.height)) { commonReplyPanel() }
            } else {
                MemePanel(onMemeClick, onIxdeRixClick, onIxdeRixLongClick, onIxdeRixDelete)
            }
        }
        // This is checked separately from expressionReplyVisible, so if both are true the more
        // panel renders below the meme/reply panel.
        if (viewModel.isMenuPanelShown.value) {
            inputMorePanel()
        }
    }
}

/** The meme panel: the chat's memes as the comment bar lists them, then the collected ones; a long press picks one to delete. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun MemePanel(
    onMemeClick: (MemeItem) -> Unit,
    onIxdeRixClick: (IxdeRix) -> Unit,
    onIxdeRixLongClick: (IxdeRix) -> Unit,
    onIxdeRixDelete: (IxdeRix) -> Unit,
) {
    // collectAsState starts from the flow's current value, so the grid shows the present list at
    // once and refreshes whenever the manager's list changes.
    val collected by IxdeRixManager.memeState.memeList.collectAsState()
    // picked holds the meme whose long press armed the delete word; being local, it resets
    // whenever MemePanel leaves composition.
    var picked by remember { mutableStateOf<IxdeRix?>(null) }
    // The fixed height is shared by the two weight(1f) children, so the chat's memes and the
    // collected grid each get half of what the delete row leaves.
    Column(Modifier.fillMaxWidth().height(MemePickerDefaults.height)) {
        // The chat's memes are the keys of ChatConfig.memeStates, listed in the map's iteration
        // order.
        MemePickerBlock(onSelect = onMemeClick, modifier = Modifier.weight(1f), memes = app.im.ChatConfig.memeStates.keys.toList(), contentPadding = 12.dp)
        // The delete word appears only after a long press; tapping it passes the meme to
        // onIxdeRixDelete and clears picked, which hides the word again.
        picked?.let { meme ->
            Text(
                stringResource(R.string.chat_input_delete),
                Modifier.padding(horizontal = 12.dp).clickableHuajia("") { onIxdeRixDelete(meme); picked = null },
            )
        }
        // Five fixed columns with no item key, so cells are matched by position and a deletion
        // shifts every later cell.
        LazyVerticalGrid(GridCells.Fixed(5), Modifier.weight(1f)) {
            items(collected) { meme ->
                Box(Modifier.combinedClickable(onLongClick = { picked = meme; onIxdeRixLongClick(meme) }) { onIxdeRixClick(meme) }) {
                    Thumbnail(url = meme.url, width = 56.dp, defaultHeight = 56.dp)
                }
            }
        }
    }
}

/** The more panel's content: the menu's items, each a tap for the caller. */
object InputMorePanels {
    @Composable
    fun rememberPanel(items: StateFlow<List<InputMoreModule>>, onItemClick: (InputMoreModule) -> Unit): @Composable () -> Unit {
        val modules by items.collectAsState()
        // The returned lambda is reused until the module list or onItemClick changes, so a caller
        // passing a new callback instance on every recomposition rebuilds it each time.
        return remember(modules, onItemClick) {
            {
                // Four columns at a fixed 180dp height; modules beyond that height scroll inside
                // the grid.
                LazyVerticalGrid(GridCells.Fixed(4), Modifier.fillMaxWidth().height(180.dp)) {
                    items(modules) { module ->
                        Text(
                            stringResource(module.title),
                            Modifier.padding(12.dp).clickableHuajia("") { onItemClick(module) },
                        )
                    }
                }
            }
        }
    }
}
