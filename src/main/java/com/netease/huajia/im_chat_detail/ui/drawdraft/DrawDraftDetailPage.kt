/*
 * Shows the detail screen for a drawing draft file shared in chat: a cover image, the file name
 * and size, and an action area whose content depends on the draft's local availability, its expiry
 * and the download state. The page only renders. It reads downloadState and downloadProgress from
 * the view model, asks it isDraftAvailable and isDraftExpired, and passes every tap to the
 * caller's callbacks. The caller therefore has to start downloads and move the view model's state
 * forward. DownloadButton draws a ring-shaped progress control, and DrawDraftOperationLayout
 * offers the open and play actions.
 */
package com.netease.huajia.im_chat_detail.ui.drawdraft

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.AppAsyncImage
import app.image.ImageSource
import app.layout.AppScaffold
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.button2.AppButtonLarge
import app.button2.AppSecondaryButtonLarge
import appbar.AppCommonTopAppBar
import compose.withAlpha
import com.netease.huajia.R
import com.netease.huajia.im_chat_detail.ui.drawdraft.DrawDraftDetailViewModel.DownloadState.COMPLETE
import com.netease.huajia.im_chat_detail.ui.drawdraft.DrawDraftDetailViewModel.DownloadState.DOWNLOADING
import com.netease.huajia.im_chat_detail.ui.drawdraft.DrawDraftDetailViewModel.DownloadState.FAIL
import com.netease.huajia.im_chat_detail.ui.drawdraft.DrawDraftDetailViewModel.DownloadState.PENDING
import com.netease.huajia.route.ChatRouter
import app.download.formatMediaSize

/**
 * Each of the five callbacks is only invoked here, never handled, so navigation, download and
 * retry logic all live with whoever hosts this page.
 */
