/*
 * Shows a full-width modal dialog that summarizes a commission open-invitation notice and the user
 * tied to it, with a tappable card, a detail text link and a close icon below the card.
 * OpenInformDialog hosts DialogContent inside a Compose Dialog. DialogContent fills the card's
 * slots with the price image row and the user's avatar and name. The card tap and the detail text
 * both pass inform.id to onViewDetail, while back, outside taps and the close icon call onDismiss;
 * the dialog stays shown until the caller stops composing it.
 */
package bubble

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.image.Avatar
import com.netease.huajia.R
import app.interaction.clickableHuajia
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.netease.huajia.user_detail.model.UserDetailCommissionOpenInform
import inform.ui.PriteNexListItem
import inform.ui.PriteNexPriceListRow

@Composable
internal fun OpenInformDialog(
    inform: UserDetailCommissionOpenInform,
    user: BasicUser,
    onDismiss: () -> Unit,
    onViewDetail: (informId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Turning off usePlatformDefaultWidth lets the content span the screen width, so the 30dp
    // horizontal padding in DialogContent sets the side margins.
    Dialog(
        onDismissRequest = {
            onDismiss()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        )
    ) {
        // Arguments are positional and follow DialogContent's parameter order; the caller's
        // modifier reaches only the outer column.
        DialogContent(modifier, onDismiss, inform, onViewDetail, user)
    }
}

@Composable
private fun DialogContent(
    modifier: Modifier,
    onDismiss: () -> Unit,
    inform: UserDetailCommissionOpenInform,
    onViewDetail: (String) -> Unit,
    user: BasicUser
) {
    // The outer column centers the card and the close icon and puts a 32dp gap between them.
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 30.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Clipping comes before background so the surface color is cut to the 14dp corners; the
        // two padding calls give 12dp at the sides and top and 16dp at the bottom.
        Column(
            modifier =
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(MaterialTheme.colors.surface)
                    .padding(horizontal = 12.dp)
                    .padding(top = 12.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null title is shown as an empty string; the other fields are passed as they are.
            PriteNexListItem(
                title = inform.title ?: "",
                skin = inform.skin,
                timeSec = inform.openInvitedTsSeconds,
                subtitle = inform.countDesc,
                modifier = Modifier.padding(top = 8.dp),
                onClick = {
                    onDetailButtonClick(onViewDetail, inform)
                },
                // The item draws its leading slot below the captions and its trailing one above the title.
                leading = { InformDescription(inform) },
                trailing = { UserInfoRow(user) },
            )
            // The resolved string is used both as the visible text and as the first argument to
            // clickableHuajia.
            val textStringRes = R.string.commission_view_text_detail
            val textContent = stringResource(textStringRes)
            Text(
                text = textContent,
                modifier =
                    Modifier.fillMaxWidth().clickableHuajia(textContent) {
                        onDetailTextClick(onViewDetail, inform)
                    },
                color = MaterialTheme.colors.secondary,
                textAlign = TextAlign.Center,
                style = AppTheme.text.body1.copy(lineHeight = 20.sp),
            )
        }
        // The close icon sits outside the surface card and is tinted white; tapping it calls
        // onDismiss.
        Icon(
            painter = painterResource(R.drawable.ic_dialog_close),
            contentDescription = "",
            modifier = Modifier.clickableHuajia("") { onDismiss() },
            tint = Color.White,
        )
    }
}

/**
 * The card's click handler passes only the notice id, so the caller looks up anything else it
 * needs.
 */
private fun onDetailButtonClick(onViewDetail: (String) -> Unit, inform: UserDetailCommissionOpenInform) {
    onViewDetail(inform.id)
}

@Composable
private fun InformDescription(inform: UserDetailCommissionOpenInform) {
    // Draws inform.priceItemImages in the item's leading slot, 4dp below the content above it.
    PriteNexPriceListRow(
        list = inform.priceItemImages,
        modifier = Modifier.padding(top = 4.dp),
    )
}

@Composable
private fun UserInfoRow(user: BasicUser) {
    // The 12dp bottom padding sets the gap between this row and the title. The name is limited to
    // one line and ends in an ellipsis, so a long name cannot push the avatar aside.
    Row(modifier = Modifier.padding(bottom = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Avatar(
            url = user.avatar,
            size = 20.dp,
            frameBackgroundUrl = user.avatarFrame,
            withFrame = true,
        )
        UserName(
            user = user,
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.caption,
            modifier = Modifier.padding(start = 6.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Gives the same result as onDetailButtonClick, so the text link and the card open the same
 * detail.
 */
private fun onDetailTextClick(onViewDetail: (String) -> Unit, inform: UserDetailCommissionOpenInform) {
    onViewDetail(inform.id)
}
