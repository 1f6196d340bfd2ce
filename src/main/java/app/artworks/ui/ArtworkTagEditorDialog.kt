/*
 * Shows a tag editor in a bottom sheet that opens fully expanded and stays open when the user taps
 * outside it. One view model instance is shared by the confirm button in the title bar and by the
 * scrollable TagEditorContent, so confirming acts on the same edit state the content shows.
 */
package app.artworks.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.artwork.viewer.ArtworkTagEditorViewModel
import com.netease.huajia.R
import app.button2.AppButtonSmall as appButtonSmall
import app.dialog.BottomSheetDialog
import app.dialog.BottomSheetDialogDefaultTopBar
import dialog.BottomSheetDialogScaffold
import compose.paddingAllInt as padding

/**
 * The viewModel() default gives the view model scoped to the nearest ViewModelStoreOwner; passing
 * one in lets the caller share the same state.
 */
@Composable
fun ArtworkTagEditorDialog(
    viewModel: ArtworkTagEditorViewModel = viewModel(),
    onDismissed: () -> Unit
) {
    // show is always true, so the caller controls visibility by composing this dialog or not.
    BottomSheetDialog(
        show = true,
        onDismiss = onDismissed,
        skipPartiallyExpanded = true,
        dismissOnClickOutside = false
    ) {
        // onDismissed goes both to the sheet's own dismissal and to the top bar.
        BottomSheetDialogScaffold(
            topBar = {
                BottomSheetDialogDefaultTopBar(
                    stringResource(R.string.artwork_tag_editor_title),
                    {
                        // Confirm only calls confirmFinishEdit; nothing here closes the sheet or
                        // calls onDismissed.
                        appButtonSmall(
                            text = stringResource(R.string.artwork_tag_editor_confirm),
                            modifier = Modifier.padding(8),
                            onClick = { viewModel.confirmFinishEdit() }
                        )
                    },
                    onDismissed
                )
            },
            content = {
                TagEditorContent(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                    viewModel = viewModel
                )
            }
        )
    }
}
