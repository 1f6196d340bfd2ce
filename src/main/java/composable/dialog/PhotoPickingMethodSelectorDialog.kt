/*
 * A bottom-sheet menu of photo sources in which each option appears only when its callback is
 * non-null. Picking an option runs that callback and then closes the sheet, and cancel just closes
 * it. An instance with no callbacks at all, such as one built through the all-defaults
 * constructor, dismisses itself on resume. show2 builds the dialog and shows it under a fixed tag.
 */
package composable.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import app.dialog.showDialogContent

class PhotoPickingMethodSelectorDialog(
    private val onCameraClicked: (() -> Unit)? = null,
    private val onWorksClicked: (() -> Unit)? = null,
    private val onAlbumClicked: (() -> Unit)? = null,
    private val onFileManagerClicked: (() -> Unit)? = null,
    private val onDrawDraftClicked: (() -> Unit)? = null,
    private val onSoldArtworkClicked:(() -> Unit)? = null,
) : ComposeBottomDialogFragment() {
    @Composable
    override fun ColumnScope.DialogContent() {
        // The nullness of each callback decides whether its option is visible. For example,
        // passing only onAlbumClicked shows the album option alone.
        val allowCamera = onCameraClicked != null
        val allowWorks = onWorksClicked != null
        val allowSoldWorks = onSoldArtworkClicked != null
        val allowAlbum = onAlbumClicked != null
        val allowFileManager = onFileManagerClicked != null
        val allowDrawDraft = onDrawDraftClicked != null
        showDialogContent(
            showCamera = allowCamera,
            showWorks = allowWorks,
            showAlbum = allowAlbum,
            showFileManager = allowFileManager,
            showDrawDraft = allowDrawDraft,
            showSoldArtwork = allowSoldWorks,
            onCameraClicked = {
                onCameraClicked?.invoke()
                dismiss()
            },
            onWorksClicked = {
                onWorksClicked?.invoke()
                dismiss()
            },
            onAlbumClicked = {
                onAlbumClicked?.invoke()
                dismiss()
            },
            onFileManagerClicked = {
                onFileManagerClicked?.invoke()
                dismiss()
            },
            onDrawDraftClicked = {
                onDrawDraftClicked?.invoke()
                dismiss()
            },
            onCancelClicked = {
                dismiss()
            },
            onSoldArtworkClicked = {
                onSoldArtworkClicked?.invoke()
                dismiss()
            }
            )
    }

    override fun onResume() {
        super.onResume()
        // Callbacks are constructor values and are not kept in the bundle. With all six null, the
        // sheet closes rather than showing a menu with no options.
        if (onCameraClicked == null && onWorksClicked == null && onAlbumClicked == null && onFileManagerClicked == null && onDrawDraftClicked == null && onSoldArtworkClicked == null) {
            dismiss()
        }
    }

    companion object {
        fun show2(
            fragmentManager: FragmentManager,
            onCameraClicked: (() -> Unit)? = null,
            onWorksClicked: (() -> Unit)? = null,
            onAlbumClicked: (() -> Unit)? = null,
            onSoldArtworkClicked:(() -> Unit)? = null,
            onFileManagerClicked: (() -> Unit)? = null
        ) {
            // onFileManagerClicked goes in the fourth position. onSoldArtworkClicked is passed by
            // name because onDrawDraftClicked sits between them in the constructor, so the
            // draw-draft option stays hidden.
            PhotoPickingMethodSelectorDialog(
                onCameraClicked,
                onWorksClicked,
                onAlbumClicked,
                onFileManagerClicked,
                onSoldArtworkClicked = onSoldArtworkClicked
            ).show(fragmentManager, "photo_picker_method_selector")
        }
    }
}
