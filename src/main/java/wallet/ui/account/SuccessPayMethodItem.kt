/*
 * Renders a pay-method card in its success state: a header row with the type's icon, title and
 * status label, then indented details and an account row that ends in a bordered action button.
 * PayMethodItem supplies the card frame in SUCCESS mode, and every text uses one primary content
 * color. The item type decides how the account is shown and which action label appears, and button
 * clicks go to onClick, which does nothing by default.
 */
package wallet.ui.account

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia as appClickable
import res.WalletStrings
import app.theme.AppTheme
import app.theme.ProvideClickIndication

/**
 * This mode is passed to PayMethodItem for the card frame, while the header icon gets
 * PayMethodMode.SUCCESS directly, so both show the success state.
 */
private val successStatus = PayMethodMode.SUCCESS

@Composable
fun SuccessPayMethodItem(
    payMethodItemType: PayMethodItemType,
    title: String,
    desc: String,
    account: String?,
    onClick: () -> Unit = {},
) {
    // Read once so that the title, status, description, account and button label all share one
    // color.
    val color = AppTheme.colors.content.primary
    PayMethodItem(payMethodItemType = payMethodItemType, payMethodMode = successStatus) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                PayMethodIcon(payMethodItemType, PayMethodMode.SUCCESS)
                // Weight 1f gives the title the leftover width, which pushes the status label to
                // the end of the row.
                Text(
                    text = title,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = iconTextSpacing),
                    color = color,
                    style = AppTheme.text.title,
                )
                Text(
                    text = stringResource(id = WalletStrings.statusLabel),
                    color = color,
                    style = AppTheme.text.body,
                )
            }
            // Indented so the details line up with the title beside the icon.
            Column(modifier = Modifier.padding(start = iconTextSpacing + iconSize)) {
                Text(
                    text = desc,
                    modifier = Modifier.padding(top = 6.dp),
                    color = color,
                    style = AppTheme.text.body,
                )
                Row(
                    modifier = Modifier.padding(top = 24.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Copies the number style with the shared color so that the account digits
                    // match the surrounding text.
                    val accountStyle = AppTheme.text.number.copy(color = color)
                    when (payMethodItemType) {
                        PayMethodItemType.BANK -> {
                            // With a null bank account nothing is placed here, so no weighted
                            // child is left and the action button sits at the start of the row
                            // instead of its end.
                            account?.let { account ->
                                Row(
                                    modifier = Modifier.weight(1f),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // Three masked groups come before the account, so an account
                                    // of "1234" reads as **** **** **** 1234, with 8dp gaps.
                                    repeat(3) {
                                        Text(
                                            text = "****",
                                            style = accountStyle,
                                        )
                                    }
                                    Text(
                                        text = account,
                                        style = accountStyle,
                                    )
                                }
                            }
                        }
                        PayMethodItemType.ALIPAY -> {
                            // A null Alipay account shows an empty string but keeps the weighted
                            // slot, so the button stays at the end of the row.
                            Text(
                                text = account ?: "",
                                modifier = Modifier.weight(1f),
                                style = accountStyle,
                            )
                        }
                    }
                    ProvideClickIndication(false) {
                        Box(
                            modifier = Modifier
                                .border(1.dp, AppTheme.colors.border.primary, RoundedCornerShape(4.dp))
                                .padding(horizontal = 12.dp, vertical = 5.dp)
                                .appClickable("", onClick = onClick),
                        ) {
                            Text(
                                text = stringResource(
                                    id = when (payMethodItemType) {
                                        // This when and the one above cover every
                                        // PayMethodItemType value, so a new type needs a branch in
                                        // both.
                                        PayMethodItemType.BANK -> WalletStrings.bankActionLabel
                                        PayMethodItemType.ALIPAY -> WalletStrings.alipayActionLabel
                                    },
                                ),
                                color = color,
                                style = AppTheme.text.label,
                            )
                        }
                    }
                }
            }
        }
    }
}
