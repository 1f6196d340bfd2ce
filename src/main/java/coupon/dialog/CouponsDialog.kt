/*
 * Shows a picker dialog for the order's coupons and writes the choice into the view model's
 * selectedCoupon state. Only coupons under the AVAILABLE tab are listed. Each tap sets
 * selectedCoupon to a coupon or to null and then calls onDismiss, so closing the dialog is left to
 * the caller.
 */
package coupon.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.common.formatCurrency
import app.status4.AvailabilityStatus
import com.netease.huajia.R
import coupon.CouponViewModelBase

/** The order's available coupons: tapping one selects it, 不使用 clears the selection. */
@Composable
fun CouponsDialog(visible: Boolean, onDismiss: () -> Unit, state: CouponViewModelBase) {
    // When visible is false, nothing is composed, so the Dialog leaves the window.
    if (!visible) return
    Dialog(onDismissRequest = onDismiss) {
        Surface {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(stringResource(R.string.coupon_select), style = MaterialTheme.typography.titleMedium)
                // A missing AVAILABLE entry gives an empty list, leaving only the no-coupon row. A
                // coupon with no price is shown as 0 formatted as currency.
                state.couponsByTab.value[AvailabilityStatus.AVAILABLE].orEmpty().forEach { coupon ->
                    Text(
                        "${coupon.name} ${(coupon.couponPriceCents ?: 0L).formatCurrency()}",
                        modifier = Modifier.fillMaxWidth().clickable { state.selectedCoupon.value = coupon; onDismiss() }.padding(vertical = 12.dp),
                    )
                }
                Text(
                    stringResource(R.string.coupon_not_use),
                    modifier = Modifier.fillMaxWidth().clickable { state.selectedCoupon.value = null; onDismiss() }.padding(vertical = 12.dp),
                )
            }
        }
    }
}
