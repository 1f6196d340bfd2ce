package com.netease.huajia.schedule.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyValue
import app.theme.AppTheme
import buyer.schedule.MyScheduleViewModel
import com.netease.huajia.schedule.model.ScheduleOrdersPayload
import kotlinx.coroutines.CoroutineScope

/** One order of the selected day: its name, status and price. Written from its caller, the schedule page's order rows. */
@Composable
internal fun ScheduleOrderItem(
    order: ScheduleOrdersPayload.Order,
    viewModel: MyScheduleViewModel,
    context: Context,
    scope: CoroutineScope,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(order.name, style = AppTheme.text.subtitle1)
        Text("${order.statusDesc}  ¥${formatCurrencyValue(order.priceCents)}", style = AppTheme.text.body2)
    }
}
