package zalvatro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.v
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.interaction.appClickable
import app.res2.DrawableRes
import app.theme.AppTheme
import compose.withAlpha

@Composable
fun AddLabelButton(
    onAddClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    val color = MaterialTheme.colorScheme.j()
    val shape = RoundedCornerShape(4.dp)
    val defaultModifier = modifier
        .v(164.dp)
        .background(color = color.withAlpha(0.04f), shape)
        .border(1.dp, color = color.withAlpha(0.4f), shape)
        .appClickable("", onClick = onAddClicked)
        .padding(vertical = 8.dp)
    Row(
        defaultModifier,
        horizontalArrangement = Arrangement.h(),
        verticalAlignment = Alignment.i()
    ) {
        Icon(
            painterResource(DrawableRes.ic_add),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = color
        )
        Text(
            text = stringResource(R.string.zalvatro_add_rolelabel),
            modifier = Modifier.padding(start = 4.dp),
            color = color,
            style = AppTheme.text.buttonText
        )
    }
}
