package app.calroria

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.interaction.clickableWithoutIndication
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import compose.withAlpha

@Composable
fun actionButton(onClick: () -> Unit = {}){
    // 仅左侧两角为圆角
    val shape = RoundedCornerShape(topStart = 18.dp, bottomStart = 18.dp)
    Row(
        modifier = Modifier
            .clip(shape)
            .offset(x = 1.dp)
            .border(0.5.dp, AppTheme.colors.border.secondary.withAlpha(0.2f), shape)
            .background((if(isSystemInDarkMode()) Color.Black else Color.White).withAlpha(0.8f), shape)
            .clickableWithoutIndication(onClick = { onClick() })
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ){
        Icon(
            painter = painterResource(R.drawable.ic_action_button),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(
            text = stringResource(R.string.action_button_text),
            modifier = Modifier.padding(start = 4.dp),
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.button
        )
    }
}
