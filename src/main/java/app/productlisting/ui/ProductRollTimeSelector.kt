/*
 * Shows the roll draw time as a tappable form row, followed by a fixed tip line. Tapping the row
 * clears the soft keyboard flag and turns on the view model flag for the roll time selector
 * dialog. The time is read by delegation from a view model State, so the row recomposes whenever
 * that value changes.
 */
package app.productlisting.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.composable.custom.AppTipRow
import app.listing.StringIds
import app.text.TimeFormatter
import com.netease.huajia.product_listing.ProductListingViewModel
import form.FormNameValueRow

@SuppressLint("SimpleDateFormat")
@Composable
fun ProductRollTimeSelector(
    viewModel: ProductListingViewModel = viewModel()
) {
    // The roll draw time, formatted as a date-time; null leaves the row value empty.
    val rollTime by viewModel.rollDrawTime
    val modifier: Modifier = Modifier.fillMaxWidth()
    val text = rollTime?.let {
        // Leading zeros are kept, seconds are omitted, and the year is always printed, even when
        // it matches the current one.
        TimeFormatter.formatDateTime(
            it,
            hideLeadingZero = false,
            showSeconds = false,
            hideSameYear = false
        )
    }
    Column(
        modifier = modifier
    ) {
        FormNameValueRow(
            name = stringResource(StringIds.roll_time_label),
            value = text,
            hint = stringResource(id = StringIds.roll_time_title),
            onClick = {
                dismissRollDialog(viewModel)
            }
        )
        // The tip is a fixed literal rather than a string resource, unlike the row's labels; it
        // sits on the surface color with 12dp side insets.
        AppTipRow(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface)
                .padding(
                    start = 12.dp,
                    top = 4.dp,
                    end = 12.dp,
                    bottom = 8.dp
                ),
            tip = "橱窗发布成功后，买家即可报名",
            spacing = 4.dp,
            padding = PaddingValues(8.dp)
        )
    }
}

/**
 * Clears the keyboard flag synchronously with setValue, which LiveData requires on the main
 * thread, before raising the dialog flag; it runs from the row's click.
 */
private fun dismissRollDialog(viewModel: ProductListingViewModel) {
    viewModel.pageState.showSoftKeyBoard.setValue(false)
    viewModel.pageState.showRollTimeSelectorDialog.value = true
}
