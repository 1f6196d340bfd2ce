/*
 * Draws a horizontally scrolling row of tag chips, each labelled with its description and count,
 * and reports taps through onTagSelected. tagSelector decides two things for each tag: it is
 * selected when its type matches info's type, and it is highlighted when its type is the CERTIFIED
 * certification level id. tagContent turns those flags into colours and lays out the chip.
 * Selection is not stored here, so the caller must pass a new info after a tap for the chip to
 * change.
 */
package app.employer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.filter2.CertificationLevel
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import com.netease.huajia.model.ArtistTagInfo

@Composable
fun tagSelector(
    tags: List<ArtistTagInfo>,
    info: ArtistTagInfo?,
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    horizontalSpacing: Dp = 12.dp,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    onTagSelected: (ArtistTagInfo) -> Unit = {},
) {
    Box(modifier = modifier) {
        LazyRow(
            modifier = Modifier,
            state = state,
            contentPadding = contentPadding,
            content = {
                items(
                    count = tags.count(),
                    itemContent = {
                        val tag = tags[it]

                        Box(modifier = Modifier.padding(start = if (it != 0) horizontalSpacing else 0.dp)) {
                            // A missing count shows as zero, so a tag with desc "Ink" and a null
                            // count reads "Ink(0)".
                            val text = tag.desc + "(${tag.count ?: 0})"
                            // Only the type is compared, so any tag sharing info's type is
                            // selected, and a null info selects none.
                            val isSelected = info != null && tag.type == info.type
                            // Evaluated for every tag type and passed on as the highlight
                            val isHighlighted = when (CertificationLevel.entries.firstOrNull { it.id == tag.type }) {
                                // A type that matches no CertificationLevel id yields null and is
                                // not highlighted, which leaves CERTIFIED as the one highlighted
                                // level.
                                null, CertificationLevel.CANDIDATE, CertificationLevel.ALL, CertificationLevel.NOVICE -> false
                                CertificationLevel.CERTIFIED -> true
                            }
                            tagContent(
                                text = text,
                                selected = isSelected,
                                highlighted = isHighlighted,
                                onClick = { onTagSelected(tags[it]) }
                            )

                        }

                    },
                )
            },
        )
    }
}

@Composable
private fun tagContent(
    text: String,
    selected: Boolean,
    highlighted: Boolean = true,
    count: Int? = null,
    onClick: () -> Unit = {}
) {

    // Selected wins over highlighted, so a selected CERTIFIED chip takes the primary colours.
    // Highlighted and plain chips both use the background colour and differ only in text alpha.
    val (contentColor, backgroundColor) = if (selected) {
        Pair(MaterialTheme.colors.primary, AppTheme.colors.primary.copy(alpha = 0.1f))
    } else if (highlighted) {
        Pair(
            MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a1),
            AppTheme.colors.background
        )
    } else {
        Pair(
            MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a4),
            AppTheme.colors.background
        )
    }

    // Clip comes before background so the fill is rounded. Clickable sits after padding, so taps
    // register only inside the padded content area.
    Row(
        modifier = Modifier
            .clip(shape = RoundedCornerShape(16.dp))
            .background(backgroundColor)
            .padding(vertical = 6.dp, horizontal = 16.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // count is passed to painterResource as a drawable id for a leading icon. tagSelector
        // never passes it, so its chips show text only.
        if (count != null) {
            Icon(
                painter = painterResource(count),
                contentDescription = null,
                tint = Color.Unspecified
            )
            // Padding on an empty Spacer adds a 2 dp gap between the icon and the text.
            Spacer(modifier = Modifier.padding(end = 2.dp))
        }
        Text(
            text = text,
            color = contentColor,
            style = AppTheme.text.body2
        )
    }
}
