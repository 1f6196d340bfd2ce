/*
 * Declares a composable that takes an AntomPayController state and an optional Modifier.
 */
package pay.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.pay2.AntomPayController

@Composable
fun PaymentCurrencyBlockDM(
    state: AntomPayController,
    modifier: Modifier = Modifier,
) {
}
