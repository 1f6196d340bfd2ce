/*
 * Shows a bottom-sheet menu of photo sources and reports which one the user tapped.
 * showPickingMethodSelector decides which rows exist by checking whether each callback is
 * non-null. It wraps each callback so that the callback runs and then setShouldShowToFalse is
 * called, and passes these wrappers to showDialogContent. showDialogContent lays the rows out in a
 * fixed order, followed by a cancel button, and pickingMethodItem draws each row. The caller owns
 * the visibility state: it passes in visible, the sheet asks to close only through
 * setShouldShowToFalse, and onDismissed is passed to BottomSheetDialog as onClosed.
 */
package app.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppSecondaryButtonLarge as appSecondaryButtonLarge
import compose.withAlpha
import common.CommonStrings
import com.netease.huajia.R as Res
import app.theme.AppTheme

/**
 * This is the cancel path: it only asks the caller to hide the sheet, and no option callback runs.
 */
private fun invokeDismiss(onDismiss: () -> Unit) {
    onDismiss()
}

/**
 * The option callback runs before onDismiss, so any work it starts begins while the sheet is still
 * visible. A null callback is skipped and the call only dismisses.
 */
private fun invokeSoldArtworkAndDismiss(onSoldArtworkClicked: (() -> Unit)?, onDismiss: () -> Unit) {
    onSoldArtworkClicked?.invoke()
    onDismiss()
}

/**
 * Each show flag controls only its own row. Rows always appear in the order camera, album, file
 * manager, works, sold artwork, draw draft, whatever the parameter order. The cancel button is
 * unconditional, so if every flag is false the sheet holds only cancel.
 */
@Composable
fun showDialogContent(
    showCamera: Boolean,
    showWorks: Boolean,
    showAlbum: Boolean,
    showFileManager: Boolean,
    showDrawDraft: Boolean,
    showSoldArtwork: Boolean,
    onCameraClicked: () -> Unit,
    onWorksClicked: () -> Unit,
    onAlbumClicked: () -> Unit,
    onFileManagerClicked: () -> Unit,
    onDrawDraftClicked: () -> Unit,
    onCancelClicked: () -> Unit,
    onSoldArtworkClicked: () -> Unit
) {
    // The bottom inset comes from DialogDimensions.iconSize rather than a dp literal, so changing
    // that constant also changes the space below the cancel button.
    Column(
        modifier = Modifier
            .padding(
                top = 24.dp,
                bottom = DialogDimensions.iconSize
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (showCamera) {
            pickingMethodItem(
                title = stringResource(Res.string.photo_picking_camera),
                subtitle = null,
                onClick = onCameraClicked
            )
        }
        if (showAlbum) {
            pickingMethodItem(
                title = stringResource(Res.string.photo_picking_album),
                subtitle = null,
                onClick = onAlbumClicked
            )
        }
        if (showFileManager) {
            pickingMethodItem(
                title = stringResource(Res.string.photo_picking_file_manager),
                subtitle = null,
                onClick = onFileManagerClicked
            )
        }

        if (showWorks) {
            pickingMethodItem(
                title = stringResource(Res.string.photo_picking_works),
                subtitle = null,
                onClick = onWorksClicked
            )
        }

        if (showSoldArtwork) {
            pickingMethodItem(
                title = stringResource(Res.string.photo_picking_sold_artwork),
                subtitle = null,
                onClick = onSoldArtworkClicked
            )
        }

        // Draw draft is the only row given a subtitle, so it is the only one drawn with the
        // two-line layout in pickingMethodItem.
        if (showDrawDraft) {
            pickingMethodItem(
                title = stringResource(Res.string.photo_picking_draw_draft),
                subtitle = stringResource(Res.string.photo_picking_draw_draft_description),
                onClick = onDrawDraftClicked
            )
        }

        // The cancel row has zero bottom padding because the enclosing column already adds the
        // bottom inset.
        Row(
            modifier = Modifier.padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 0.dp
            )
        ) {
            appSecondaryButtonLarge(
                text = stringResource(CommonStrings.cancel),
                onClick = onCancelClicked
            )
        }
    }
}

/**
 * The whole row width is the tap target because clickable is applied after fillMaxWidth. The
 * subtitle decides between a two-line and a one-line layout.
 */
