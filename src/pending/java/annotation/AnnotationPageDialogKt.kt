package annotation

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import annotation2.AnnotationViewModel
import app.dialog.MenuDialogContent
import app.dialog.MenuDialogMenuData
import app.dialog.baseAlertDialog
import app.dialog.showLoadingDialog
import app.route.AnnotationRouter

@Composable
fun AnnotationPageDialog(viewModel: AnnotationViewModel, scene: AnnotationRouter.Scene) {
    showLoadingDialog(viewModel.getBusy().value, "")

    BelneLixDialog(viewModel.getShowDialog())

    val show = viewModel.getShowTip().value

    val data = mutableListOf<MenuDialogMenuData>()
    // The send entry is left out in the annotation-tool scene. Otherwise its label depends on
    // whether the scene is IM.
    if(scene != AnnotationRouter.Scene.ANNOTATION_TOOL) {
        data.add(MenuDialogMenuData(text = if (scene == AnnotationRouter.Scene.IM) "发送给对方" else "发送给画师",
            onClick = {
                viewModel.requestSendImage()
                viewModel.getShowTip().value = false
            }))
    }
    // Each menu action also clears the tip flag, so the menu closes after the action runs.
    data.add(MenuDialogMenuData(text = "保存到手机",
        onClick = {
            viewModel.saveToAlbum()
            viewModel.getShowTip().value = false
        }))

    MenuDialogContent(show = show, onDismiss = {
        viewModel.getShowTip().value = false
    }, menuDialogMenuData = data)

    // This is the leave confirmation. Only confirming calls closePage.
    baseAlertDialog(show = viewModel.getShowLoading(),
        title = "确认离开？",
        content = AnnotatedString("离开将不会保存当前标注"),
        confirmText = "离开",
        onConfirm = { viewModel.closePage() },
        dismissText = "取消")
}
