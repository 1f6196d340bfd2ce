/*
 * Shows a one-button alert saying the product will no longer send reminders when it is listed,
 * when its stock changes or when a timed sale starts. The caller's shouldShow state is passed
 * through to control its visibility.
 */
package notificationdialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import commonres.CommonStrings
import productres.Strings

@Composable
fun RemoveWishListTipDialog(shouldShow: MutableState<Boolean>) {
    baseAlertDialog(
        shouldShow = shouldShow,
        title = stringResource(Strings.tipTitle),
        content = AnnotatedString("此商品在上架、库存变动、定时开售时将不再向您推送消息提醒。"),
        confirmText = stringResource(CommonStrings.confirm),
    )
}