@Composable
fun pickingMethodItem(
    title: String,
    subtitle: String? = null,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Both null and "" take the one-line branch. In the two-line branch the title gets 6 dp
        // above and 4 dp below, and the subtitle gets 7 dp below. In the one-line branch the title
        // gets 17 dp above and 17 dp below, 34 dp of padding in total.
        if (!subtitle.isNullOrEmpty()) {
            Text(
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = 6.dp,
                    end = 0.dp,
                    bottom = 4.dp
                ),
                text = title,
                color = MaterialTheme.colors.primaryVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )

            // The subtitle is dimmed by applying the secondary text alpha to primaryVariant.
            // Passing subtitle as a String compiles because the isNullOrEmpty check smart-casts it
            // to non-null here.
            Text(
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = 7.dp
                ),
                text = subtitle,
                color = MaterialTheme.colors.primaryVariant.withAlpha(
                    alpha = AppTheme.textAlphaOnBackground.secondary
                ),
                textAlign = TextAlign.Center,
                style = AppTheme.text.caption
            )
        } else {
            // A single title with equal vertical padding keeps one-line rows centred within their
            // height.
            Text(
                modifier = Modifier
                    .padding(
                        horizontal = 0.dp,
                        vertical = 17.dp
                    ),
                text = title,
                color = MaterialTheme.colors.primaryVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
        }
    }
}

/**
 * Every option callback defaults to null, so a caller opts in only to the sources it supports. For
 * example, passing only onCameraClicked and onAlbumClicked gives camera, album, then cancel.
 * skipPartiallyExpanded is passed straight to BottomSheetDialog.
 */
@Composable
fun showPickingMethodSelector(
    visible: Boolean,
    setShouldShowToFalse: () -> Unit,
    skipPartiallyExpanded: Boolean = false,
    onCameraClicked: (() -> Unit)? = null,
    onWorksClicked: (() -> Unit)? = null,
    onAlbumClicked: (() -> Unit)? = null,
    onFileManagerClicked: (() -> Unit)? = null,
    onDrawDraftClicked: (() -> Unit)? = null,
    onSoldArtworkClicked: (() -> Unit)? = null,
    onDismissed: () -> Unit = {}
) {
    BottomSheetDialog(
        show = visible,
        onDismiss = setShouldShowToFalse,
        onClosed = onDismissed,
        skipPartiallyExpanded = skipPartiallyExpanded
    ) {
        // Only options with a callback are shown; every option hides the sheet after running.
        showDialogContent(
            showCamera = onCameraClicked != null,
            showWorks = onWorksClicked != null,
            showAlbum = onAlbumClicked != null,
            showFileManager = onFileManagerClicked != null,
            showDrawDraft = onDrawDraftClicked != null,
            showSoldArtwork = onSoldArtworkClicked != null,
            onCameraClicked = { invokeCameraAndDismiss(onCameraClicked = onCameraClicked, onDismiss = setShouldShowToFalse) },
            onWorksClicked = { invokeWorksAndDismiss(onWorksClicked = onWorksClicked, onDismiss = setShouldShowToFalse) },
            onAlbumClicked = { invokeAlbumAndDismiss(onAlbumClicked = onAlbumClicked, onDismiss = setShouldShowToFalse) },
            onFileManagerClicked = { invokeFileManagerAndDismiss(onFileManagerClicked = onFileManagerClicked, onDismiss = setShouldShowToFalse) },
            onDrawDraftClicked = { invokeDrawDraftAndDismiss(onDrawDraftClicked, setShouldShowToFalse) },
            onCancelClicked = { invokeDismiss(setShouldShowToFalse) },
            onSoldArtworkClicked = { invokeSoldArtworkAndDismiss(onSoldArtworkClicked = onSoldArtworkClicked, onDismiss = setShouldShowToFalse) }
        )
    }
}

/**
 * This and the four helpers below it share one pattern: run the optional callback, then dismiss.
 * Keep that order if you add a new source.
 */
private fun invokeCameraAndDismiss(onCameraClicked: (() -> Unit)?, onDismiss: () -> Unit) {
    onCameraClicked?.invoke()
    onDismiss()
}

private fun invokeWorksAndDismiss(onWorksClicked: (() -> Unit)?, onDismiss: () -> Unit) {
    onWorksClicked?.invoke()
    onDismiss()
}

private fun invokeAlbumAndDismiss(onAlbumClicked: (() -> Unit)?, onDismiss: () -> Unit) {
    onAlbumClicked?.invoke()
    onDismiss()
}

private fun invokeFileManagerAndDismiss(onFileManagerClicked: (() -> Unit)?, onDismiss: () -> Unit) {
    onFileManagerClicked?.invoke()
    onDismiss()
}

private fun invokeDrawDraftAndDismiss(onDrawDraftClicked: (() -> Unit)?, onDismiss: () -> Unit) {
    onDrawDraftClicked?.invoke()
    onDismiss()
}
