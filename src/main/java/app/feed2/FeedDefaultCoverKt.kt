package app.feed2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.text2.AutoSizeText
import app.theme.AppTheme
import com.netease.huajia.R

@Composable
fun FeedDefaultCover(title: String?) {
    // Width fills the parent and height follows the 3:4 ratio, so a 300-wide slot becomes 400
    // tall.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(3f / 4f)
    ) {
        Image(
            painter = painterResource(R.drawable.feed_default_cover),
            contentDescription = "社区帖子封面",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // The inner box keeps the title away from the edges: on a 300x400 cover it is 234 wide by
        // 272 tall, centred.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.78f)
                .fillMaxHeight(0.68f),
            contentAlignment = Alignment.Center
        ) {
            AppTheme {
                DefaultCoverText(text = title)
            }
        }
    }
}

@Composable
private fun DefaultCoverText(text: String?) {
    // A null title shows as empty text. The font shrinks from 25sp down to no less than 14sp to
    // fit the inner box, and text that still overflows ends in an ellipsis. At 20sp the line
    // height works out to 36sp.
    AutoSizeText(
        text = text ?: "",
        style = app.theme.AppTheme.text.subtitle1,
        color = app.theme.AppTheme.colors.onBackground,
        maxFontSize = 25.sp,
        minFontSize = 14.sp,
        overflow = TextOverflow.Ellipsis,
        // 行高为字号的 1.8 倍
        lineHeight = { textSize -> (textSize * 1.8f).sp }
    )
}
