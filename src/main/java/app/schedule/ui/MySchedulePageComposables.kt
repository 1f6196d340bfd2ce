/*
 * Holds reusable composable lambdas for the schedule page: a top-bar icon drawn in its own colors,
 * a text label in the primary color and button style, a slot hosting MySchedulePage, and an empty
 * placeholder.
 */
package app.schedule.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import com.netease.huajia.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme
import buyer.schedule.MyScheduleViewModel
import com.netease.huajia.schedule.ui.MySchedulePage

object MySchedulePageComposables {

    /**
     * An unspecified tint keeps the drawable's own colors, and a null description leaves the icon
     * out of accessibility announcements.
     */
    val topBarIcon: @Composable (RowScope.() -> Unit) = {
        Icon(
            painter = painterResource(R.drawable.schedule_title_mine),
            contentDescription = null,
            tint = Color.Unspecified,
        )
    }

    val hollowButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "管理",
            color = AppTheme.colors.primary,
            style = AppTheme.text.button,
        )
    }

    private val addButtonContent: @Composable (() -> Unit) = {
        MySchedulePage({}, MyScheduleViewModel())
    }

    val placeholderContent: @Composable (() -> Unit) = {
    }
}
