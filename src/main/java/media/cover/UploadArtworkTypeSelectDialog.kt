package media.cover

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.dialog.BottomSheetDialog
import app.theme.AppTheme
import com.netease.huajia.R

/**
 * Where a cover comes from: the phone's album ([onPickFromCamera], the photo picker, which also
 * offers the camera) or the user's bought artworks ([onPickFromAlbum]); each choice closes the sheet.
 * A caller whose two choices are others names them ([cameraText], [albumText]).
 */
@Composable
fun UploadArtworkTypeSelectDialog(
    visible: Boolean,
    onCancel: () -> Unit,
    onPickFromCamera: () -> Unit,
    onPickFromAlbum: () -> Unit,
    cameraText: Int = R.string.upload_cover_from_local,
    albumText: Int = R.string.upload_cover_from_bought,
) {
    BottomSheetDialog(show = visible, onDismiss = onCancel) {
        Column(Modifier.fillMaxWidth()) {
            listOf<Pair<Int, () -> Unit>>(
                cameraText to onPickFromCamera,
                albumText to onPickFromAlbum,
                R.string.cancel to {},
            ).forEach { (text, onPick) ->
                Text(
                    text = stringResource(text),
                    modifier = Modifier.fillMaxWidth().clickable { onCancel(); onPick() }.padding(16.dp),
                    textAlign = TextAlign.Center,
                    style = AppTheme.text.body1,
                )
            }
        }
    }
}
