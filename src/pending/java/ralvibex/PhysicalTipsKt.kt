/*
 * Draws a full-width bar 33 dp tall, with its background color at alpha 0.04. Two images sit side
 * by side from the start edge and are vertically centered.
 */
package ralvibex

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import compose.withAlpha

@Composable
public fun PhysicalTips(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(33.dp)
            .background(MaterialTheme.colors.j().withAlpha(fraction = 0.04f)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both images pass an empty content description. The second image keeps 12 dp clear after
        // its end edge.
        Image(painterResource(DrawableKeys.physical_illustration_zoom), "")

        Image(
            painterResource(DrawableKeys.physical_warnning),
            "",
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp)
        )
    }
}
