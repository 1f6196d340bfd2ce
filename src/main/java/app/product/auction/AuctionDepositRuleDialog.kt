/*
 * Shows a deposit rule alert whose confirm button stays disabled during a three-second countdown.
 * A coroutine lowers the counter once per second, and derived state turns it into both the enabled
 * flag and the button label suffix.
 */
package app.product.auction

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import com.netease.huajia.R
import common.CommonStrings
import com.netease.huajia.product_detail.model.BidPreviewPayload
import kotlinx.coroutines.delay

@Composable
fun AuctionDepositRuleDialog(
    rule: BidPreviewPayload.NormalTextRule,
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {},
) {
    var remainingSeconds by remember { mutableIntStateOf(3) }
    // Keyed on Unit, the countdown runs once per entry into composition, going 3, 2, 1, 0 and then
    // leaving the loop.
    LaunchedEffect(Unit) {
        while (remainingSeconds > 0) {
            delay(1000L)
            remainingSeconds -= 1
        }
    }
    val canConfirm by remember { derivedStateOf { remainingSeconds <= 0 } }
    // While counting, the format argument carries the remaining seconds, for example （2s） with two
    // seconds left; after that it is blank.
    basicAlertDialog(
        title = rule.title,
        description = AnnotatedString(rule.content),
        onPositiveClicked = onConfirm,
        onDismiss = onDismiss,
        positiveText = stringResource(R.string.auction_deposit_rule_confirm, if (canConfirm) "" else "（${remainingSeconds}s）"),
        positiveButtonEnabled = canConfirm,
        negativeText = stringResource(CommonStrings.cancel),
    )
}
