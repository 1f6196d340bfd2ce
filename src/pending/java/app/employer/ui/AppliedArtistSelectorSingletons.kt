/*
 * Keeps composable lambdas as top-level values so they can be passed straight into composable
 * slots. One is a trailing icon for a row and one is an empty block. Two private previews render
 * the list header and an applied-artist card from sample data. The header preview builds its view
 * model in place and feeds it to ShowListHeader.
 */
package app.employer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import com.netease.huajia.model.ArtistTagInfo
import com.netease.huajia.project_station_detail.employer.model.EmployerStationArtist
import workflow.model.OrderStatus

/**
 * Color.Unspecified leaves the drawable's own colours untinted, and the 2.dp start padding is the
 * only gap from the preceding row content.
 */
internal val oneRowLambda: @Composable RowScope.() -> Unit = {
    Icon(
        painter = painterResource(DrawableRes.trailIcon),
        contentDescription = "",
        modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
        tint = Color.Unspecified,
    )
}

/**
 * Fills a required composable slot while drawing nothing.
 */
internal val emptyBlockLambda: @Composable () -> Unit = {
}

// Header filled with sample tags and counts.
private val tagRowLambda: @Composable () -> Unit = {
    val tags =
        listOf(
            ArtistTagInfo.create(id = 1, name = "Tag1"),
            ArtistTagInfo.create(id = 2, name = "Tag2"),
            ArtistTagInfo.create(id = 3, name = "Tag3"),
            ArtistTagInfo.create(id = 4, name = "Tag4"),
        )
    val viewModel =
        AppliedArtistSelectorViewModel().apply {
            // Runs before the assignments below, so those values are the ones the header sees.
            setProjectData(
                projectId = "",
                tags = tags,
            )
            // Selects the first of the four sample tags.
            selectedTag.value = tags[0]
            totalCount.value = 99
            appliedCount.value = 9
        }

    ShowListHeader(viewModel = viewModel)
}

// Artist card with sample data and no-op callbacks.
private val artistCardLambda: @Composable () -> Unit = {
    AppliedArtistItem(
        artist = EmployerStationArtist.create(status = OrderStatus.WAIT_TO_PAY, isApplied = true),
        onItemSizeChanged = { _, _ -> },
        onViewInfoClick = {},
        onContactClick = {},
        onReadBriefClick = {},
        onInviteArtistClick = {},
        onViewArtistWorkClick = {},
    )
}
