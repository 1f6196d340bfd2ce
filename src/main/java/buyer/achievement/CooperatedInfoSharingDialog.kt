/*
 * Shows a full-screen sharing screen while the state reports it visible: a preview of the caller's
 * content with an icon badge, an optional looping ribbon animation, and a bottom sheet with two
 * actions. Both actions draw the preview's host view to a bitmap at click time and hand it to
 * SharingDialogState in a coroutine, either to cache it and open the feed editor or to save it to
 * the album. The close button and the back key both call hideDialog. A loading dialog, placed
 * outside the visibility check, follows isProcessing and calls stopProcessing when dismissed.
 */
package buyer.achievement

import android.view.View
import android.widget.ScrollView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.drawToBitmap
import app.dialog.bottomSheetDialogTopLine as bottomSheetDragHandle
import app.dialog.dialogDefaultTopBar
import app.dialog.GridDialogContent as gridDialogContent
import app.dialog.SaveImageActionItem as saveImageActionItem
import app.dialog.ShareDiscoveryActionItem as shareToFeedActionItem
import app.dialog.showLoadingDialog
import common.CommonStrings as TextRes
import app.theme.AppTheme
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.netease.huajia.route.FeedEditorRouter
import icons.IconRes
import kotlinx.coroutines.launch

/**
 * state drives visibility, readiness and processing; iconRes is the badge drawn at the preview's
 * top end; titleRes is resolved only when sharing, as the title passed to the feed editor; content
 * is drawn with the inner Box as its BoxScope receiver.
 */
@Composable
fun CooperatedInfoSharingDialog(
    state: SharingDialogState,
    iconRes: Int = IconRes.sharingCardIcon,
    titleRes: Int,
    content: @Composable BoxScope.() -> Unit,
) {
    // This scope outlives the visibility check, so hiding the dialog mid-save or mid-share lets
    // that work finish.
    val scope = rememberCoroutineScope()
    if (state.isDialogVisible) {
        val context = LocalContext.current
        // the view hosting the shared content, drawn to a bitmap for saving and sharing
        var capturedView by remember { mutableStateOf<View?>(null) }
        // The column fills the screen and is padded clear of the system bars, so the preview and
        // the action sheet share the height that is left.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .clickable(false) {}
                .background(AppTheme.colors.background)
                .systemBarsPadding()
        ) {
            // weight(1f) gives the preview every bit of height the action sheet does not use, so
            // the sheet keeps its natural height at the bottom.
            Box(
                modifier = Modifier
                    .padding(
                        start = 30.dp,
                        top = 16.dp,
                        end = 30.dp,
                        bottom = 16.dp
                    )
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                AppTheme(false) {
                    Box {
                        // The content is hosted in a classic ScrollView holding a ComposeView,
                        // which gives a real View to draw into a bitmap. The ScrollView measures
                        // its child at full content height, so the capture includes parts scrolled
                        // out of sight.
                        AndroidView(
                            factory = { context ->
                                ScrollView(context).apply {
                                    val composeView = ComposeView(context).apply {
                                        setContent {
                                            // Passing the outer Box's scope gives content the
                                            // BoxScope receiver it expects, even though it
                                            // composes inside a separate ComposeView.
                                            content(this@Box)
                                        }
                                    }
                                    addView(composeView)
                                    // The factory runs when the AndroidView is created. Until then
                                    // capturedView is null and both actions do nothing, because
                                    // the safe calls stop the chain.
                                    capturedView = composeView
                                }
                            },
                            modifier = Modifier
                                .padding(start = 0.dp, top = 40.dp, end = 0.dp, bottom = 0.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .clipToBounds()
                        )

                        // The badge overlaps the 40dp strip left by the AndroidView's top padding.
                        // Color.Unspecified keeps the drawable's own colors instead of tinting it.
                        Icon(
                            painter = painterResource(iconRes),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                            tint = Color.Unspecified
                        )
                    }
                }

                // The ribbon is drawn after the preview in the same Box, so it sits on top, fills
                // the area and is cropped to it.
                if (state.isReady) {
                    val composition by rememberLottieComposition(
                        LottieCompositionSpec.Asset("composable_app/anim/ribbon.json")
                    )
                    // Only the stretch from 10% to 40% of the animation is played, looping without
                    // end.
                    val progress by animateLottieCompositionAsState(
                        composition,
                        clipSpec = LottieClipSpec.Progress(0.1f, 0.4f),
                        iterations = LottieConstants.IterateForever
                    )
                    LottieAnimation(
                        composition,
                        { progress },
                        Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }

            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .background(MaterialTheme.colors.surface)
            ) {
                bottomSheetDragHandle()

                // The header uses the shared sharingDialogTitle string, not titleRes.
                dialogDefaultTopBar(
                    title = stringResource(TextRes.sharingDialogTitle),
                    onClose = {
                        state.hideDialog()
                    }
                )

                // Builds one grid row with two actions; each lambda receives the Modifier the grid
                // supplies for its cell.
                gridDialogContent(
                    listOf(
                        listOf<@Composable RowScope.(Modifier) -> Unit>(
                            {
                                // The bitmap is drawn on the click, before the coroutine starts.
                                // If getCacheLocalMediaToShare returns null, the feed editor is
                                // not opened.
                                shareToFeedActionItem(modifier = it, onItemClicked = {
                                    capturedView?.drawToBitmap()?.let { bitmap ->
                                        scope.launch {
                                            val media = state.getCacheLocalMediaToShare(context, bitmap) ?: return@launch
                                            FeedEditorRouter.launch(
                                                context,
                                                context.getString(titleRes),
                                                media
                                            )
                                        }
                                    }
                                })
                            },
                            {
                                // Draws the bitmap the same way and passes it straight to
                                // saveToAlbum; the coroutine runs on the remembered scope, so it
                                // keeps going if the dialog is hidden.
                                saveImageActionItem(modifier = it, onItemClicked = {
                                    capturedView?.drawToBitmap()?.let { bitmap ->
                                        scope.launch {
                                            state.saveToAlbum(context, bitmap)
                                        }
                                    }
                                })
                            }
                        )
                    )
                )
            }
        }

        // Sits inside the visibility check, so a back press hides the dialog only while it is
        // shown.
        BackHandler(enabled = state.isDialogVisible) {
            state.hideDialog()
        }
    }

    // Called whether the dialog is visible or not, so the loading indicator stays up while work on
    // the remembered scope finishes; the message passed is an empty string.
    showLoadingDialog(
        boolean = state.isProcessing,
        "",
        onDismiss = {
            state.stopProcessing()
        }
    )
}
