package app.orders.buyerguide

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dialog.TipDialog
import ext.paddingAll
import java.text.SimpleDateFormat
import orderui.AppIcons
import app.res2.DrawableRes
import strings.CommonStrings
import app.theme.AppTheme

/**
 * Tip dialog showing an optional time after which the buyer can apply, plus a description.
 * Dismissing it calls setShouldShowToFalse, so the caller must clear showDialog there or the
 * dialog stays open.
 */
@Composable
fun BuyerNotHandleWaitTipsDialog(
    showDialog: Boolean,
    time: Long?,
    description: String,
    setShouldShowToFalse:  () -> Unit,
) {
    TipDialog(
        showDialog = showDialog,
        onDismiss = setShouldShowToFalse,
        title = stringResource(CommonStrings.tipsTitle),
        icon = DrawableRes.dialogIcon,
    ) { DialogContent(time,description) }
}


/**
 * The lint suppression covers SimpleDateFormat built without a Locale. The pattern has only
 * digits, so the locale barely changes the output, and the device time zone is used.
 */
@SuppressLint("SimpleDateFormat")
@Composable
private fun DialogContent(
    time: Long?,
    description: String
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Image(
            painter = painterResource(AppIcons.waitTipsHeader),
            contentDescription = "",
        )
        // time is given in seconds
        time?.let {
            Text(
                text = "可申请时间：${
                    SimpleDateFormat("yy-MM-dd HH:mm").format(it * 1000)
                }", modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 24.dp),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body1,
            )
        }
        Text(
            text = description,
            modifier = Modifier.padding(top = 8.dp)
                .background(AppTheme.colors.background.secondary)
                .paddingAll(8),
            color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.alpha.tertiary),
            style = AppTheme.text.body
        )
    }
}
