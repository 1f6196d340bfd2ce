package app.charactercard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.R

/**
 * The small label on a cover that comes from a character card. Written from its caller, the home
 * commission item, which places it in the cover's corner with the [shape] of that corner.
 */
@Composable
fun CharacterCardLabel(shape: Shape, modifier: Modifier = Modifier) {
    Text(
        text = stringResource(R.string.character_card_label),
        modifier = modifier
            .background(MaterialTheme.colors.primary, shape)
            .padding(horizontal = 4.dp, vertical = 1.dp),
        color = MaterialTheme.colors.onPrimary,
        style = AppTheme.text.caption,
    )
}
