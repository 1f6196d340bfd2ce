package artworkviewerui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import app.artwork.viewer.ArtworkMenuItem
import app.dialog.MenuDialog
import app.dialog.MenuDialogMenuData
import app.dialog.baseAlertDialog

/** The artwork viewer's menu: one row per [items] entry; a tap closes the sheet and hands the entry on. */
@Composable
fun ArtworkMenuSheet(
    visible: Boolean,
    items: List<ArtworkMenuItem>,
    onDismiss: () -> Unit,
    onItemClick: (ArtworkMenuItem) -> Unit,
) = MenuDialog(visible, onDismiss, items.map { item -> MenuDialogMenuData(item.title) { onDismiss(); onItemClick(item) } })

/** Asks before the shown artwork is hidden; [onConfirm] runs only from the confirm button. */
@Composable
fun HideArtworkDialog(shouldShow: MutableState<Boolean>, onConfirm: () -> Unit) =
    baseAlertDialog(AnnotatedString("确定要删除该稿件吗？"), shouldShow, "取消", {}, "确定", onConfirm)
