/*
 * Shows a media picker inside a bottom sheet: a three-column grid of photos and videos, a folder
 * list that can cover the grid, a top bar that opens and closes that list, and a bottom bar with
 * preview, options and confirm actions. All state is read from and written to the
 * PhotoPickerViewModel, through its uiState and mediaState. PhotoPickerPage gates the content
 * behind PageStateContainer, which loads media through checkPermissionAndLoad. Grid taps go to
 * toggleSelection, folder taps go to selectFolder, and confirming goes to confirmSelection.
 * ImageSupportVideo sends videos to a first-frame loader and all other items to a plain URL image,
 * so both kinds share the same crop and alignment.
 */
package ui

import android.app.Activity
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import checkbox.ExtraOptionCheckBox
import checkbox.OriginPhotoCheckBox
import coil.request.ImageRequest
import coil.request.videoFrameMillis
import app.button2.AppCheckBoxOnPicture as CheckIndicator
import components.CloseButton
import app.button2.AppButtonSmall as PrimaryButton
import androidx.compose.foundation.isSystemInDarkTheme as isDarkMode
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import dialog.LoadingDialog
import app.dialog.SheetDimens
import ext.extendTouchArea
import compose.withAlpha
import image.CommonImage
import image.ImageModel
import androidx.compose.ui.graphics.painter.ColorPainter as colorPlaceholder
import app.media3.FileType
import app.nav.ImageSource
import app.album.AlbumPhoto
import app.album.PhotoFolder
import app.interaction.clickableHuajia as debounceClickable
import palette.AppPalette
import com.netease.huajia.R
import app.layout.EmptyLayout as EmptyContent
import state.PageStateContainer
import app.theme.AppTheme
import app.text.TimeFormatter
import topbar.AppTopBar
import photopicker.PhotoPickerViewModel
import app.ui.divider.ListDivider as AppDivider
import widget.AppSpacer
import com.netease.huajia.R as CommonR
import com.netease.huajia.R as IconR

// Shared by both image variants so covers and video frames line up
private val coverContentScale = ContentScale.Crop
private val coverAlignment = Alignment.TopCenter

@Composable
fun PhotoPickerPage(
    viewModel: PhotoPickerViewModel,
    onFinished: () -> Unit,
    onPreview: () -> Unit
) {
    // The sheet starts shown. Dismissing only flips this flag, and onFinished is passed as
    // onClosed rather than being called from onDismiss.
    val showSheet = remember { mutableStateOf(true) }
    // Walks the ContextWrapper chain from the composition context to the first Activity. The walk
    // ends when a context is not a wrapper, and the result is null if no Activity is found.
    val activity = generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()

    BottomSheetDialog(
        show = showSheet.value,
        onDismiss = { showSheet.value = false },
        modifier = Modifier.statusBarsPadding(),
        onClosed = onFinished,
        skipPartiallyExpanded = true
    ) {
        // The page body is only composed inside PageStateContainer's content. onLoad hands the
        // possibly null activity to the view model.
        PageStateContainer(
            pageState = viewModel.uiState.pageState,
            message = viewModel.uiState.pageMessage,
            onLoad = { viewModel.checkPermissionAndLoad(activity) }
        ) {
            PageContent(viewModel, onFinished, onPreview)
        }
    }

    // Sits outside the sheet and depends only on uiState.loading.
    LoadingDialog(viewModel.uiState.loading)
}

@Composable
private fun PageContent(
    viewModel: PhotoPickerViewModel,
    onFinished: () -> Unit,
    onPreview: () -> Unit
){
    val context = androidx.compose.ui.platform.LocalContext.current

    BottomSheetDialogScaffold(
        modifier = Modifier.fillMaxWidth().heightIn(max = SheetDimens.maxHeight),
        topBar = {
            TopBar(viewModel, onFinished)
        },
        content = {
            Box {
                Column {
                    val albums = viewModel.mediaState.photos.value
                    val selected = viewModel.mediaState.selectedPhotos

                    // weight(1f) gives the grid whatever height the bottom bar leaves, so the bar
                    // stays visible below it.
                    AlbumList(viewModel, selected, albums, Modifier.weight(1f))

                    // The lambda ignores the list DialogBottomBar passes in and lets the view
                    // model confirm from its own state.
                    DialogBottomBar(viewModel, { _ -> viewModel.confirmSelection() }, onPreview)
                }
                // Composed after the Column in the same Box, so when visible it draws over both
                // the grid and the bottom bar.
                FolderSelector(viewModel)
            }
        }
    )
}

