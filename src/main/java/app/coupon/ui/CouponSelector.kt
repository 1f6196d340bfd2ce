/*
 * Draws the right-aligned coupon cell of a checkout row from a CouponViewModelBase. It reads the
 * selected coupon and the AVAILABLE tab list, then shows a grey prompt, a formatted price or the
 * coupon name. An optional arrow icon follows.
 */
package app.coupon.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.status4.AvailabilityStatus
import app.theme.AppTheme
import app.price.PriceFormatter
import com.netease.huajia.coupon.model.CouponType
import compose.withAlpha
import coupon.CouponViewModelBase

@Composable
fun CouponSelector(
    modifier: Modifier = Modifier,
    couponsUIState: CouponViewModelBase,
    color: Color = AppTheme.colors.primary,
    showCheck: Boolean = true,
) {

    val selectedCoupon = couponsUIState.selectedCoupon.value

    // This is true only when the AVAILABLE entry exists and is empty. A missing entry gives false,
    // so the "不使用" or coupon branch is used instead.
    val noAvailableCoupon = couponsUIState.couponsByTab.value[AvailabilityStatus.AVAILABLE]?.isEmpty() == true

    // The order matters here. An empty available list shows "无可用" even if a coupon is still
    // selected, and only then does a null selection show "不使用".
    val promptText = when {
        noAvailableCoupon -> "无可用"
        selectedCoupon == null -> "不使用"
        else -> null
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when {
            promptText != null -> {
                Text(
                    text = promptText,
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.body2
                )
            }

            else -> run {
                // This branch is reached only when promptText is null. That means neither prompt
                // case matched, so selectedCoupon is non-null here.
                when (selectedCoupon!!.type) {
                    CouponType.FullDiscount -> {
                        // A null couponPriceCents is formatted as 0 rather than hiding the text.
                        val priceText =
                            PriceFormatter.formatPriceSimple(selectedCoupon.couponPriceCents ?: 0, false)
                        Text(
                            text = priceText,
                            color = color,
                            style = AppTheme.text.subtitle2
                        )
                    }

                    CouponType.Privilege, CouponType.BigAmountDiscount -> {
                        Text(
                            text = selectedCoupon.name,
                            color = MaterialTheme.colors.onSurface,
                            style = AppTheme.text.body2
                        )
                    }

                    // value coupons show no text here
                    is CouponType.Value? -> Unit
                }
            }
        }

        // The arrow is drawn after whichever text branch ran, independent of the coupon state.
        if(showCheck){
            Icon(
                painter = painterResource(com.netease.huajia.R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
            )
        }
    }
}
