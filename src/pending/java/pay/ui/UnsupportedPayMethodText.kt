/*
 * Shows a dimmed body-text label marking a payment method as unsupported, using the disabled
 * alpha.
 */
package pay.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.theme.GreyAlphaRelatedToOnSurface

@Composable
fun UnsupportedPayMethodText(text: String? = null) {
    // Any non-null text overrides the default unsupported-method string resource.
    Text(
        text = text ?: stringResource(com.netease.huajia.core.R.string.unsupported_pay_method),
        color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.disabled),
        style = MaterialTheme.typography.body1
    )
}
