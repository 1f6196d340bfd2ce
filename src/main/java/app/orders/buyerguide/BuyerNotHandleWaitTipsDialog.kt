/*
 * Shows a tip dialog with a confirm button. Its body is a header image, an optional formatted time
 * line and a tinted description box. The public function passes visibility and the dismiss
 * callback straight to TipDialog and supplies DialogContent as the body.
 */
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
import compose.paddingAllInt as paddingAll
import java.text.SimpleDateFormat
import com.netease.huajia.R
import common.CommonStrings
import app.theme.AppTheme

/**
 * The caller owns visibility: showDialog is passed through, and setShouldShowToFalse is handed to
 * TipDialog to clear it.
 */
@Composable
fun BuyerNotHandleWaitTipsDialog(
    showDialog: Boolean,
    time: Long?,
    description: String,
    setShouldShowToFalse:  () -> Unit,
) {
    TipDialog(
        shouldShow = showDialog,
        setShouldShowToFalse = setShouldShowToFalse,
        buttonText = stringResource(CommonStrings.confirm),
    ) { DialogContent(time,description) }
}


/**
 * The lint suppression covers SimpleDateFormat built without an explicit locale, so the default
 * locale and time zone apply.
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
            painter = painterResource(R.drawable.buyer_wait_tips_header),
            contentDescription = "",
        )
        // time is given in seconds
        time?.let {
            // This runs only for a non-null time. The seconds are multiplied by 1000 because
            // format takes epoch milliseconds, so 60 becomes 60000.
            Text(
                text = "可申请时间：${
                    SimpleDateFormat("yy-MM-dd HH:mm").format(it * 1000)
                }", modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 24.dp),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body1,
            )
        }
        // The top 8dp sits outside the 4% onSurface background, while paddingAll(8) insets the
        // text inside it.
        Text(
            text = description,
            modifier = Modifier.padding(top = 8.dp)
                .background(MaterialTheme.colors.onSurface.copy(alpha = 0.04f))
                .paddingAll(8),
            color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
            style = AppTheme.text.body2
        )
    }
}
