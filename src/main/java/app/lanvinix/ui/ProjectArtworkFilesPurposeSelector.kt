/*
 * Renders a titled vertical list of purpose cards, one per entry in purposes, and reports taps
 * through onSelectChanged without keeping any selection state of its own. The top-level function
 * decides which card is highlighted by comparing values, PurposeItem draws each card, and
 * DescriptionItem draws each note row inside it. The highlight only moves when the caller passes a
 * new option back in after the callback fires.
 */
package app.lanvinix.ui

import app.lanvinix.res.AppString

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.res2.DrawableRes
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer
import com.netease.huajia.project_publish.model.ProjectArtworkPurposeOption

/**
 * A null option leaves every card unhighlighted, and an empty purposes list shows only the title.
 */
@Composable
fun ProjectArtworkFilesPurposeSelector(
    option: ProjectArtworkPurposeOption?,
    purposes: List<ProjectArtworkPurposeOption>,
    onSelectChanged: (ProjectArtworkPurposeOption) -> Unit
){
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.Start,
    ){
        Text(
            modifier = Modifier.padding(horizontal = LanviNixSpacing.horizontalSpacing),
            text = stringResource(AppString.project_artwork_purpose_title),
            color = MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.body
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = LanviNixSpacing.horizontalSpacing,
                    top = 8.dp,
                    end = LanviNixSpacing.horizontalSpacing
                ),
            horizontalAlignment = Alignment.Start
        ) {
            purposes.forEachIndexed { index, it ->
                val selected = option?.value == it.value
                PurposeItem(
                    option = it,
                    selected = selected,
                    onClick = { onSelectChanged(it) }
                )

                // Spacers go only between cards: with three purposes, indices 0 and 1 get one and
                // index 2 does not.
                if (index != purposes.size - 1) {
                    GroupSpacer()
                }
            }
        }
    }
}

@Composable
private fun PurposeItem(
    modifier: Modifier = Modifier,
    option: ProjectArtworkPurposeOption,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The selected flag drives the border, the overlay, the title, the divider and the note colors
    // together, so a card's whole look flips at once.
    val borderColor = if (selected) MaterialTheme.colorScheme.primary else AppTheme.colors.border.primary
    val shape = RoundedCornerShape(8.dp)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .border(0.5.dp, borderColor, shape = shape)
            .background(color = Color.White, shape = shape)
            .clickable(onClick = onClick),
    ) {
        // Overlay marking the selected card
        if (selected) {
            // This image is drawn before the Column, so the text paints over it. matchParentSize
            // stretches it to the Box without changing the Box's measured size, and FillBounds
            // lets the frame distort to fit.
            Image(
                painter = painterResource(DrawableRes.selectedFrame),
                contentDescription = "",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds,
            )
        }

        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            Text(
                text = option.title,
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                style = AppTheme.text.body
            )

            // This Spacer serves as a 0.5dp divider line. The padding comes before the background,
            // so the 8dp gaps above and below stay uncoloured.
            Spacer(
                modifier = Modifier
                    .padding(horizontal = 0.dp, vertical = 8.dp)
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(color = if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.35f) else AppTheme.colors.divider.primary))

            // Null notes draw no rows. As with the cards, the 6dp gap is placed only between
            // notes, never after the last one.
            option.notes?.forEachIndexed { index,item->
                DescriptionItem(selected = selected, text = item)
                if(index != option.notes.orEmpty().size - 1){
                    Spacer(modifier = Modifier
                        .fillMaxWidth()
                        .height(6.dp))
                }
            }
        }
    }
}

@Composable
private fun DescriptionItem(selected: Boolean,text: String){
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        Image(painter = painterResource(if (selected) DrawableRes.noteSelected else DrawableRes.noteUnselected), contentDescription = "")

        // Each note is limited to one line and ellipsized, so long notes are cut off rather than
        // wrapped.
        Text(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
            text = text,
            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.medium),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.caption)

        // The trailing check icon comes from R.drawable when selected and from DrawableRes
        // otherwise.
        Image(painter = painterResource(if(selected) R.drawable.ic_check else DrawableRes.ic_check_off), contentDescription = "")
    }
}
