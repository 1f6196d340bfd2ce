/*
 * Shows album images for management in one of two modes taken from the launch args. In SORT mode a
 * three-column grid can be reordered by long-press dragging. In DELETE_AND_MOVE mode tapping a
 * cell toggles its selection, and a bottom bar offers select-all, move and delete. Screen,
 * PageContent and BottomBar each get the view model through viewModel() with default arguments, so
 * under one owner they share one instance, its image list, its selection and its launch args.
 * Reordering and deleting change the list from getImages() in place, and the top bar's complete
 * button only calls onAction.
 */
package com.netease.huajia.character_card.ui.album

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import appbar.AppCommonTopAppBar
import app.button2.AppButtonMedium
import app.button2.AppButtonXS
import app.button2.AppCheckBoxIcon
import app.button2.AppSecondaryButtonMedium
import app.image.AsyncImage
import com.netease.huajia.R
import com.netease.huajia.R as CommonR
import com.netease.huajia.media_manager.model.Media
import app.list.DraggableItem
import app.list.gridDragGestures
import app.list.rememberGridDragDropState
import compose.withAlpha
import theme.ThemeTokens
import app.interaction.clickableHuajia
import app.layout.AppScaffold
import sortorder.LongPressDragSortTip
import app.theme.AppTheme
import app.common.showToast
import album.AlbumImageManagementViewModel
import album.ManageAction

/**
 * Chooses the top bar title from the launch mode, shows BottomBar, and gives the scaffold's inner
 * padding to PageContent so the grid does not sit under either bar.
 */
@Composable
fun Screen(onBack: () -> Unit, onAction: () -> Unit, viewModel: AlbumImageManagementViewModel = viewModel()) {
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(
                    id = when (viewModel.getLaunchArgs().managementMode) {
                        ManageAction.SORT -> R.string.album_sort_title
                        ManageAction.DELETE_AND_MOVE -> R.string.album_manage_title
                    }
                ),
                onNavigationClick = onBack,
                actions = {
                    AppButtonXS(
                        text = stringResource(CommonR.string.complete),
                        modifier = Modifier.padding(horizontal = 8.dp),
                    ) {
                        // No data is passed here; the caller reads the reordered list or the
                        // recorded ids from the shared view model.
                        onAction.invoke()
                    }
                }
            )
        },
        bottomBar = {
            BottomBar()
        }
    ) { innerPadding ->
        PageContent(Modifier.padding(innerPadding))
    }
}

/**
 * The padding parameter (24dp by default) is used as both the horizontal and the vertical gap
 * between grid cells, not as padding around the grid.
 */
