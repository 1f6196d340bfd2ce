/*
 * A viewer screen where the user picks which images to keep and, for each page, sets an origin
 * flag and a watermark flag, then sends the edited list back as the activity result. Launch
 * arguments are read once from the intent; launchParams turns them into plain viewer arguments,
 * and viewModel is taken from the ArtworkFileViewModel, so the base viewer and this class share
 * one page index. onCreate loads the arguments into that model, whose index collections drive the
 * composables. Taps add or remove indices in those collections, and onConfirmClick reads them to
 * build the result.
 */
package com.netease.huajia.image_viewer_app

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ui.bubble.AppBubble as AppBubbleWithText
import ui.bubble.ArrowDirection
import app.button2.AppCheckBox
import app.button2.AppButtonSmall as appButtonSmall
import app.icon.AppTipsIcon
import app.imageviewer.ArtworkFileViewModel
import app.imageviewer.ImageViewerViewModel
import app.interaction.clickableHuajia
import modifier.paddingDp as barPadding
import app.nav.ActivityNavigator
import app.route.ImageViewerLauncher.EditableImageData
import app.route.ImageViewerLauncher.EditableImageViewerArgs
import app.route.ImageViewerLauncher.EditableImageViewerResult
import app.route.ImageViewerLauncher.ImageViewerArgs
import app.ui.spacer.LineSpacer
import app.theme.AppTheme

