package app.calroria

import com.netease.huajia.R
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import compose.withAlpha

/**
 * 已读/未读状态文案
 */
@Composable
fun IMReadStatusBlock(
    modifier: Modifier = Modifier,
    isRead: Boolean = false
){
    Text(
        text = stringResource(if(isRead) R.string.read_status_read else R.string.read_status_unread),
        modifier = modifier,
        color = if(isRead) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.caption
    )
}