@Composable
private fun AlbumList(
    viewModel: PhotoPickerViewModel,
    selected: List<AlbumPhoto>,
    albums: List<AlbumPhoto>,
    modifier: Modifier = Modifier
) {
    val cols = 3
    val context = androidx.compose.ui.platform.LocalContext.current

    Box(modifier = modifier) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(cols),
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(SheetDimens.gridSpacing),
            horizontalArrangement = Arrangement.spacedBy(SheetDimens.gridSpacing)
        ) {
            // isSelected uses List.contains, a linear equality scan of the selection for each
            // cell. With 30 selected items, a cell checks up to 30 entries.
            items(albums, contentType = { "album_photo" }) { item ->
                val isSelected = selected.contains(item)
                val isGif = item.fileType == FileType.GIF
                // A null fileType compares false against true, so it is treated as neither video
                // nor GIF.
                val isVideo = item.fileType?.isVideo() == true
                Box(
                    modifier = Modifier.debounceClickable(label = "", debounceMillis = 100L) {
                        viewModel.toggleSelection(item, context)
                    }
                ) {
                    ImageSupportVideo(item)

                    if (isGif) {
                        MediaTag("GIF")
                    }

                    if (isVideo) {
                        // Videos without a duration get no time tag.
                        item.durationMillis?.let {
                            MediaTag(TimeFormatter.formatDuration(it, showSeconds = true))
                        }
                    }

                    // Layers are drawn in order: image, tag, dim overlay, then the check
                    // indicator. The overlay dims the tag too, but the indicator stays at full
                    // brightness on top.
                    if (isSelected) {
                        Box(
                            modifier = Modifier
                                .matchParentSize()
                                .background(Color.Black.copy(alpha = 0.5f))
                        )
                    }

                    CheckIndicator(
                        checked = isSelected,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(0.dp, 6.dp, 6.dp, 0.dp)
                            .size(24.dp)
                    )
                }
            }
        }
    }

    // Emitted after the grid Box, so it appears alongside the empty grid when no media is loaded.
    if (albums.isEmpty()) {
        EmptyContent(
            title = stringResource(R.string.album_empty),
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(IconR.drawable.ic_empty_album)
        )
    }
}

@Composable
private fun DialogBottomBar(
    viewModel: PhotoPickerViewModel,
    onConfirm: (List<AlbumPhoto>) -> Unit,
    onPreview: () -> Unit
) {
    // Returns before the divider, so neither the divider nor the row appears when canOpenPicker is
    // false.
    if (!viewModel.canOpenPicker()) {
        return
    }
    val selectedItems = viewModel.mediaState.selectedPhotos
    AppDivider()
    Row(
        modifier = Modifier.padding(6.dp, 6.dp, 12.dp, 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(CommonR.string.preview),
                modifier = Modifier
                    .debounceClickable(label = "" + stringResource(CommonR.string.preview)) {
                        // Preview does nothing with an empty selection, which matches the disabled
                        // text colour set below.
                        if (selectedItems.isNotEmpty()) {
                            onPreview()
                        }
                    }
                    .extendTouchArea(6),
                style = AppTheme.text.body2,
                color = if (selectedItems.isEmpty()) {
                    AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.disabled)
                } else {
                    AppTheme.colors.onSurface
                }
            )
            // A null args compares false, so neither option checkbox is shown.
            if (viewModel.args?.showOriginPhotoCheckbox == true) {
                AppSpacer(modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp))
                OriginPhotoCheckBox(checked = viewModel.uiState.isOriginChecked) {
                    // Toggles the flag in place. The checkbox's own state is not used.
                    viewModel.uiState.isOriginChecked = !viewModel.uiState.isOriginChecked
                }
            }
            if (viewModel.args?.showWatermarkCheckBox == true) {
                AppSpacer(modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp))
                ExtraOptionCheckBox(
                    checked = viewModel.uiState.isExtraOptionChecked,
                    enabled = viewModel.args!!.showWatermarkCheckBox
                ) {
                    viewModel.uiState.isExtraOptionChecked = !viewModel.uiState.isExtraOptionChecked
                }
            }
        }
        // The confirm button is hidden in camera mode
        if (viewModel.args?.pickMode != ImageSource.CAMERA) {
            // A label from args takes precedence over the default string.
            var confirm = viewModel.args?.confirmButtonText ?: stringResource(CommonR.string.confirm)
            // With 3 items selected, the label reads "Confirm(3)". With none selected, the plain
            // label stays and the button below is disabled.
            if (selectedItems.isNotEmpty()) {
                confirm = "$confirm(${selectedItems.size})"
            }
            PrimaryButton(
                text = confirm,
                modifier = Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp),
                enabled = selectedItems.isNotEmpty(),
                onClick = { onConfirm(selectedItems) }
            )
        }
    }
}

