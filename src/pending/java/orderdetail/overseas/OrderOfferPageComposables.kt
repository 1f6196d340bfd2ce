/*
 * Exposes the order offer title text as a ready-made composable lambda, so callers can embed it
 * without reaching the private content function.
 */
package orderdetail.overseas

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import orderdetail2.Res
import androidx.compose.material3.Text

object OrderOfferPageComposables {
    val orderOfferPageLambda: @Composable () -> Unit = { OrderOfferPageContent() }

    @Composable
    private fun OrderOfferPageContent() {
        val theme = AppTheme
        // Only the end padding of 4dp is non-zero, leaving room after the title.
        Text(
            text = stringResource(Res.string.orderOffer),
            color = theme.colors.i(),
            style = theme.typography.b(),
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
        )
    }
}
