/*
 * Shows a chat's file messages as a list that loads through the view model. AppScaffold supplies
 * the top bar, whose navigation calls backClicked. AppLoadable holds viewModel.loadState and runs
 * initAllMessages. The loaded viewModel.messages become either an empty layout or one
 * FileItemLayout row per FileMessageState. Each row reads its state's file data, message and
 * progress, and hands a tap back to messageStateClicked with that same state object.
 */
package app.imchat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.download.formatMediaSize
import app.im.download.IMDownloadTasksManager
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.text.TimeFormatter
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import im.chat.ui.FileHistoryMessagesViewModel
import im.chat.ui.FileHistoryMessagesViewModel.FileMessageState

// The chat's file history: one row per file message (name, size, date, download progress while one runs).
@Composable
fun FileHistoryMessagesPage(
    viewModel: FileHistoryMessagesViewModel = viewModel(),
    messageStateClicked: (FileMessageState) -> Unit,
    backClicked: () -> Unit,
) {
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(R.string.chat_history_files_title),
                onNavigationClick = backClicked,
            )
        }
    ) {
        // AppLoadable reads viewModel.loadState and writes changes back through updateState, so
        // the view model keeps the one copy of the load state; performLoad is where
        // initAllMessages runs.
        AppLoadable(
            state = viewModel.loadState,
            errorWithRetryText = viewModel.errorText,
            updateState = { viewModel.loadState = it },
            performLoad = { viewModel.initAllMessages() },
        ) {
            // An empty messages list shows the empty layout across the whole page instead of a
            // blank list.
            if (viewModel.messages.isEmpty()) {
                EmptyLayout(stringResource(R.string.chat_history_files_empty), modifier = Modifier.fillMaxSize())
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    items(viewModel.messages) { item ->
                        FileItemLayout(item) { messageStateClicked(item) }
                    }
                }
            }
        }
    }
}

@Composable
private fun FileItemLayout(item: FileMessageState, onClick: () -> Unit) {
    val data = item.fileMsgData
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(
            text = data.name.orEmpty(),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyLarge,
        )
        // This fraction is shown as a percent below: 0.42f becomes 42, and toInt truncates, so
        // 0.999f becomes 99; with no progressData it is 0.
        val progress = item.progressData?.progress ?: 0f
        // Only an explicit false from isDownloaded counts as not yet downloaded, and progressData
        // must also be present; otherwise the row shows size and date alone.
        val downloading = IMDownloadTasksManager.isDownloaded(item.imMessage) == false && item.progressData != null
        val detail = data.fileSize.formatMediaSize() + "  " + TimeFormatter.formatDate(item.imMessage.time)
        Text(
            text = if (downloading) detail + "  " + stringResource(R.string.chat_history_downloading, (progress * 100).toInt()) else detail,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