@Composable
private fun FolderSelector(viewModel: PhotoPickerViewModel) {
    // Returning early removes the list entirely, so nothing is composed while it is hidden.
    if (!viewModel.uiState.folderListVisible.value) {
        return
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.surface)
    ) {
        val folders = viewModel.mediaState.folders.value
        items(folders, contentType = { "folder" }) { folder ->
            val selected = viewModel.mediaState.currentFolder.value == folder
            FolderItem(folder, selected) {
                // The overlay is hidden before the folder change is requested.
                viewModel.uiState.folderListVisible.value = false
                viewModel.selectFolder(folder)
            }
        }
    }
}

@Composable
private fun FolderItem(folder: PhotoFolder, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp, 4.dp, 16.dp, 4.dp)
            .debounceClickable(label = "") { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Folder covers go through the same video-aware loader as grid cells.
        ImageSupportVideo(folder.cover, Modifier.size(80.dp))
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = folder.name,
                color = AppTheme.colors.onSurface,
                style = AppTheme.text.subtitle1
            )
            Text(
                text = folder.count.toString(),
                color = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2
            )
        }
        if (selected) {
            Icon(
                painter = painterResource(IconR.drawable.ic_folder_checked),
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
    }
}

@Composable
private fun ImageSupportVideo(
    item: AlbumPhoto,
    modifier: Modifier = Modifier
) {
    // Videos load a decoded frame from item.uri, while everything else loads item.path as a URL.
    // Both are forced square by aspectRatio(1f).
    if (item.fileType?.isVideo() == true) {
        VideoFirstFrameImage(item, modifier)
    } else {
        CommonImage(
            model = ImageModel.Url(item.path),
            modifier = modifier.aspectRatio(1f),
            crossfade = true,
            contentScale = coverContentScale,
            alignment = coverAlignment
        )
    }
}

@Composable
private fun BoxScope.MediaTag(label: String) {
    Text(
        text = label,
        modifier = Modifier
            .align(Alignment.BottomEnd)
            .padding(end = 8.dp, bottom = 4.dp),
        color = Color.White,
        style = AppTheme.text.caption
    )
}

@Composable
private fun TopBar(viewModel: PhotoPickerViewModel,onFinished: () -> Unit) {
    // The folder dropdown is only usable when there is media
    val hasMedia by remember { derivedStateOf { !viewModel.mediaState.loadedMedia.isEmpty() } }
    AppTopBar(
        title = {
            Row(
                modifier = Modifier.debounceClickable(label = "", enabled = hasMedia) {
                    viewModel.uiState.folderListVisible.value = !viewModel.uiState.folderListVisible.value
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                val color = AppTheme.colors.onSurface
                Text(
                    text = viewModel.mediaState.currentFolder.value?.name ?: stringResource(R.string.all_media),
                    color = color,
                    style = AppTheme.text.h6
                )
                if (hasMedia) {
                    Icon(
                        painter = painterResource(IconR.drawable.ic_arrow_down),
                        contentDescription = null,
                        tint = color
                    )
                }
            }
        },
        actions = {
            CloseButton(onClick = { onFinished() })
        },
        backgroundColor = Color.Transparent,
        startPadding = 0.dp,
        endPadding = 0.dp
    )
}

@Composable
private fun VideoFirstFrameImage(
    item: AlbumPhoto,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Keyed on item.uri, so the request is rebuilt only when the URI changes, not on every
    // recomposition. The context captured on the first build is kept until then.
    val frameModel by remember(item.uri) {
        mutableStateOf(
            ImageModel.Request(
                ImageRequest.Builder(context).data(item.uri).videoFrameMillis(0L).build()
            )
        )
    }

    CommonImage(
        model = frameModel,
        modifier = modifier.aspectRatio(1f),
        placeholder = if (!isDarkMode()) colorPlaceholder(AppPalette.placeholderLight) else null,
        contentScale = coverContentScale,
        alignment = coverAlignment
    )
}
