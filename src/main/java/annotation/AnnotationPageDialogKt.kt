/*
 * Composes every dialog of the annotation page from the view model's state: a loading overlay, the
 * gesture tips, a send/save menu and a leave confirmation. The menu options are rebuilt on each
 * recomposition from the current scene.
 */
package annotation

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import annotation2.AnnotationViewModel
import app.dialog.MenuDialog
import app.dialog.MenuDialogMenuData
import app.dialog.baseAlertDialog
import app.dialog.showLoadingDialog
import app.route.AnnotationRouter

@Composable
fun AnnotationPageDialog(viewModel: AnnotationViewModel, scene: AnnotationRouter.Scene) {
    showLoadingDialog(viewModel.busy.value, "")

    BelneLixDialog(viewModel.showDialog)

    val show = viewModel.showTip.value

    val data = mutableListOf<MenuDialogMenuData>()
    // The ANNOTATION_TOOL scene offers no send option. IM labels it as sending to the other party,
    // and any other scene labels it as sending to the artist.
    if(scene != AnnotationRouter.Scene.ANNOTATION_TOOL) {
        data.add(MenuDialogMenuData(title = if (scene == AnnotationRouter.Scene.IM) "发送给对方" else "发送给画师",
            onClicked = {
                viewModel.requestSendImage()
                viewModel.showTip.value = false
            }))
    }
    // Each menu action starts its work and then closes the menu by clearing showTip.
    data.add(MenuDialogMenuData(title = "保存到手机",
        onClicked = {
            viewModel.saveToAlbum()
            viewModel.showTip.value = false
        }))

    MenuDialog(isShow = show, dismiss = {
        viewModel.showTip.value = false
    }, options = data)

    // The leave confirmation is driven by showLoading. Only its default button closes the page.
    baseAlertDialog(shouldShow = viewModel.showLoading,
        title = "确认离开？",
        text = AnnotatedString("离开将不会保存当前标注"),
        defaultButtonText = "离开",
        onDefaultButtonClicked = { viewModel.closePage() },
        dismissButtonText = "取消")
}
