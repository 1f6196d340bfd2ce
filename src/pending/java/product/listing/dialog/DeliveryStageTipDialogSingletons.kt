/*
 * Holds one shared composable lambda that fills a column-scoped dialog body with the delivery
 * stage tip text.
 */
package product.listing.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.listing.StringIds
import app.theme.AppTheme

object DeliveryStageTipDialogSingletons {

    /**
     * As an object property, this is a single lambda instance reused by every caller. The text
     * spans full width with 24dp padding at the sides and bottom and 8dp at the top.
     */
    val scaffoldContent: @Composable (ColumnScope.()->Unit) = {
        Text(
            text = stringResource(StringIds.deliveryStageTip),
            modifier= Modifier.fillMaxWidth().padding(start= 24.dp, top = 8.dp, end = 24.dp, bottom = 24.dp),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.text.body
        )
    }

}
