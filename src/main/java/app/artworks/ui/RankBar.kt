/*
 * Renders an artwork's ranking information in two forms: a single highlighted bar for one rank,
 * and a titled vertical list of ranks drawn over a timeline background. The list builds one row
 * per rank through the private row composable, and each row's dot reports an Offset back through a
 * callback. The list keeps the first and last reported offsets in remembered state and passes them
 * to the timeline background modifier, so the background recomposes once the dots have reported.
 * Both public composables emit nothing when given null data, and the list also emits nothing when
 * it is empty.
 */
package app.artworks.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import com.netease.huajia.R as CommonR
import app.theme.AppTheme
import compose.withAlpha
import app.ui.spacer.GroupSpacer
import app.ui.timeline.DotPosition
import app.ui.timeline.TimelineDot
import app.ui.timeline.timelineBackground
import com.netease.huajia.route.HomeArtworkRouter

/**
 * Dot size is shared by every TimelineDot and by the title indent. With the gap below, the title's
 * start padding works out to 16 / 2 - 2 = 6dp.
 */
private val rankSize = 16.dp
private val rankGap = 2.dp

@Composable
fun MainDisplayRankBar(
    data: HomeArtworkRouter.BaseRankInfo?,
    modifier: Modifier = Modifier
) {

    // Null data emits nothing at all, not even the bordered box.
    if (data == null) return

    val cornerShape = RoundedCornerShape(4.dp)

    // The border fades from primary at 25% alpha on the start edge to fully transparent on the end
    // edge.
    val borderBrush = Brush.horizontalGradient(
        0.0f to AppTheme.colors.primary.withAlpha(0.25f),
        1.0f to Color.Transparent,
    )

    // Border and background each draw with the rounded shape themselves. The clip comes last so
    // the cropped image inside is also cut to the same 4dp corners.
    Box(
        modifier =
            modifier
                .border(
                    width = 0.5.dp,
                    brush = borderBrush,
                    shape = cornerShape
                )
                .background(
                    color = AppTheme.colors.primary.withAlpha(0.05f),
                    shape = cornerShape
                )
                .clip(cornerShape),
        contentAlignment = Alignment.TopStart
    ) {
        // The image is sized to whatever the Row measures to and is cropped rather than stretched.
        // A null description keeps it out of accessibility.
        Image(
            painter = painterResource(R.drawable.bg_rank_bar),
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .align(Alignment.TopStart),
            contentScale = ContentScale.Crop,
        )

        Row(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // An unspecified tint keeps the drawable's own colours instead of recolouring it.
            Icon(
                painter = painterResource(R.drawable.ic_rank),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.Unspecified
            )

            // Weight 1 gives the name all the width left between the two icons. Long names are cut
            // to one line with an ellipsis, so the arrow always stays at the end.
            Text(
                text = data.rankDisplayName,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                color = AppTheme.colors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.body2,
            )

            Icon(
                painter = painterResource(CommonR.drawable.ic_arrow_right),
                contentDescription = null,
                tint = AppTheme.colors.primary
            )
        }

    }
}

/**
 * One rank row. Tapping anywhere on it runs action. The Offset callback goes only to TimelineDot,
 * and the list uses it to record that dot's position.
 */
@Composable
private fun RankBaseInfo(
    info: HomeArtworkRouter.BaseRankInfo,
    onClick: (Offset) -> Unit,
    action: () -> Unit
) {
    Row(
        modifier = Modifier
            .clickable { action() },
        verticalAlignment = Alignment.CenterVertically
    ) {

        TimelineDot(rankSize, rankGap, DotPosition.BEFORE, onClick)

        Text(
            text = info.rankDisplayName,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.primary),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.body1,
        )

        Icon(
            painter = painterResource(CommonR.drawable.ic_arrow_right_small),
            contentDescription = null,
            tint = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary)
        )

    }

}

@Composable
fun RecordRankLayout(
    ranks: List<HomeArtworkRouter.BaseRankInfo>?,
    onRankClicked: (HomeArtworkRouter.BaseRankInfo) -> Unit,
) {

    // A null or empty list emits nothing, including the trailing GroupSpacer.
    if (ranks.isNullOrEmpty()) return

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {

        // matchParentSize sizes the image to the Box after the Column has been measured. The 1dp
        // start and top padding inset it from those two edges.
        Image(
            painter = painterResource(R.drawable.bg_rank_bar),
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .align(Alignment.BottomEnd)
                .padding(start = 1.dp, top = 1.dp),
            contentScale = ContentScale.Crop,
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 12.dp,
                    vertical = 16.dp
                ),
            verticalArrangement = Arrangement.Top,
        ) {

            // 榜单标题
            Text(
                text = "榜单收录",
                modifier = Modifier.padding(start = rankSize / 2 - rankGap, bottom = 12.dp),
                color = AppTheme.colors.primary,
                style = AppTheme.text.subtitle1,
            )

            // Positions reported by the rank dots, handed to the timeline background
            var firstColor by remember { mutableStateOf(Offset.Zero) }
            var secondColor by remember { mutableStateOf(Offset.Zero) }
            var thirdColor by remember { mutableStateOf(Offset.Zero) }

            // The state values are read here, so each dot report recomposes this Column with the
            // new positions. Note the argument order: thirdColor first, then firstColor, then
            // secondColor.
            Column(
                modifier = Modifier.timelineBackground(
                    thirdColor,
                    firstColor,
                    secondColor,
                    AppTheme.colors.primary.withAlpha(0.1f),
                    Color.Transparent,
                )
            ) {
                ranks.forEachIndexed { index, info ->

                    val action: (Offset) -> Unit = when {
                        // With a single rank, its dot is both first and last, so its report fills
                        // all three positions.
                        ranks.size == 1 -> { offset ->
                            firstColor = offset
                            secondColor = offset
                            thirdColor = offset
                        }

                        // With three ranks, index 0 writes firstColor, index 2 writes secondColor
                        // and thirdColor, and index 1 gets the no-op branch. Middle dots never
                        // move the background.
                        index == 0 -> { offset -> firstColor = offset }
                        index == ranks.lastIndex -> { offset ->
                            secondColor = offset
                            thirdColor = offset
                        }

                        else -> { _ -> }
                    }

                    RankBaseInfo(
                        info = info,
                        onClick = action,
                    ) { onRankClicked(info) }

                    // Spacers go only between rows, so n ranks produce n - 1 gaps of 12dp.
                    if (index != ranks.lastIndex) {
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(12.dp),
                        )
                    }
                }
            }
        }
    }

    // This is emitted after the Box in the caller's layout, and only when there is at least one
    // rank.
    GroupSpacer()

}