class EditableImageViewerActivity : LatestImageViewerActivity() {
    @Composable
    override fun TopBarEndExtraBlock() {
        // observeAsState yields null until pageIndex has a value, and then nothing is drawn in
        // this slot.
        val pageIndex = viewModel.pageIndex.observeAsState().value ?: return

        // 如果不能删除，什么也不显示
        if (!fileViewModel.removableIndices.contains(pageIndex)) return

        // A page counts as kept while its index is in visibleItems; onConfirmClick drops every
        // image whose index is absent.
        val checked = fileViewModel.visibleItems.contains(pageIndex)
        AppCheckBox(
            checked = checked,
            iconPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp),
            iconSize = 24.dp,
            onClicked = {
                toggleSelected(checked, pageIndex)
            },
        )
    }

    @Composable
    override fun BottomBar() {
        val pageIndex = viewModel.pageIndex.observeAsState().value ?: return
        // getOrNull returns null for an index outside files, so no bottom bar is drawn instead of
        // throwing.
        val page = fileViewModel.files.getOrNull(pageIndex) ?: return
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black)
                .barPadding(12),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null flag means the option does not apply to this image and its checkbox is
                // hidden. onConfirmClick keeps such flags null in the result.
                val isOriginEditable = page.isOriginSelected != null
                val isDownloadable = page.isWatermarkSelected != null

                if (isOriginEditable) {
                    val originChecked = fileViewModel.editableIndices.contains(pageIndex)
                    checkBoxItem(
                        title = "",
                        checked = originChecked,
                        onClick = { toggleOriginSelected(originChecked, pageIndex) },
                        tips = null,
                    )
                }

                if (isDownloadable) {
                    if (isOriginEditable) {
                        // The divider appears only when both checkboxes are shown.
                        LineSpacer(Modifier.padding(horizontal = 12.dp, vertical = 0.dp))
                    }
                    val watermarkChecked = fileViewModel.downloadableIndices.contains(pageIndex)
                    checkBoxItem(
                        title = "",
                        checked = watermarkChecked,
                        onClick = { toggleWatermarkSelected(watermarkChecked, pageIndex) },
                        tips =
                            "",
                    )
                }
            }
            // The confirm button sits outside the weighted row, so it stays at the end of the bar.
            appButtonSmall(
                text = "确定",
                onClick = { onConfirmClick() },
            )
        }
    }

    /**
     * The viewModels delegate scopes this model to the activity, so the selections outlive
     * recomposition.
     */
    private val fileViewModel by viewModels<ArtworkFileViewModel>()

    private val state by lazy {
        // Lazy, because the intent can only be read once the activity exists; the !! throws if the
        // arguments are missing.
        ActivityNavigator.getArgs<EditableImageViewerArgs>(intent)!!
    }

    override val launchParams by lazy {
        // Each EditableImageData is mapped to its imageData in order, so viewer positions match
        // the indices used by fileViewModel's collections.
        ImageViewerArgs(
            initialPosition = state.initialPosition,
            imageList = state.imageList
                .map(EditableImageData::imageData),
            showBottomIndicator = true,
            false,
            null,
            enableVideoFirstFramePreview = state.enableVideoFirstFramePreview,
        )
    }

    override val viewModel: ImageViewerViewModel by lazy {
        fileViewModel.state
    }

    @Composable
    private fun checkBoxItem(
        title: String,
        checked: Boolean,
        onClick: () -> Unit,
        tips: String?
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.clickableHuajia(title, onClick = onClick),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppCheckBox(
                    checked = checked,
                    iconPadding = PaddingValues(end = 4.dp),
                    onClicked = onClick,
                )

                Text(
                    title,
                    color = AppTheme.colors.onSurface,
                    style = AppTheme.text.body1,
                )
            }

            if (!tips.isNullOrBlank()) {
                // remember keeps the bubble's visibility across recompositions; tapping the tips
                // icon sets it to true.
                val visible = remember { mutableStateOf(false) }
                AppBubbleWithText(
                    text = tips,
                    shouldShow = visible,
                    bubbleType = ArrowDirection.TOP_L2R,
                    null,
                    (-6).dp,
                    Dp.Unspecified,
                    anchor = {
                        AppTipsIcon(
                            onClick = {
                                visible.value = true
                            },
                        )
                    },
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The composables read fileViewModel's collections, which this call fills from the launch
        // arguments.
        fileViewModel.load(state)
    }

    private fun toggleSelected(checked: Boolean, index: Int) {
        // checked is the value captured when the checkbox was composed, so a tap flips membership:
        // remove if it was in, add if not.
        if (checked) {
            fileViewModel.visibleItems.remove(index)
        } else {
            fileViewModel.visibleItems.add(index)
        }
    }

    private fun toggleOriginSelected(checked: Boolean, index: Int) {
        if (checked) {
            fileViewModel.editableIndices.remove(index)
        } else {
            fileViewModel.editableIndices.add(index)
        }
    }

    private fun toggleWatermarkSelected(checked: Boolean, index: Int) {
        if (checked) {
            fileViewModel.downloadableIndices.remove(index)
        } else {
            fileViewModel.downloadableIndices.add(index)
        }
    }

    /**
     * Worked case: three images, visibleItems {0, 2}, editableIndices {2}. Image 1 is dropped.
     * Image 0, with isOriginSelected true, comes back false. Image 2 comes back true, so the
     * result holds two images.
     */
    private fun onConfirmClick() {
        val intent = Intent()
        ActivityNavigator.putResult(
            intent,
            EditableImageViewerResult(
                imageList = state.imageList.mapIndexedNotNull { index, image ->
                    if (!fileViewModel.visibleItems.contains(index)) return@mapIndexedNotNull null

                    // copy keeps every other field of the original EditableImageData.
                    image.copy(
                        isOriginSelected = if (image.isOriginSelected != null) {
                            fileViewModel.editableIndices.contains(index)
                        } else {
                            null
                        },
                        isWatermarkSelected = if (image.isWatermarkSelected != null) {
                            fileViewModel.downloadableIndices.contains(index)
                        } else {
                            null
                        },
                    )
                }
            )
        )
        // The result is set before finish, so the caller receives RESULT_OK. finish runs inside
        // the exitWithAnimation callback.
        setResult(RESULT_OK, intent)
        exitWithAnimation {
            finish()
        }
    }
}
