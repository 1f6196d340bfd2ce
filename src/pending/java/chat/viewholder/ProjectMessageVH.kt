package chat.viewholder

import V.MaterialTheme
import V.Text
import androidx.compose.runtime.Composable
import com.netease.huajia.im_base.model.custommsg.ProjectMessage
import component.RemoteImage
import m1.TextOverflow
import n1.dp
import s0.Alignment
import s0.Modifier
import theme.AppTheme
import util.withAlpha
import z.Arrangement
import z.Box
import z.Column
import z.Row

@Composable
private fun ItemLayout(message: ProjectMessage) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.i,
    ) {
        // 封面图
        RemoteImage(
            thumbnailUrl = null,
            url = message.url,
            width = 53.dp,
            height = 53.dp,
        )

        // 文字部分
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.h,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = message.title ?: "",
                    style = AppTheme.typography.title,
                    color = MaterialTheme.colorScheme.i,
                    maxLines = 1,
                    overflow = TextOverflow.b
                )
                Text(
                    text = message.content ?: "",
                    style = AppTheme.typography.body,
                    color = MaterialTheme.colorScheme.i.withAlpha(AppTheme.alpha.secondary),
                    maxLines = 1,
                    overflow = TextOverflow.b,
                )
            }
        }
    }
}
