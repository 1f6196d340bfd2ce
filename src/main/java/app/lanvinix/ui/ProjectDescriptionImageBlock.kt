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
import form.imageAdderGrid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ProjectDescriptionImageBlock(viewModel: LanviNixViewModel = viewModel()) {
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier.background(MaterialTheme.colors.surface).padding(12.dp, 16.dp),
        Arrangement.Top,
        Alignment.Start
    ) {
        imageAdderGrid(
            title = stringResource(StringResources.descriptionImagesTitle),
            items = viewModel.descriptionImages.mapNotNull { it.storageKey },
            maxCount = 10,
            onAdd = { index ->
                uploadImageAt(scope, viewModel, index)
            },
            onAddClick = {
                pickImagesFromAlbum(viewModel, scope)
            },
            showAddLabel = true,
            onRemove = { index ->
                removeImage(viewModel, index)
            },
            tipText = buildAnnotatedString {
                append(stringResource(StringResources.descriptionImagesTip))
                withStyle(
                    SpanStyle(fontSize = 10.sp)
                ) {
                    // The sub-tip begins on its own line and uses a smaller 10.sp font; the main
                    // tip keeps the default style.
                    append("\n" + stringResource(StringResources.descriptionImagesSubTip))
                }
            },
            reorderEnabled = true,
            onMove = { from, to -> moveImage(viewModel, from, to) },
            tipPadding = PaddingValues(bottom = 10.dp)
        )
        AppTipRow(
            stringResource(StringResources.descriptionImagesNotice),
            backgroundColor = Color.White,
            contentPadding = PaddingValues(0.dp)
        )
    }
}

private fun uploadImageAt(
    scope: CoroutineScope,
    viewModel: LanviNixViewModel,
    index: Int
) {
    // The preview is opened on the IO dispatcher with the whole list and the tapped index.
    launchOnIo(scope) {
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
    // hasSubmitted is reset before the picker opens.
    viewModel.hasSubmitted.value = false
    scope.launch {
        viewModel.showPage("pick_project_images_from_album")
    }
}

private fun removeImage(
    viewModel: LanviNixViewModel,
    index: Int
) {
    val items1 = viewModel.descriptionImages
    // The element at index is looked up first and then removed by value, so if the list holds an
    // equal element earlier on, that earlier one is removed instead.
    items1.remove(viewModel.descriptionImages[index])
}

private fun moveImage(
    viewModel: LanviNixViewModel,
    from: Int,
    to: Int
) {
    val list = viewModel.descriptionImages
    // Remove-then-insert treats `to` as a position in the list after removal; for example, moving
    // from 0 to 2 in [a,b,c] gives [b,c,a].
    val moved = list.removeAt(from)
    list.add(to, moved)
}
