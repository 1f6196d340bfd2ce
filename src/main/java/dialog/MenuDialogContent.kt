package dialog

import androidx.compose.runtime.Composable
import app.dialog.MenuDialog
import app.dialog.MenuDialogMenuData

/** The menu sheet in the form the pin list calls it: [menuFunctionList] one a row over the cancel row. */
@Composable
fun MenuDialogContent(show: Boolean, dismiss: () -> Unit, menuFunctionList: List<MenuDialogMenuData>) {
    MenuDialog(isShow = show, dismiss = dismiss, options = menuFunctionList)
}
