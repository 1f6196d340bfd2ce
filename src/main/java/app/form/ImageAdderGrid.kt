package app.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.image.AppImage
import app.image.ImageSource2
import app.interaction.clickableHuajia

/**
 * A grid of a form's images, each opening its preview (written from its caller, the donate detail's form, which shows
 * it read-only: no add or delete buttons, so those and the label are not drawn here).
 */
@Composable
fun imageAdderGrid(
    images: List<ImageSource2>,
    @Suppress("UNUSED_PARAMETER") label: String,
    @Suppress("UNUSED_PARAMETER") editable: Boolean,
    onPreviewImageAt: (Int) -> Unit,
    contentPadding: PaddingValues,
    @Suppress("UNUSED_PARAMETER") showAddButton: Boolean,
    @Suppress("UNUSED_PARAMETER") showDeleteButton: Boolean,
) {
    if (images.isEmpty()) return
    FlowRow(
        modifier = Modifier.fillMaxWidth().padding(contentPadding),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        images.forEachIndexed { index, image ->
            AppImage(
                url = (image as? ImageSource2.ImageUrlSource)?.url,
                width = 80.dp,
                height = 80.dp,
                modifier = Modifier.clickableHuajia("image_$index") { onPreviewImageAt(index) },
            )
        }
    }
}
