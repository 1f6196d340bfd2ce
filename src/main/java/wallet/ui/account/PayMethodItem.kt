/*
 * Draws a payment-method card for a bank or Alipay, styled by whether its mode is INIT or SUCCESS.
 * PayMethodItem layers a tinted rounded background, a decorative image at the bottom-left, a
 * selected mark in SUCCESS only, and the caller's content in a padded row. PayMethodIcon picks the
 * small icon for the same type and mode pair. Both switch exhaustively on the two enums, so a new
 * enum value needs a branch in every when here.
 */
package wallet.ui.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.isSystemInDarkMode as isDarkTheme
import compose.paddingAllInt as paddingDp
import compose.withAlpha
import com.netease.huajia.R
import wallet.ui.account.PayMethodItemType.ALIPAY
import wallet.ui.account.PayMethodItemType.BANK
import wallet.ui.account.PayMethodMode.INIT
import wallet.ui.account.PayMethodMode.SUCCESS

internal val largePadding = 20.dp
internal val smallPadding = 8.dp

@Composable
internal fun PayMethodIcon(payMethodItemType: PayMethodItemType, payMethodMode: PayMethodMode) {
    // There is one drawable per type and mode pair, four in all; for example, ALIPAY with SUCCESS
    // gives the Alipay success icon.
    val icon = when (payMethodItemType) {
        BANK -> when (payMethodMode) {
            INIT -> R.drawable.ic_pay_method_bank_init
            SUCCESS -> R.drawable.ic_pay_method_bank_success
        }
        ALIPAY -> when (payMethodMode) {
            INIT -> R.drawable.ic_pay_method_alipay_init
            SUCCESS -> R.drawable.ic_pay_method_alipay_success
        }
    }
    // The 1dp vertical padding around the 20dp icon makes it take 22dp of height.
    Icon(painterResource(icon), null, Modifier.padding(0.dp, 1.dp).size(20.dp), tint = Color.Unspecified)
}

@Composable
internal fun PayMethodItem(payMethodItemType: PayMethodItemType, payMethodMode: PayMethodMode, content: @Composable () -> Unit) {
    // This alpha is applied only to the Alipay background: in INIT it gives a faint 6% wash of the
    // brand colour, and in SUCCESS the full colour.
    val alpha = when (payMethodMode) {
        INIT -> 0.06f
        SUCCESS -> 1f
    }
    // In SUCCESS a bank card uses the theme primary colour instead of its own payMethod colour,
    // unlike Alipay; either way the fill is drawn in a 4dp rounded shape.
    Box(Modifier.background(when (payMethodItemType) {
        BANK -> when (payMethodMode) {
            INIT -> AppTheme.colors.payMethod().bank().withAlpha(0.06f)
            SUCCESS -> MaterialTheme.colors.primary
        }
        ALIPAY -> AppTheme.colors.payMethod().alipay().withAlpha(alpha)
    }, RoundedCornerShape(4.dp))) {
        Icon(painterResource(when (payMethodItemType) {
            BANK -> R.drawable.pay_method_bank_background
            ALIPAY -> R.drawable.pay_method_alipay_background
        }), null, Modifier.align(Alignment.BottomStart).alpha(when (payMethodMode) {
            INIT -> 0.8f
            SUCCESS -> if (isDarkTheme() && payMethodItemType == BANK) 0.1f else 0.2f
        }), tint = Color.Unspecified)
        when (payMethodMode) {
            INIT -> Unit
            // matchParentSize stretches the mark over the Box as sized by the other children,
            // without changing that size.
            SUCCESS -> Image(painterResource(R.drawable.pay_method_selected_mark), "", Modifier.matchParentSize())
        }
        // Content is placed in a row with 16dp padding on every side and 8dp between its children.
        Row(Modifier.fillMaxWidth().paddingDp(16), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            content()
        }
    }
}
