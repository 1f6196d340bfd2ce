/*
 * Renders one row for an order's deadline countdown, made of an optional label, an optional status
 * icon and the caller's text. Nothing is drawn when the text is null or blank. The status picks
 * the label, which appears only while COUNTING, and the icon drawable, which exists for COUNTING
 * and PAUSED. Any other status, including null, gets neither label nor icon but still shows the
 * text.
 */
package productorders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.R as ResourcesR
import ui.countingmode.CountingMode

/**
 * 截稿倒计时
 *
 * @param status 倒计时状态
 * @param text 导计时文案
 * @param iconColor 图标颜色
 * @param showIcon 是否显示图标
 * @param textColor 文字颜色
 * @param labelColor 前缀文字颜色
 */
@Composable
fun OrderCountdownInfo(
    status: CountingMode?,
    text: String?,
    iconColor: Color,
    showIcon: Boolean,
    textColor: Color,
    labelColor: Color,
    modifier: Modifier = Modifier,
) {
    // This returns before the Row is composed, so a null or blank text leaves no empty row taking
    // up layout space.
    text?.takeIf { it.isNotBlank() } ?: return
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Only COUNTING adds the prefix label, so a paused countdown shows at most the icon and
        // the text.
        when (status) {
            // 截稿倒计时
            CountingMode.COUNTING -> {
                Text(
                    text = "截稿倒计时：",
                    color = labelColor,
                    style = AppTheme.text.caption,
                )
            }
            CountingMode.PAUSED -> {}

            else -> {}
        }
        if (showIcon) {
            // res stays null for any status other than COUNTING or PAUSED, so a null status with
            // showIcon true draws no icon.
            var res: Int? = null
            when (status) {
                CountingMode.COUNTING -> res = ResourcesR.drawable.ic_countdown_counting
                CountingMode.PAUSED -> res = ResourcesR.drawable.ic_countdown_paused
                else -> {}
            }
            // The run block lets return@run skip just the Icon when res is null, and the text
            // below is still drawn.
            kotlin.run {
                res ?: return@run
                Icon(
                    modifier = Modifier.padding(
                        top = 1.dp,
                    ),
                    painter = painterResource(res),
                    contentDescription = null,
                    tint = iconColor,
                )
            }
        }
        // The text is always drawn with 2.dp of start padding, even when no label or icon precedes
        // it.
        Text(
            text,
            modifier = Modifier
                .padding(start = 2.dp)
                ,
            color = textColor,
            style = AppTheme.text.caption,
        )
    }
}
