/*
 * Renders a history screen of character-card messages as a two-column grid grouped under month
 * headers. The page wires a back-navigating top bar to a scaffold whose body is wrapped in a
 * loadable container that runs the view model's message load and writes load-state changes
 * straight back into the shared UI state object. Once loaded, the messages are bucketed by
 * year-month, each bucket emitting a full-width header followed by card tiles. Tapping a tile
 * opens the card's detail using the composition's context, and an empty-state layout shows when
 * there are no messages.
 */
package app.imchat.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.route.CharacterCardNavigator
import app.text.TimeFormatter
import appbar.AppCommonTopAppBar
import character.card.ui2.CharacterCardItemContent
import character.card.ui2.ImageLayoutMode
import im.chat.ui.CharacterCardHistoryMessagesViewModel
import im.chat.ui.CharacterCardHistoryMessagesViewModel.CharacterCardMessageState
import im.chat.ui.CharacterCardHistoryMessagesViewModel.CharacterCardUiState

@Composable
fun CharacterCardHistoryMessagesPage(
    onBackClicked: () -> Unit,
    viewModel: CharacterCardHistoryMessagesViewModel= viewModel(),
) {
    val ctx = LocalContext.current
    // The same mutable state object is read here and mutated by the loadable wrapper, so both see
    // one load state.
    val uiState=viewModel.state
    AppScaffold(topBar = { TopBarSettingsAction(onBackClicked) }) { padding->
        HistoryMessagesContent(uiState, viewModel, ctx)
    }
}

@Composable
private fun TopBarSettingsAction(onSettingsClicked: () -> Unit) {
    // The navigation icon runs the callback passed in, which the page supplies as its back action.
    AppCommonTopAppBar(title = "设定", onNavigationClick = onSettingsClicked)
}

@Composable
private fun HistoryMessagesContent(
    uiState: CharacterCardUiState,
    viewModel: CharacterCardHistoryMessagesViewModel,
    ctx: android.content.Context
) {
    AppLoadable(
        state = uiState.loadState,
        errorWithRetryText = uiState.errorMessage,
        updateState = { uiState.loadState = it },
        performLoad = { viewModel.initAllMessages() },
        content ={ SettingHistoryBody(uiState, ctx) }
        )
}

@Composable
private fun SettingHistoryBody(uiState: CharacterCardUiState, ctx: android.content.Context) {
    // Messages grouped by month; the current month gets its own label
    val groupedMessages by remember(uiState.messages) {
        // Recomputed only when the messages reference changes, so the current-month label is fixed
        // at that moment rather than updating over time.
        derivedStateOf {
            val currentMonth = TimeFormatter.formatYearMonth(System.currentTimeMillis())
            // A mutableMapOf keeps insertion order, so groups appear in the order their first
            // message appears; messages from month A, A, then the current month give two groups, A
            // with two items and the current-month label with one.
            val map = mutableMapOf<String, MutableList<CharacterCardMessageState>>()
            uiState.messages.forEach { message ->
                val monthKey =
                    TimeFormatter.formatYearMonth(message.imMessage.time).let { if (it == currentMonth) "本月" else it }
                map.getOrPut(monthKey) { mutableListOf() }.add(message)
            }
            map
        }
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .fillMaxWidth(),
        state = rememberLazyGridState(uiState.messages.size - 1),
        contentPadding = PaddingValues(
            start = 12.dp, top = 0.dp, end = 12.dp, bottom = 8.dp
        ),
        reverseLayout = false,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        groupedMessages.forEach { (month, monthMessages) ->
            item(span = { GridItemSpan(maxCurrentLineSpan) }) { DateHeader(month) }

            // Every tile reports the same content type, so all tiles share one reuse pool.
            items(items = monthMessages, contentType = { null }) { characterCardMessageState ->
                CharacterCardItemContent(
                    cover = characterCardMessageState.characterCardMsgData.coverImage,
                    type = ImageLayoutMode.FIXED_RATIO,
                    onClick = {
                        CharacterCardNavigator.openDetail(
                            ctx,
                            characterCardMessageState.characterCardMsgData.characterSettingId
                        )
                    },
                    name = characterCardMessageState.characterCardMsgData.title,
                )
            }
        }

    }
    // Drawn after the grid in the same parent, this shows only when grouping produced no months,
    // which happens exactly when the message list is empty.
    if (groupedMessages.isEmpty()) {
        EmptyLayout("双方还没有发送过设定", Modifier.fillMaxWidth())
    }
}

@Composable
private fun DateHeader(title: String) {
    // Small, muted text with only top padding, so the header sits close to the tiles below it.
    Text(
        title,
        modifier = Modifier
            .padding(start = 0.dp, end = 0.dp, top = 4.dp, bottom = 0.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall
    )
}
