/*
 * Shows a two-column grid of the doodle draft messages exchanged in a chat and reports a tap on
 * any tile back to the caller. The page composable wraps the content in a scaffold whose back
 * button calls onBackClicked. PageContent reads loadState, errorMessage and messages from the view
 * model, and AppLoadable writes new load states back into it. Each tile shows a cover image, which
 * is the remote thumbnail or else the local upload file. The tile also shows a name, a corner tag
 * and, while the message is still downloading, a percentage label.
 */
package app.imchat.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import compose.withAlpha
import app.image.ImageSource
import app.image.ImageSource.LocalFile
import app.image.ImageSource.StaticThumbnailUrl
import app.image.AppAsyncImage
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.theme.AppTheme
import app.upload.UploadStorageRepository
import appbar.AppCommonTopAppBar
import im.chat.ui.DrawDraftHistoryMessagesViewModel
import im.chat.ui.DrawDraftHistoryMessagesViewModel.DrawDraftMessageState
import app.im.download.IMDownloadTasksManager
import com.netease.huajia.R

/**
 * The view model defaults to the composition's scoped instance, and the same instance is passed
 * down so the grid and the loader share one state.
 */
@Composable
fun DrawDraftHistoryMessagesPage(
    viewModel: DrawDraftHistoryMessagesViewModel = viewModel(),
    onItemClicked: (DrawDraftMessageState) -> Unit,
    onBackClicked: () -> Unit
) {
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = "涂鸦",
                onNavigationClick = onBackClicked,
            )
        }
    ) {
        // The scaffold slot's padding parameter is not used here.
        PageContent(viewModel, onItemClicked)
    }
}

/**
 * The view model is always supplied by the page, so the default applies only when this is called
 * on its own.
 */
@Composable
private fun PageContent(
    viewModel: DrawDraftHistoryMessagesViewModel = viewModel(),
    onItemClicked: (DrawDraftMessageState) -> Unit,
) {
    // AppLoadable gets a setter for loadState and runs initAllMessages as its load step, so the
    // view model both starts and reports loading.
    AppLoadable(
        state = viewModel.loadState,
        errorWithRetryText = viewModel.errorMessage,
        updateState = { viewModel.loadState = it },
        performLoad = { viewModel.initAllMessages() }
    ) {
        // Two fixed columns with 8dp gaps and 12dp outer padding make the tile width depend only
        // on the screen width.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),

            ) {
            // A tap on a tile hands that tile's own state object to onItemClicked, not an index.
            items(viewModel.messages) { item ->
                DrawDraftItemLayout(item) {
                    onItemClicked.invoke(item)
                }
            }
        }

        // The empty message is composed after the grid in the same content block, and only when
        // the message list has no entries.
        if (viewModel.messages.isEmpty()) {
            EmptyLayout(
                "双方还没有发送过涂鸦文件",
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

@SuppressLint("SimpleDateFormat")
@Composable
private fun DrawDraftItemLayout(item: DrawDraftMessageState, onClick: () -> Unit) {
    val data = item.drawDraftMsgData
    val previewCornerSize = 4.dp
    val previewShape = RoundedCornerShape(previewCornerSize)
    // The clip comes before the border, background and clickable modifiers, so all three follow
    // the rounded 4dp shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(previewShape)
            .border(
                1.dp,
                AppTheme.colors.border.primary,
                previewShape
            )
            .background(MaterialTheme.colorScheme.primary.withAlpha(0.05f), previewShape)
            .clickable { onClick.invoke() },
        contentAlignment = Alignment.TopStart,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Prefer the remote cover; otherwise fall back to the locally stored upload file
            val previewModel: ImageSource = if (!data.coverUrl.isNullOrEmpty()) {
                StaticThumbnailUrl(data.coverUrl)
            } else {
                // An empty coverUrl such as "" also falls through to here; if no upload data
                // exists for the message uuid, the path passed to LocalFile is null.
                LocalFile(
                    UploadStorageRepository.loadUploadData(item.imMessage.uuid)?.coverFilePath
                )
            }
            // The fixed aspect ratio with Crop keeps every tile the same height whatever the
            // cover's size.
            AppAsyncImage(
                source = previewModel,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.91223407f),
                contentScale = ContentScale.Crop
            )

            // A null name becomes an empty string, so the text row keeps its height.
            val displayName = data.displayName ?: ""
            Text(
                text = displayName,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.body
            )
        }

        // The tag sits in the top-end corner, and its top-end radius matches the card's 4dp so it
        // follows the clipped edge.
        Image(
            painter = painterResource(R.drawable.ic_draw_draft_tag),
            contentDescription = "",
            modifier = Modifier
                .background(
                    Brush.linearGradient(
                        0f to Color(0xFF5293F4),
                        1f to Color(0xFFBECBF3)
                    ),
                    RoundedCornerShape(topEnd = previewCornerSize, bottomStart = 6.dp)
                )
                .padding(2.dp)
                .align(Alignment.TopEnd)
        )

        // A missing progressData counts as 0, so an undownloaded message shows 0%.
        val progress = item.progressData?.progress ?: 0f
        // The label appears only when isDownloaded compares equal to false and progress is below
        // 1.
        if (IMDownloadTasksManager.isDownloaded(item.imMessage) == false && progress < 1f) {
            // toInt truncates, so a progress of 0.456 gives 45.6 and is shown as 45%.
            val progressString = "下载中..." + (progress * 100).toInt() + "%"
            Text(
                text = progressString,
                modifier = Modifier
                    .background(
                        Color(0xB21C1C1E),
                        RoundedCornerShape(topStart = previewCornerSize, bottomEnd = previewCornerSize)
                    )
                    .padding(start = 4.dp, top = 2.dp, end = 4.dp, bottom = 2.dp)
                    .align(Alignment.TopStart),
                color = Color.White,
                style = AppTheme.typography.caption

            )
        }
    }
}
