/*
 * Shows the price additions held in the loading state's records. The list is wrapped in a loader
 * that runs performLoad and offers a retry when loading fails. Each row shows the amount, the
 * finish time and the note, and tapping a row with images opens them.
 */
package app.projectdetail.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyValue
import app.layout.AppLoadable
import app.text.TimeFormatter
import app.theme.AppTheme
import com.netease.huajia.media_manager.model.Media
import obdaren.ObdaRenState

/** The order's price history tab (the price additions, newest first): amount, time, note. */
@Composable
internal fun PriceHistoryPage(
    donateState: ObdaRenState,
    performLoad: suspend () -> Unit,
    onImageClicked: (List<Media>, Int) -> Unit,
) {
    // The state's keyword value is used as the error text shown with the retry.
    AppLoadable(state = donateState.loadingState, errorWithRetryText = donateState.keyword.value, performLoad = performLoad) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Null records show an empty list. Rows are keyed by record id.
            items(donateState.records ?: listOf(), key = { it.id }) { item ->
                Column(Modifier.fillMaxWidth().clickable { item.images?.let { if (it.isNotEmpty()) onImageClicked(it, 0) } }.padding(12.dp)) {
                    // The amount is in cents and is formatted by formatCurrencyValue after a fixed
                    // label.
                    Text("补款金额: ¥" + item.donatePriceCents.formatCurrencyValue(), style = AppTheme.text.body2)
                    // The finish time is stored in seconds and multiplied by 1000 for the
                    // formatter.
                    Text(TimeFormatter.formatFullDateTime(item.finishedTimeTsSeconds * 1000, false), style = AppTheme.text.caption)
                    Text(item.content, style = AppTheme.text.body2)
                }
            }
        }
    }
}
