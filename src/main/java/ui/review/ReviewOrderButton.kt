package ui.review

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * The review entrance of a finished order: a prompt and five stars; tapping the n-th star starts
 * the review with a rate of n. [placeholder] is the shortest width the prompt keeps.
 */
@Composable
fun ReviewOrderButton(
    onReviewOrderClicked: (rate: Int) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Box {
            Text(placeholder, color = MaterialTheme.colors.surface.copy(alpha = 0f), style = AppTheme.text.body2)
            Text("评价订单", color = MaterialTheme.colors.onSurface, style = AppTheme.text.body2)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            for (rate in 1..5) {
                Text(
                    text = "☆",
                    modifier = Modifier.clickable { onReviewOrderClicked(rate) }.padding(2.dp),
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.text.h6,
                )
            }
        }
    }
}
