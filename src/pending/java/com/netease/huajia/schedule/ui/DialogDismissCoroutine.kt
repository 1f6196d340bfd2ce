package com.netease.huajia.schedule.ui

import buyer.schedule.MyScheduleViewModel

// Suspend block run when the dialog goes away; it reloads the busy days.
internal fun DialogDismissCoroutine(viewModel: MyScheduleViewModel): suspend () -> Unit = {
    viewModel.loadBusyDays()
}
