package app.shape

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import compose.withAlpha

/**
 * An album's card in its colour: the fill and border at the colour option's alphas, the header over the content
 * (written from its caller, the character card's album item; the dash and shadow alphas are taken and not drawn).
 */
@Composable
fun AlbumItemSurface(
    color: Color,
    fillAlpha: Float?,
    borderAlpha: Float?,
    dashAlpha: Float?,
    shadowAlpha: Float?,
    onClick: (() -> Unit)?,
    header: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    val shape = RoundedCornerShape(8.dp)
    var modifier = Modifier
        .fillMaxWidth()
        .background(color.withAlpha(fillAlpha ?: 0.05f), shape)
        .border(1.dp, color.withAlpha(borderAlpha ?: 0.2f), shape)
    if (onClick != null) {
        modifier = modifier.clickableHuajia("", onClick = onClick)
    }
    Column(modifier = modifier.padding(8.dp)) {
        header()
        content()
    }
}
