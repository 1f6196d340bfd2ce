package app.projectdetail.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.netease.huajia.project_detail.model.BriroNoInfo
import common.CommonStrings
import dialog.BasicAlertDialog

/**
 * Asks to confirm choosing [selectedApply]'s artist for the commission. Written from its caller
 * (the apply list's dialog block).
 */
object ApplyArtistSelectConfirmDialog {
    @Composable
    fun showConfirmDialog(
        showDialog: Boolean,
        dismissDialog: () -> Unit,
        selectedApply: BriroNoInfo,
        onConfirm: () -> Unit,
    ) {
        if (!showDialog) return
        BasicAlertDialog(
            title = "确定选择该画师？",
            message = AnnotatedString("选择「${selectedApply.artist.name}」为本约稿的画师"),
            confirmText = stringResource(CommonStrings.confirm),
            onConfirm = onConfirm,
            cancelText = stringResource(CommonStrings.cancel),
            onCancel = dismissDialog,
            onDismissRequest = dismissDialog,
        )
    }
}
