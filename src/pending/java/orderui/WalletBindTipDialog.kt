package orderui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import app.button2.AppCheckBox
import app.dialog.BaseAlertDialog
import app.interaction.clickableHuajia
import app.route.WalletRouter
import app.theme.AppTheme
import compose.withAlpha
import strings.CommonStrings

@Composable
fun WalletBindTipDialog(
    shouldShow: MutableState<Boolean>,
    title:String,
    noRemind: () -> Unit,
    noAction:()->Unit,
    onDismiss: () -> Unit,
){
    val context = LocalContext.current
    // The checkbox starts unchecked on each composition entry and is only remembered while the
    // dialog stays composed.
    var checked by remember { mutableStateOf(false) }
    // The row and the checkbox share one toggle, so tapping either flips the same flag once.
    val toggle = { checked = !checked }
    BaseAlertDialog(shouldShow=shouldShow,
        title = title,
        content = {
            Row(modifier = Modifier
                .padding(start = 24.dp, top = 12.dp, end = 24.dp)
                .clickableHuajia(
                    hint = "引导绑定银行卡弹窗-不再提醒",
                    onClick = toggle
                ),
                verticalAlignment = Alignment.CenterVertically
            ){
                AppCheckBox(
                    checked = checked,
                    contentPadding = PaddingValues(0.dp),
                    interactionSource = null,
                    size = 14.dp,
                    onClick = toggle
                )
                Text(text = stringResource(Customize.noRemindLabel),
                    modifier = Modifier.padding(start = 2.dp),
                    color = MaterialTheme.colorScheme.i withAlpha AppTheme.alphas.textOnBackground(),
                    style = AppTheme.text.caption(),
                )
            }
        },
        confirmButtonText = stringResource(CommonStrings.bindNow),
        onClickConfirm = {
            if(checked){
                noRemind()
            }
            WalletRouter.startAccount(context)
        },
        cancelButtonText = stringResource(CommonStrings.cancel),
        onClickCancel = {
            if(checked){
                noRemind()
            }
            noAction()
        },
        onDismissRequest = onDismiss)
}
