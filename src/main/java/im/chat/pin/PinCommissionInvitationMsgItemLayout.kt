/*
 * Renders a pinned commission invitation message. The invitation data is taken from the message's
 * custom attachment and shown through BaseMsgItem as a bordered invitation card plus a commission
 * type label. The card gets the title, deadline, budget range and cover URL. A tap opens the
 * commission detail page for the invitation's commission ID.
 */
package im.chat.pin

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import im.customattachment.CustomAttachment
import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMessage
import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMsgData
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.route.CommissionDetailNavigator
import com.netease.huajia.R
import app.theme.AppTheme
import chat.audit.PinMessageListViewModel
import app.calroria.IMCommissionInvitationItem as CommissionInvitationItem

@Composable
fun PinCommissionInvitationMsgItemLayout(
    viewModel: PinMessageListViewModel,
    pinUserAccId: String,
    message: IMMessage,
    onMoreClicked: (IMMessage) -> Unit,
) {
    // The context is captured during composition so the card's click lambda, which runs outside
    // composition, can use it for navigation.
    val context = LocalContext.current
    // The casts throw ClassCastException unless the attachment is a CustomAttachment carrying a
    // CommissionInvitationMessage.
    val msgData = ((message.attachment as CustomAttachment).msg as CommissionInvitationMessage).data
    BaseMsgItem(
        viewModel = viewModel,
        pinUserAccId = pinUserAccId,
        message = message,
        onMoreClicked = onMoreClicked,
        content = {
            CommissionInvitationContent(msgData, context)
        },
    )
}

@Composable
private fun CommissionInvitationContent(
    data: CommissionInvitationMsgData,
    context: Context,
) {
    Column {
        // The deadline and budget bounds are passed through unconverted, so the card receives them
        // in the seconds and cents their field names state.
        CommissionInvitationItem(
            modifier = Modifier
                .border(
                    0.5.dp,
                    AppTheme.colors.border.primary,
                    RoundedCornerShape(8.dp),
                ),
            commissionName = data.title,
            timeSeconds = data.deadlineTsSecs,
            minPrice = data.minBudgetCents,
            maxPrice = data.maxBudgetCents,
            coverUrl = data.coverUrl,
            onClick = {
                forwardInvitation(context, data)
            },
        )
        PinMessageTypeText(text = stringResource(R.string.pin_message_tag_commission))
    }
}

private fun forwardInvitation(context: Context, data: CommissionInvitationMsgData) {
    CommissionDetailNavigator.openCommissionDetail(context = context, commissionId = data.commissionId)
}
