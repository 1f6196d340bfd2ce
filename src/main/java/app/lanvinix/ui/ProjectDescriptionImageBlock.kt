/*
 * Shows the project description image editor: an image grid fed from viewModel.descriptionImages,
 * with a notice row beneath it. The grid's tap, add and delete callbacks each go to a private
 * helper that works on that same list. A tap opens a preview at a position. Add opens the album
 * picker page. Delete edits the list in place. Tap and add launch their work in the block's
 * remembered coroutine scope.
 */
package app.lanvinix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.publish.invitation.LanviNixViewModel
import app.ext2.launchOnIo
import app.composable.custom.AppTipRow
import app.lanvinix.res.AppString as StringResources
import app.image.AppImageAdder
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ProjectDescriptionImageBlock(viewModel: LanviNixViewModel = viewModel()) {
    // This scope is tied to the composition, so coroutines started in it by the tap and add
    // handlers are cancelled when this block leaves the screen.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier.background(MaterialTheme.colors.surface).padding(12.dp, 16.dp),
        Arrangement.Top,
        Alignment.Start
    ) {
        // Each image is shown by its local file path when it has one, and otherwise by its
        // uploaded media URL. Entries with neither are left out. Callback indices are passed on
        // unchanged to the helpers.
        AppImageAdder(
            title = AnnotatedString(stringResource(StringResources.descriptionImagesTitle)),
            values = viewModel.descriptionImages.mapNotNull { it.localMedia?.filePath ?: it.media?.url },
            maxCount = 10,
            onImageClick = { index ->
                uploadImageAt(scope, viewModel, index)
            },
            onAdd = {
                pickImagesFromAlbum(viewModel, scope)
            },
            onDelete = { index ->
                removeImage(viewModel, index)
            },
            hints = listOf(buildAnnotatedString {
                // The hint is the main tip, then a newline, then the sub-tip. Taking .text at the
                // end turns the whole hint into one plain string.
                append(stringResource(StringResources.descriptionImagesTip))
                withStyle(
                    SpanStyle(fontSize = 10.sp)
                ) {
                    append("\n" + stringResource(StringResources.descriptionImagesSubTip))
                }
            }.text),
        )
        AppTipRow(
            tip = stringResource(StringResources.descriptionImagesNotice),
            background = Color.White,
            padding = PaddingValues(0.dp)
        )
    }
}

private fun uploadImageAt(
    scope: CoroutineScope,
    viewModel: LanviNixViewModel,
    index: Int
) {
    launchOnIo(scope) {
        // The preview gets the full list and the tapped position, not a single image.
        viewModel.showImagePreview(
            viewModel.descriptionImages,
            index
        )
    }
}

private fun pickImagesFromAlbum(
    viewModel: LanviNixViewModel,
    scope: CoroutineScope
) {
    // The submitted flag is cleared before the picker page opens.
    viewModel.hasSubmitted.value = false
    scope.launch {
        viewModel.showPage("pick_project_images_from_album")
    }
}

private fun removeImage(
    viewModel: LanviNixViewModel,
    index: Int
) {
    val images = viewModel.descriptionImages
    // The element at index is removed by position, so only the tapped element is removed.
    images.removeAt(index)
}

private fun moveImage(
    viewModel: LanviNixViewModel,
    from: Int,
    to: Int
) {
    val list = viewModel.descriptionImages
    // The target index counts positions in the list after the removal. For example, moving from 0
    // to 2 in [A,B,C,D] gives [B,C,D] and then [B,C,A,D].
    val moved = list.removeAt(from)
    list.add(to, moved)
}
