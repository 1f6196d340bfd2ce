/*
 * Renders a tinted, clickable banner that reports the review state of a user's intro, and can open
 * a dialog showing that intro. The ILLEGAL and WAIT_AUDIT states each choose an icon, colours,
 * description and dialog title, while PASSED returns before anything is drawn. Clicking the banner
 * sets a remembered flag that is passed to BaseAlertDialog. That dialog is composed only when an
 * intro is given.
 */
package user_detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import audit.AuditStatus
import common.R as CommonR
import app.theme.AppTheme
import uikit.R as UiKitR
import app.dialog.BaseAlertDialog

@Composable
fun UserAuditInfo(
    auditStatus: AuditStatus,
    intro: String? = null,
    extraInfo: String? = null,
    onEditClick: () -> Unit = {},
) {
    // This state is remembered across recompositions, set to true by the banner click and handed
    // to BaseAlertDialog as its showDialog.
    val showDialog = remember { mutableStateOf(false) }
    // These are declared without values, and every branch of the when below that does not return
    // must assign all five.
    val iconRes: Int
    val descText: String
    val backgroundColor: Color
    val descColor: Color
    val title: String
    when (auditStatus) {
        AuditStatus.ILLEGAL -> {
            iconRes = UiKitR.drawable.ic_audit_illegal
            // The background uses the status colour at 10% alpha, while the description and arrow
            // use the same colour at full strength.
            backgroundColor = AppTheme.colors.status.error.copy(alpha = 0.1f)
            descColor = AppTheme.colors.status.error
            descText = "个人简介内容违规"
            title = "简介内容违规"
        }

        AuditStatus.WAIT_AUDIT -> {
            iconRes = UiKitR.drawable.ic_audit_waiting
            backgroundColor = AppTheme.colors.status.warning.copy(alpha = 0.1f)
            descColor = AppTheme.colors.status.warning
            descText = "个人简介内容审核中"
            title = "简介内容审核中"
        }

        // Nothing is shown once the intro has passed review
        AuditStatus.PASSED -> return
    }
    // The whole banner is clickable, but a click only flips showDialog.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(backgroundColor)
            .clickable { showDialog.value = true }
            .padding(horizontal = 6.dp, vertical = 7.dp),
    ) {
        // Color.Unspecified keeps the drawable's own colours, unlike the arrow, which is tinted
        // with descColor.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        // weight(1f) lets the description fill the remaining width, which pushes the arrow to the
        // end of the row.
        Text(
            text = descText,
            modifier = Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp).weight(1f),
            color = descColor,
            textAlign = TextAlign.Start,
            style = AppTheme.text.body,
        )
        Icon(
            painterResource(UiKitR.drawable.ic_arrow_right),
            contentDescription = null,
            tint = descColor,
        )
    }
    // With a null intro the dialog is never composed, so the banner click shows nothing.
    if (intro != null) {
        // For example, intro "A" with extraInfo "B" gives "A\n\nB", while a null or blank
        // extraInfo leaves only "A".
        val annotatedString = if (!extraInfo.isNullOrBlank()) {
            AnnotatedString("$intro\n\n$extraInfo")
        } else {
            AnnotatedString(intro)
        }
        // The title comes from the status branch above, and the positive button forwards to
        // onEditClick.
        BaseAlertDialog(
            showDialog = showDialog,
            title = title,
            text = annotatedString,
            positiveButtonText = "去修改",
            onPositiveButtonClick = { onEditClick() },
            negativeButtonText = stringResource(CommonR.string.cancel),
        )
    }
}
