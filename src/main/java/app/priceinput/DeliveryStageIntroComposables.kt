/*
 * Provides a column-scoped composable that shows a padded, vertically scrollable block of themed
 * intro text about staged delivery.
 */
package app.priceinput

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import androidx.compose.material.Text

object DeliveryStageIntroComposables {

    /**
     * The text explains that the artist submits work in steps and the buyer confirms each step,
     * and that full or staged payment is chosen on the payment confirmation page after an artist
     * is picked.
     */
    val introLambda: @Composable ColumnScope.() -> Unit = {

        Text(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(
                    start = 24.dp,
                    top = 16.dp,
                    end = 24.dp,
                    bottom = 24.dp
                ),
            text = "画师按步骤提交稿件，买家分步确认稿件。分步交付的约稿，选定画师后可在支付确认页面选择支付方式（全额支付/分步支付）。",
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.body2
        )

    }
}
