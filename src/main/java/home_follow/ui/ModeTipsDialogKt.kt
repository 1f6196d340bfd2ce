/*
 * Shows a tip dialog that compares two display modes. Each mode is drawn as a rounded card with an
 * icon above a caption. ModeTipDialog forwards its visibility flag and dismiss callback to
 * TipDialog. TipDialog's content lambda places two ModeLayout cards with a spacer between them.
 */
package home_follow.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.dialog.TipDialog
import app.theme.AppTheme
import com.netease.huajia.R

/**
 * Modifier order matters here: clip comes before background, so the surface colour fills only the
 * 8dp rounded shape. Padding comes after background, so the 12dp vertical inset lies inside the
 * coloured area.
 */
@Composable
private fun ModeLayout(
    modifier: Modifier,
    iconId: Int,
    text: String
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(AppTheme.colors.surface)
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // FillWidth scales the icon to the width left after its 6dp side padding and keeps the
        // aspect ratio. A null contentDescription marks it as decorative for accessibility.
        Image(
            painter = painterResource(id = iconId),
            modifier = Modifier.padding(horizontal = 6.dp),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
        )
        Text(
            modifier = Modifier.padding(top = 12.dp),
            color = AppTheme.colors.onSurface,
            text = text,
            style = AppTheme.text.body2,
        )
    }
}

/**
 * Both parameters go to TipDialog unchanged, so the caller keeps the visibility state.
 */
@Composable
fun ModeTipDialog(shouldShow: Boolean, setShouldShowToFalse: () -> Unit) {
    TipDialog(shouldShow, setShouldShowToFalse, "我知道了",
        backgroundColor = AppTheme.colors.surface,
        content = {
            ModeLayout(Modifier.padding(12.dp), R.drawable.ico_xuanfu_pingbi,
                "在手机使用微信扫描搜索\n浮窗动画后\n屏幕将会显示和微信\n相似的浮窗动画")
            Spacer(Modifier.width(24.dp))
            ModeLayout(Modifier.padding(12.dp), R.drawable.ico_xuanfu_touming,
                "在手机使用微信扫描搜索\n浮窗动画后\n移动到浮窗可以显示半\n透明的翻译作者说文字")
        })

}