@Composable
fun DrawDraftDetailPage(
    viewModel: DrawDraftDetailViewModel,
    drawDraftDetailArgs: ChatRouter.DrawDraftDetailArgs,
    onBackClicked: () -> Unit,
    onPlayClicked: () -> Unit,
    onOpenClicked: () -> Unit,
    onDownloadClicked: () -> Unit,
    onRetryDownloadClicked: () -> Unit,
) {
    // Captured in composable scope because the availability check inside AnimatedContent needs a
    // Context.
    val context = LocalContext.current
    AppScaffold(topBar = {
        AppCommonTopAppBar(
            title = "聊天文件",
            onNavigationClick = onBackClicked
        )
    }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // Uses the remote thumbnail when coverUrl is non-null and non-empty, and otherwise the
            // local coverFilePath. For example, a coverUrl of "" falls through to the local file.
            AppAsyncImage(
                source = if (!drawDraftDetailArgs.coverUrl.isNullOrEmpty()) {
                    ImageSource.StaticThumbnailUrl(drawDraftDetailArgs.coverUrl)
                } else {
                    // On a 360dp-wide column the image below is about 197dp wide (0.5473 of the
                    // width) and 216dp tall, since aspectRatio is width divided by height.
                    // Clipping before the border gives the image and its border the same 4dp
                    // corners.
                    ImageSource.LocalFile(drawDraftDetailArgs.coverFilePath)
                },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 70.dp)
                    .fillMaxWidth(0.5473f)
                    .aspectRatio(0.91223407f)
                    .clip(RoundedCornerShape(4.dp))
                    .border(1.dp, AppTheme.colors.border.primary, RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop
            )
            // A null name shows as empty text. Long names wrap to two lines and then end in an
            // ellipsis.
            Text(
                text = drawDraftDetailArgs.name ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 40.dp)
                    .padding(top = 24.dp),
                style = AppTheme.text.body,
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // The raw fileSize value is turned into readable text by formatMediaSize and shown at
            // the secondary alpha.
            Text(
                text = drawDraftDetailArgs.fileSize.formatMediaSize(),
                modifier = Modifier
                    .padding(top = 7.dp)
                    .align(Alignment.CenterHorizontally),
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.secondary),
                style = MaterialTheme.typography.bodySmall
            )
            // Reading downloadState.value here subscribes to it, and each state change cross-fades
            // the area for 300ms. weight(1f) lets the area fill the height left below the text, so
            // its content is centred in that space.
            AnimatedContent(
                targetState = viewModel.downloadState.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                transitionSpec = {
                    fadeIn(animationSpec = tween(300)) togetherWith
                            fadeOut(animationSpec = tween(300))
                }
            ) { targetState ->
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // Order matters: a locally usable draft always shows the operations, whatever
                    // the download state. Only after that are expiry and then download state
                    // checked. These checks are not part of targetState, so a change in them alone
                    // does not trigger the fade.
                    if (viewModel.isDraftAvailable(context, drawDraftDetailArgs)) {
                        DrawDraftOperationLayout(
                            onPlayClicked = onPlayClicked,
                            onOpenClicked = onOpenClicked
                        )
                    } else if (viewModel.isDraftExpired(drawDraftDetailArgs)) {
                        // 文件过期
                        Text(
                            text = "文件已过期",
                            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.secondary),
                            style = MaterialTheme.typography.bodySmall
                        )
                    } else {
                        // Switches on the lambda's targetState, not the live value, so the content
                        // fading out keeps showing the state it was created for.
                        when (targetState) {
                            // Not started yet, so the ring is drawn with no progress arc.
                            PENDING -> {
                                DownloadButton(
                                    progress = 0f,
                                    onDownloadClicked = onDownloadClicked
                                )
                            }

                            // Progress is expected as a fraction from 0 to 1. For example, 0.5
                            // becomes a 180° arc, and every progress update recomposes this
                            // branch.
                            DOWNLOADING -> {
                                DownloadButton(
                                    progress = viewModel.downloadProgress.value,
                                    onDownloadClicked = onDownloadClicked
                                )
                            }

                            // Shows the same actions as the available branch once the download has
                            // finished.
                            COMPLETE -> {
                                DrawDraftOperationLayout(
                                    onPlayClicked = onPlayClicked,
                                    onOpenClicked = onOpenClicked
                                )
                            }

                            // Retry goes to its own callback, onRetryDownloadClicked, not
                            // onDownloadClicked.
                            FAIL -> {
                                Column {
                                    Text(
                                        text = "下载失败，请重试",
                                        modifier = Modifier.align(Alignment.CenterHorizontally),
                                        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.secondary),
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                    AppButtonLarge(
                                        text = "重新下载",
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 63.dp)
                                            .padding(top = 16.dp),
                                        onClick = onRetryDownloadClicked
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stacks the primary open button above a secondary play button. Both span the width minus 63dp on
 * each side, with a 16dp gap between them.
 */
@Composable
private fun DrawDraftOperationLayout(
    onPlayClicked: () -> Unit,
    onOpenClicked: () -> Unit
) {
    Column {
        AppButtonLarge(
            text = "用涂鸦工具打开",
            onClick = onOpenClicked,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 63.dp)
        )
        AppSecondaryButtonLarge(
            text = "观看绘画过程",
            onClick = onPlayClicked,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 63.dp)
                .padding(top = 16.dp)
        )
    }
}

/**
 * A 70dp circular control: a full background ring, a progress arc on top of it, a centred download
 * icon, and a tap target covering the whole circle.
 */
@Composable
private fun DownloadButton(
    progress: Float,
    onDownloadClicked: () -> Unit
) {
    // The theme colour and dark-mode flag are read outside Canvas because its draw lambda is not
    // composable and cannot read composition locals.
    val primary = MaterialTheme.colorScheme.primary
    Box(
        modifier = Modifier.size(70.dp),
        contentAlignment = Alignment.Center
    ) {
        val isDarkMode = isSystemInDarkMode()
        // The first arc is the full 360° background ring. In dark mode its light colour drops to
        // 0.2 alpha.
        Canvas(modifier = Modifier
            .fillMaxSize()) {
            // 背景圆环
            drawArc(
                color = Color(0xFFEAFCFF).withAlpha(if (isDarkMode) 0.2f else 1.0f),
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                style = Stroke(width = 5.dp.toPx())
            )
            // 进度条
            drawArc(
                color = primary,
                startAngle = -90f,
                sweepAngle = 360f * progress,
                useCenter = false,
                style = Stroke(width = 5.dp.toPx(), cap = StrokeCap.Round)
            )
        }
        // Declared after the Canvas, so the icon draws over the ring.
        Image(painter = painterResource(R.drawable.ic_download), contentDescription = "")
        // This empty Box comes last, so it lies over the canvas and the icon and receives the
        // taps. clip(CircleShape) bounds the click ripple to the circle.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .clickable {
                    // The tap is forwarded in both PENDING and DOWNLOADING, so the caller must
                    // cope with a tap while a download is already running.
                    onDownloadClicked.invoke()
                }
        )
    }
}
