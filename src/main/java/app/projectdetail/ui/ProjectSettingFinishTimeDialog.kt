/*
 * Shows a date-picker dialog for moving a received order's expected finish time, open while the
 * view model's deadlineLoading flag is true, and sends the picked date back to the view model as
 * seconds.
 */
package app.projectdetail.ui

import android.text.format.DateUtils
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import calendar.commonTimeSelectDialog
import kotlinx.coroutines.launch
import time.TimeUtils
import app.projectdetail.UiStringIds
import app.projectdetail.vm.ReceivedOrderDetailViewModel

@Composable
fun ProjectSettingFinishTimeDialog(
	viewModel: ReceivedOrderDetailViewModel = viewModel()
) {
	val scope = rememberCoroutineScope()
	val orderInfo = viewModel.orderInfo.value ?: return
	val deadline = viewModel.deadlineLoading.value
	// The stored finish time is in seconds. If it or the order info is missing, the dialog is not
	// drawn at all.
	val originalFinishTimeMillis = orderInfo.expectedFinishTimeSeconds?.times(1000) ?: return
	val nowMillis = System.currentTimeMillis()
	// The range is remembered per finish time, so nowMillis is read only when that key changes.
	val validDateRange = remember(originalFinishTimeMillis) {
		val cMillis = originalFinishTimeMillis
		// A finish time later today or in the future moves the earliest choice to one day after
		// it; an earlier day starts at now.
		val start = if (cMillis >= nowMillis || TimeUtils.isSameDayMillis(cMillis, nowMillis)) {
			cMillis + DateUtils.DAY_IN_MILLIS
		} else {
			nowMillis
		}

		// The end is 90 days after the original finish, whatever the start. A finish 100 days ago
		// gives an end before now, which makes the range inverted.
		val end = originalFinishTimeMillis + DateUtils.DAY_IN_MILLIS * 90

		start to end
	}

	// With an inverted range there is no minimum date, and the dialog opens at now.
	val labelMinDate = if (validDateRange.second < validDateRange.first) null else validDateRange.first

	// 如果最大时间小于最小时间，那么就显示一个错误的区间
	val labelDateRange = if (validDateRange.second < validDateRange.first) LongRange(
		Long.MIN_VALUE,
		Long.MIN_VALUE
	) else LongRange(validDateRange.first, validDateRange.second)


	commonTimeSelectDialog(
		isDialogOpen = deadline,
		onDismissRequest = { viewModel.deadlineLoading.value = false },
		initialMillis = labelMinDate ?: nowMillis,
		title = stringResource(UiStringIds.menuDeadline),
		range = labelDateRange,
		onConfirm = {
			scope.launch {
				// Integer division truncates the picked milliseconds to whole seconds.
				viewModel.createNewDeadlineForOrder(orderId = orderInfo.id, newDeadlineSeconds = it / 1000)
			}
		}
	)
}
