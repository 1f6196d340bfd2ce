/*
 * Shows a bottom sheet that lists the coupons held in a shared CouponViewModelBase. The AVAILABLE
 * group appears as tappable rows, the UNAVAILABLE group as grey rows, and an optional link row
 * comes last. Tapping an available row writes that coupon into state.selectedCoupon and closes the
 * sheet through onDismiss, so the caller reads the choice from that state and not from a callback.
 * The highlight follows selectedCoupon whenever the sheet recomposes.
 */
package couponui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.dialog.BottomSheetDialog
import app.status4.AvailabilityStatus
import app.interaction.clickableHuajia
import coupon.CouponViewModelBase

/**
 * The heating coupon sheet (written from the heating screen's call): the available coupons, one
 * tapped becomes the selected one; the unavailable ones greyed; [couponDescription] opens the
 * coupon exchange.
 */
@Composable
fun showHeatingCoupons(
    show: Boolean,
    onDismiss: () -> Unit,
    state: CouponViewModelBase,
    couponDescription: String?,
    onAcquireCoupon: () -> Unit,
) {
    BottomSheetDialog(show = show, onDismiss = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            // If the AVAILABLE key is missing, orEmpty yields no rows instead of failing. The
            // selection is compared by equality, so an equal copy of the selected coupon is also
            // highlighted.
            state.couponsByTab.value[AvailabilityStatus.AVAILABLE].orEmpty().forEach { coupon ->
                Text(
                    text = coupon.name,
                    color = if (coupon == state.selectedCoupon.value) MaterialTheme.colors.primary else Color.Unspecified,
                    modifier = Modifier.fillMaxWidth().clickableHuajia("") {
                        // The selection is stored before onDismiss runs, so the caller already
                        // sees it when the sheet closes.
                        state.selectedCoupon.value = coupon
                        onDismiss()
                    }.padding(vertical = 12.dp),
                )
                Divider()
            }
            state.couponsByTab.value[AvailabilityStatus.UNAVAILABLE].orEmpty().forEach { coupon ->
                Text(text = coupon.name, color = Color.Gray, modifier = Modifier.padding(vertical = 12.dp))
            }
            if (couponDescription != null) {
                Text(
                    text = couponDescription,
                    color = MaterialTheme.colors.primary,
                    modifier = Modifier.clickableHuajia("") { onAcquireCoupon() }.padding(vertical = 12.dp),
                )
            }
        }
    }
}
