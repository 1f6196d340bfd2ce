/*
 * Shows one user's schedule: a header with the title bar and month switcher, the user's name and
 * invite note, a month calendar and a legend. Nothing below the loader appears until the first
 * schedule load succeeds. Afterwards, the viewed month lives in the view model's uiState. The
 * month switcher writes to it, and the calendar reads it. Months are fetched one at a time into
 * monthToScheduleDataMap under monthKey, and the loader and the calendar use that same key. An
 * effect keyed on the current timestamp refreshes the selectable range and can move the viewed
 * month to today.
 */
package app.schedule.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.route.UserDetailRouter
import app.repository2.LoginManager
import widgets.UserAvatar
import app.layout.AppLoadable
import app.text2.UserName
import app.theme.AppTheme
import app.button2.AppIconButton
import app.interaction.clickableHuajia as clickWithTrack
import app.schedule.UserSchedulingDescriptionRow as DescriptionRowWithArgs
import app.schedule.ScheduleCalendar
import app.schedule.OrderInfoShownMode as ScheduleDisplayMode
import appbar.AppTopBar
import buyer.schedule.UserScheduleViewModel
import java.util.Calendar
import com.netease.huajia.R
import time.TimeUtils
import com.netease.huajia.R as UiKitR
import app.time.monthKey

/**
 * Entry point: the first load's state and error text decide whether the page body or the loader's
 * retry view is shown.
 */
@Composable
fun UserSchedulePage(onBackPressed: () -> Unit, viewModel: UserScheduleViewModel = viewModel()) {
    val uiState = viewModel.uiState
    val loading = uiState.firstScheduleListLoadState
    // Reading the error state's value here makes this call recompose when the message changes, so
    // the retry view shows the latest text.
    val errorMessage = uiState.firstScheduleListErrorMsg.value
    AppLoadable(
        state = loading,
        errorWithRetryText = errorMessage,
        performLoad = {
            // Loads (and retries) whichever month is being viewed when it runs.
            viewModel.loadSchedules(uiState.viewedMonthCalendar.value)
        }
    ) {
        PageContent(onBackPressed, viewModel)
    }

}

/**
 * Page body, composed only after the first load has succeeded; the whole column scrolls as one,
 * header included.
 */
@Composable
private fun PageContent(onBackPressed: () -> Unit, viewModel: UserScheduleViewModel) {
    val uiState = viewModel.uiState
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .verticalScroll(rememberScrollState())
    ) {
        // The overlay column uses matchParentSize, so the header's height comes from the
        // background image drawn at full width, not from the top bar and month switcher.
        Box {
            Image(
                painter = painterResource(R.drawable.schedule_page_header_bg),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
            Column(
                modifier = Modifier
                    .matchParentSize()
                    .statusBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null scheduleArgs passes a null uid here; the result then decides only which
                // title image the top bar draws.
                TopBar(
                    isSelf = LoginManager.matchesAccount(uid = viewModel.scheduleArgs?.userId),
                    onBackPressed = onBackPressed,
                )
                // weight(1f) gives the month switcher all the header height left under the top bar
                // and centres it there.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    MonthSelector(
                        modifier = Modifier,
                        dateRange = viewModel.selectedRange,
                        viewedMonth = uiState.viewedMonthCalendar,
                        onMonthChanged = { changedCal ->
                            if (uiState.monthToScheduleDataMap[changedCal.monthKey()] == null) {
                                viewModel.loadSchedules(changedCal)
                            }
                        },
                    )
                }
            }
        }

        // This one timestamp is used as today, as the selected day and as the key of the effect
        // below; a new value restarts that effect.
        val twMilli = uiState.currentTsMillis.value

        // Move the viewed month to the current day when that day lies outside the selected range
        LaunchedEffect(key1 = twMilli) {
            // Refreshed first so that the range check on the next line tests the updated
            // selectedRange.
            viewModel.refreshRange()
            if (!TimeUtils.isWithinRange(uiState.currentTsMillis.value, viewModel.selectedRange)) {
                uiState.viewedMonthCalendar.value = TimeUtils.getCalendar(uiState.currentTsMillis.value)
            }
        }
        // Takes its view model from its own default parameter rather than from this function's
        // argument.
        UserInfoBlock()

        // Uses the same year-and-month key as the loader; a month with no entry yet shows an empty
        // calendar instead of failing while its data loads.
        ScheduleCalendar(
            scheduleCalendarDataList = uiState.monthToScheduleDataMap.get(uiState.viewedMonthCalendar.value.monthKey())
                ?: emptyList(),
            todayTsMillis = twMilli,
            selectedDayTsMillis = twMilli,
            viewedMonth = uiState.viewedMonthCalendar.value,
            onDayTap = null,
            orderInfoShownMode = ScheduleDisplayMode.SHOW_COUNT,
            showPrices = false,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 10.dp),
        )

        // 简要说明
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Legend swatch: the Row's IntrinsicSize.Min height makes fillMaxHeight match the
            // text's height, and aspectRatio(1.5f) then sets the width, e.g. 20dp tall minus 4dp
            // vertical padding gives a 16dp by 24dp pill.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(horizontal = 0.dp, vertical = 2.dp)
                    .aspectRatio(1.5f)
                    .background(AppTheme.colors.primary.copy(alpha = 0.1f), RoundedCornerShape(16.dp))
            )
            // Explains what the swatch marks; its colour uses the secondary text alpha so it reads
            // as a hint.
            Text(
                text = stringResource(R.string.schedule_legend_desc),
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = MaterialTheme.typography.body2,
            )
        }
    }
}

