/*
 * Renders a scheduled-sale card, drawn only when the view model reports plain sale only. Its state
 * comes from ProductListingViewModel: isScheduledSale drives the subtitle, the switch and whether
 * the time row appears, and scheduledSaleTime fills that row. Turning the switch on, or tapping
 * the time row, sets pageState.showScheduleEditDialog to true; no dialog is drawn here.
 */
package app.productlisting.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import settings2.AppSwitch
import com.netease.huajia.product_listing.ProductListingViewModel
import compose.paddingAllInt as paddingAll
import app.res2.DrawableRes
import app.listing.StringIds
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The lint warning is suppressed because the SimpleDateFormat below has no explicit Locale, so it
 * formats with the device default.
 */
@SuppressLint("SimpleDateFormat")
@Composable
fun ScheduledSaleSelector(
    viewModel: ProductListingViewModel = viewModel()
) {
    // Returning before any layout emits nothing at all, not even an empty surface, when
    // isOnlyPlainSale is false.
    if (!viewModel.isOnlyPlainSale) return
    // stored in seconds, shown in milliseconds
    val scheduledTime = viewModel.scheduledSaleTime.value?.times(1000)
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colors.surface)) {
        Row(
            Modifier.fillMaxWidth().paddingAll(12),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text(
                    stringResource(StringIds.SCHEDULE_TITLE),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.title,
                )
                Text(
                    stringResource(
                        if (viewModel.isScheduledSale.value) StringIds.SCHEDULE_ON
                        else StringIds.SCHEDULE_OFF
                    ),
                    modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary),
                    style = AppTheme.text.body
                )
            }
            val isScheduled = viewModel.isScheduledSale.value
            AppSwitch(
                checked = isScheduled,
                onCheckedChange = {
                    viewModel.isScheduledSale.value = it
                    if (it) {
                        // Nothing here resets the flag if no time is then picked, so the row below
                        // can show the not-set text while scheduling is on.
                        viewModel.pageState.showScheduleEditDialog.value = true
                    }
                }
            )
        }
        // The time row exists only while scheduling is on, so it disappears as soon as the switch
        // is turned off.
        if (viewModel.isScheduledSale.value) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 16.dp)
                    .background(MaterialTheme.colors.onSurface.copy(alpha = 0.04f), RoundedCornerShape(4.dp))
                    .clickable { viewModel.pageState.showScheduleEditDialog.value = true }
                    .padding(horizontal = 8.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(StringIds.SCHEDULE_START),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.label,
                )
                // Both branches use weight(1f), so with TextAlign.End the text fills the gap
                // between the label and the arrow and sits against the arrow.
                if (scheduledTime == null) {
                    Text(
                        stringResource(StringIds.SCHEDULE_NOT_SET),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary),
                        textAlign = TextAlign.End,
                        style = AppTheme.text.body
                    )
                } else {
                    // MM-dd HH:mm shows month, day, hour and minute in the device time zone, with
                    // no year.
                    Text(
                        SimpleDateFormat("MM-dd HH:mm").format(Date(scheduledTime)),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colors.onSurface,
                        textAlign = TextAlign.End,
                        style = MaterialTheme.typography.body1
                    )
                }
                // Color.Unspecified leaves the drawable untinted, and a null contentDescription
                // makes accessibility services skip the arrow.
                Icon(
                    painterResource(DrawableRes.ic_arrow_right),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
        }
    }
}