@Composable
private fun PageContent(modifier: Modifier = Modifier, viewModel: AlbumImageManagementViewModel = viewModel(), padding: Dp = 24.dp) {
    // This is the view model's own mutable list, not a copy, so the drag callback and the delete
    // button change the same data this grid reads its count and keys from.
    val list = viewModel.getImages()
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 12.dp, vertical = 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val gridState = rememberLazyGridState()
        val action = viewModel.getLaunchArgs().managementMode

        if (action == ManageAction.SORT) {
            LongPressDragSortTip(padding = PaddingValues(top = 4.dp, bottom = 12.dp))
        }

        // The move callback removes the item and then inserts it at the target index, so it ends
        // up exactly at `to`. For example, [A,B,C,D] moved from 0 to 2 becomes [B,C,D] and then
        // [B,C,A,D]. The third argument converts 12dp to pixels, giving 36f at density 3.0.
        val state = rememberGridDragDropState(
            gridState,
            { from, to ->
                val item = list.removeAt(from)
                list.add(to, item)
            },
            LocalDensity.current.density * 12.dp.value,
            0f
        )

        // Dragging is only enabled while sorting
        var gridModifier = Modifier.fillMaxSize()
        if (action == ManageAction.SORT) {
            gridModifier = gridModifier.gridDragGestures(state)
        }

        // Three fixed columns, so each cell's width is a third of the row after subtracting the
        // two spacing gaps.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            state = gridState,
            modifier = gridModifier,
            contentPadding = PaddingValues(vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(padding),
            verticalArrangement = Arrangement.spacedBy(padding)
        ) {
            // The key is the media id, falling back to the index when the id is null. Such items
            // are therefore tracked by position rather than identity across reorders. The constant
            // contentType lets any cell reuse another cell's composition.
            items(
                count = list.size,
                key = { list[it].id ?: it },
                contentType = { 1 }
            ) { index ->
                val media = list[index]
                if (action == ManageAction.SORT) {
                    // The cell scales up to 1.15 while it is being dragged and animates back to 1
                    // when released.
                    DraggableItem(state, index) { isDragging ->
                        val scale = animateFloatAsState(
                            targetValue = if (isDragging) 1.15f else 1f, label = ""
                        )
                        // Passing null for onClick leaves the cell without a click handler, so
                        // taps and long presses go to the grid's drag gestures.
                        AlbumImageItem(media = media, modifier = Modifier.scale(scale.value), null)
                    }

                } else {
                    // Membership is read on each composition using Media equality, so the checkbox
                    // follows whatever the view model currently reports as selected.
                    val isSelect = viewModel.getSelectedImages().contains(media)
                    Box(modifier = Modifier) {
                        // A tap toggles just this one image, wrapped in a one-element list because
                        // the view model's select and deselect take collections.
                        AlbumImageItem(media = media) {
                            if (isSelect) {
                                viewModel.deselectImages(listOf(media))
                            } else {
                                viewModel.selectImages(listOf(media))
                            }
                        }
                        AppCheckBoxIcon(
                            checked = isSelect,
                            modifier = Modifier
                                .size(24.dp)
                                .align(Alignment.TopEnd)
                                .padding(start = 0.dp, top = 4.dp, end = 4.dp, bottom = 0.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns before drawing anything in SORT mode, so the scaffold's bottom slot stays empty there.
 */
@Composable
private fun BottomBar(viewModel: AlbumImageManagementViewModel = viewModel()) {
    val action = viewModel.getLaunchArgs().managementMode

    if (action == ManageAction.SORT) {
        return
    }

    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 8.dp, bottom = 8.dp, end = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Recomputed only when the object returned by getSelectedImages() changes by equality. It
        // compares sizes only, so with no images, 0 equals 0 and the box shows as checked.
        val isSelectAll = remember(viewModel.getSelectedImages()) {
            mutableStateOf(viewModel.getSelectedImages().size == viewModel.getImages().size)
        }
        Box(modifier = Modifier.weight(1f)) {
            Row(
                modifier = Modifier
                    .clickableHuajia(stringResource(R.string.select_all)) {
                        // Toggles the whole list: if every image is already counted as selected it
                        // deselects all of them, otherwise it selects all of them.
                        if (isSelectAll.value) {
                            viewModel.deselectImages(viewModel.getImages())
                        } else {
                            viewModel.selectImages(viewModel.getImages())
                        }
                    }
                    .padding(horizontal = 0.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppCheckBoxIcon(
                    checked = isSelectAll.value,
                    modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                    14.dp
                )
                // Shows the label, a narrow no-break space and the count, for example 3 of 10
                // images selected renders the label followed by "3/10".
                Text(
                    text = "${stringResource(R.string.select_all)}\u202f${viewModel.getSelectedImages().size}/${viewModel.getImages().size}",
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = MaterialTheme.typography.body2
                )
            }
        }

        Row(
            modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The move button appears only when the page was launched with album images. The
            // delete button is always shown.
            if (viewModel.getLaunchArgs().currentAlbumImages.isNotEmpty()) {
                AppSecondaryButtonMedium(
                    text = stringResource(CommonR.string.move),
                    contentPadding = PaddingValues(horizontal = 30.dp, vertical = 9.dp)
                ) {
                    // An empty selection shows a toast and stops here, so the album picker never
                    // opens with nothing chosen.
                    if (viewModel.getSelectedImages().isEmpty()) {
                        context.showToast(context.getString(R.string.no_image_selected))
                        return@AppSecondaryButtonMedium
                    }
                    // This only opens the album picker (the view model's delete flag). Nothing is
                    // removed from the list at this point.
                    viewModel.setDeleteEnabled(true)
                }
            }

            // Unlike move, this button is shown in every DELETE_AND_MOVE launch, and it acts
            // immediately on the list.
            AppButtonMedium(
                text = stringResource(CommonR.string.delete),
                contentPadding = PaddingValues(horizontal = 30.dp, vertical = 9.dp)
            ) {
                val selectImages = viewModel.getSelectedImages()
                if (selectImages.isEmpty()) {
                    context.showToast(context.getString(R.string.no_image_selected))
                    return@AppButtonMedium
                }

                // Record the ids of the selected images, then drop them from the list
                val temp = viewModel.getSelectedIds().toMutableSet().apply {
                    // Images without an id are recorded as an empty string.
                    addAll(selectImages.map { it.id ?: "" })
                }
                // Ids are merged with those recorded earlier, so repeated deletions keep adding to
                // the recorded set instead of replacing it.
                viewModel.setSelectedIds(temp)
                // Removes every element of the list that equals any selected image, which updates
                // the grid and the count shown in the bar.
                viewModel.getImages().removeAll(selectImages)
                // Clearing afterwards resets the counter, so deleting 3 of 10 images leaves it at
                // 0/7.
                viewModel.clearSelection()
            }
        }
    }
}

/** The album image cell as the first commit's item draws it (a 5:7 image in a thin rounded border, tappable when [onClick] is given). */
@Composable
private fun AlbumImageItem(media: Media, modifier: Modifier = Modifier, onClick: (() -> Unit)?) {
    // The width fills the grid cell and the 5:7 ratio sets the height to width × 7 / 5, so a 100dp
    // wide cell is 140dp tall.
    var cell = modifier.fillMaxWidth().aspectRatio(5f / 7f).border(0.5.dp, ThemeTokens.colors.border.primary, RoundedCornerShape(4.dp))
    // A click handler is attached only when onClick is non-null, with an empty label.
    if (onClick != null) cell = cell.clickableHuajia("", onClick = onClick)
    AsyncImage(media = media, modifier = cell, cornerRadius = 4.dp)
}
