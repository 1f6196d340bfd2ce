/*
 * Renders a search history panel: a header row with a title icon and a delete-all button, then the
 * history strings laid out as wrapping chips. Each chip reports its own string to
 * onHistoryItemClicked, and an optional extra composable is appended after the chips inside the
 * same flow layout. The caller owns the list and both callbacks, and nothing here holds state.
 */
package app.search

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.accompanist.flowlayout.FlowRow
import app.button2.AppIconButton
import compose.withAlpha
import app.interaction.clickableHuajia as appClickable
import app.res2.DrawableRes
import app.theme.AppTheme

/**
 * One chip is a 4dp rounded surface with a thin border in onSurface at the theme placeholder
 * alpha. Its text is cut to one line with an ellipsis, so a long query never makes the chip
 * taller.
 */
@Composable
private fun HistoryItem(history: String, onClick: () -> Unit) {
    Surface(
        shape = RoundedCornerShape(4.dp),
        color = AppTheme.colors.background,
        border = BorderStroke(0.6.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))
    ) {
        // The click modifier comes before padding, so the whole padded area takes taps and not
        // only the text.
        Box(
            Modifier
                .appClickable("", debounceMillis = 0L, onClick = onClick)
                .padding(horizontal = 8.dp, vertical = 4.dp), contentAlignment = Alignment.Center
        ) {
            Text(
                history,
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.body2
            )
        }
    }
}

@Composable
fun SearchHistoryList(
    historyList: List<String>,
    onHistoryItemClicked: (String) -> Unit,
    onDeleteAllClicked: () -> Unit,
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)? = null
) {
    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Start and top padding are 12dp but end is zero, since the delete button adds its own
        // 12dp horizontal padding. SpaceBetween pushes the icon and the button to opposite edges.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, end = 0.dp, top = 12.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified leaves the drawable in its own colours instead of tinting it.
            Icon(
                painterResource(DrawableRes.drawableHistoryTitle),
                contentDescription = null,
                tint = Color.Unspecified
            )

            AppIconButton(
                icon = DrawableRes.drawableDeleteAll,
                padding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                onClick = onDeleteAllClicked,
                color = MaterialTheme.colors.onSurface
            )
        }

        // Chips wrap onto a new line when the row is full, with 10dp between chips and between
        // lines.
        FlowRow(
            Modifier.padding(start = 12.dp, top = 4.dp, bottom = 12.dp, end = 12.dp),
            mainAxisSpacing = 10.dp,
            crossAxisSpacing = 10.dp
        ) {
            HistoryListContent(historyList, content, onHistoryItemClicked)
        }
    }
}

@Composable
private fun HistoryListContent(
    list: List<String>,
    content: (@Composable () -> Unit)?,
    onHistoryItemClicked: (String) -> Unit
) {
    // Each chip's lambda captures its own string, so a tap reports that exact entry. An empty list
    // shows no chips, but the header still appears.
    list.forEach {
        HistoryItem(it) { onHistoryItemClicked(it) }
    }
    // The optional content is the last item of the flow, so it wraps along with the chips. Null
    // adds nothing.
    content?.invoke()
}
