/*
 * Shows a bottom sheet of avatar picking methods: one row for each non-null callback, followed by
 * a cancel button. Each row runs its callback and then dismisses the sheet. The sheet also closes
 * itself on resume when neither the camera nor the album callback was supplied.
 */
package user_detail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppSecondaryButtonLarge as appSecondaryButton
import com.netease.huajia.R as CommonR
import composable.dialog.ComposeBottomDialogFragment
import com.netease.huajia.R as UiKitR
import dialog.BottomSheetDialogDefaults as Dimens
import app.dialog.pickingMethodItem

class AvatarPickingMethodSelectorDialog(
    private val onCameraClicked: (() -> Unit)? = null,
    private val onAlbumClicked: (() -> Unit)? = null,
    private val onAvatarFrameClicked: (() -> Unit)? = null,
) : ComposeBottomDialogFragment() {

    companion object {}

    /**
     * This runs on every resume, so a sheet built without camera and album callbacks is dismissed
     * as soon as it appears, even when onAvatarFrameClicked is set.
     */
    override fun onResume() {
        super.onResume()
        if (onCameraClicked == null && onAlbumClicked == null) {
            dismiss()
        }
    }

    @Composable
    override fun ColumnScope.DialogContent() {
        Column(modifier = Modifier
            .padding(top = 24.dp, bottom = Dimens.bottomPadding)) {
            // Rows keep a fixed order of camera, album, then avatar frame, and a null callback
            // hides its row entirely.
            if (onCameraClicked != null) {
                pickingMethodItem(stringResource(UiKitR.string.pick_from_camera)) {
                    onCameraClicked()
                    dismiss()
                }
            }
            if (onAlbumClicked != null) {
                pickingMethodItem(stringResource(UiKitR.string.pick_from_album)) {
                    onAlbumClicked()
                    dismiss()
                }
            }
            if (onAvatarFrameClicked != null) {
                // This label is a literal instead of a string resource, so it does not follow the
                // locale like the other rows.
                pickingMethodItem("设置头像挂件") {
                    onAvatarFrameClicked()
                    dismiss()
                }
            }
            // Cancel only dismisses the sheet, and no picking callback runs.
            Row(modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 0.dp)) {
                appSecondaryButton(
                    text = stringResource(CommonR.string.cancel),
                    onClick = {
                        dismiss()
                    },
                )
            }
        }
    }
}