/**
 * Back button plus a title image chosen by isSelf; the title is drawn with an Unspecified tint, so
 * the image keeps its own colours.
 */
@Composable
private fun TopBar(isSelf: Boolean, onBackPressed: () -> Unit) {
    AppTopBar(
        navigationIcon = {
            Row(
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Wrapped in a lambda so the button receives the page's current back handler when
                // it is clicked.
                AppIconButton(
                    icon = UiKitR.drawable.ic_back,
                    padding = PaddingValues(8.dp),
                    onClick = { onBackPressed() },
                )
            }
        },
        title = {
            Icon(
                painter = painterResource(if (isSelf) R.drawable.schedule_title_mine else R.drawable.schedule_title_user),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        },
        containerColor = Color.Unspecified,
        elevation = 0.dp,
    )
}

/**
 * User row and optional invite note, read from the view model's artist and extras; both may be
 * null.
 */
@Composable
private fun UserInfoBlock(viewModel: UserScheduleViewModel = viewModel()) {
    // Captured during composition because the click handler below runs outside composition and
    // cannot read LocalContext there.
    val context = LocalContext.current
    // The whole row is one tracked click target that opens the user's detail page, passing a null
    // uid when no artist is loaded.
    UserInfoCard(
        modifier = Modifier.fillMaxWidth(),
        userInfo = {
            val thisUser: BasicUser? = viewModel.artist?.toBasicUser()
            Row(
                modifier = Modifier.clickWithTrack(
                    "用户档期-用户信息",
                    onClick = {
                        UserDetailRouter.openUserDetail(
                            context = context,
                            fromPage = UserDetailRouter.FromPage.OTHER,
                            uid = thisUser?.uid,
                        )
                    }
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With no artist, the avatar is left out but UserName is still composed with a
                // null user.
                thisUser?.let { UserAvatar(user = it, size = 28.dp, modifier = Modifier.padding(start = 16.dp, end = 2.dp)) }
                UserName(
                    user = thisUser,
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                    maxLines = 1,
                )
            }
        },
        description = {
            val shape = RoundedCornerShape(4.dp)
            val borderColor = MaterialTheme.colors.onSurface
            val descModifier = Modifier
                .padding(horizontal = 16.dp, vertical = 0.dp)
                .border(0.5.dp, borderColor.copy(alpha = 0.1f), shape)
                .background(borderColor.copy(alpha = 0.05f), shape)
                .padding(horizontal = 4.dp, vertical = 3.dp)
            val inviteDesc = viewModel.extras?.inviteDesc
            if (inviteDesc != null) {
                // Only shown when extras carry an invite note. The modifier's order matters: the
                // outer 16dp padding sits outside the 0.5dp border and tinted background, and the
                // inner 4dp by 3dp padding sits inside them.
                DescriptionRowWithArgs(
                    title = null,
                    subtitle = inviteDesc,
                    modifier = descModifier,
                    color = borderColor,
                )
            }
        },
    )
}

/** The user row over the description, as the page's user block lays them out; written from that caller. */
@Composable
private fun UserInfoCard(
    modifier: Modifier,
    userInfo: @Composable () -> Unit,
    description: @Composable () -> Unit,
) {
    // spacedBy puts 8dp only between the children that are emitted, so a description that draws
    // nothing leaves no gap under the user row.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        userInfo()
        description()
    }
}

/**
 * The header's month bar: the viewed month between a previous and a next button, each enabled while that month
 * still meets [dateRange]; a switch sets [viewedMonth] and tells [onMonthChanged]. Written from its caller.
 */
@Composable
internal fun MonthSelector(
    modifier: Modifier,
    dateRange: LongRange,
    viewedMonth: androidx.compose.runtime.MutableState<Calendar>,
    onMonthChanged: (Calendar) -> Unit,
) {
    // Builds the shifted month from the viewed month's millis rather than calling add on the
    // Calendar held in state, then stores the new object. Calendar.add clamps the day, e.g.
    // January 31 plus one month gives the last day of February.
    val shift = { months: Int ->
        val changed = TimeUtils.getCalendar(viewedMonth.value.timeInMillis).apply { add(Calendar.MONTH, months) }
        viewedMonth.value = changed
        onMonthChanged(changed)
    }
    // Previous compares the viewed month with the range start, and next compares the range end
    // with the viewed month. So the arrows stop at the range's end months whatever day within them
    // the range starts or ends.
    calendar.SwitchMonthLayout(
        currentMonthCalendar = viewedMonth.value,
        onClickPrevious = { shift(-1) },
        onClickNext = { shift(1) },
        modifier = modifier,
        canShowPrevious = TimeUtils.isMonthAfter(referencedTsMillis = viewedMonth.value.timeInMillis, comparedTsMillis = dateRange.first),
        canShowNext = TimeUtils.isMonthAfter(referencedTsMillis = dateRange.last, comparedTsMillis = viewedMonth.value.timeInMillis),
        showArrows = true,
    )
}
