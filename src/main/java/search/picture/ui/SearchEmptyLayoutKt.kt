/*
 * Shows the empty state for a picture search with no matches: a search-empty icon and a centered
 * two-line hint suggesting the user crop the picture or upload a different one.
 */
package search.picture.ui

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import app.layout.EmptyLayout
import app.res2.DrawableRes

@Composable
internal fun SearchEmptyLayout() {
    val painter = painterResource(DrawableRes.iconSearchEmpty)
    val defaultMsg="未搜到结果" +
            "\n你可尝试剪裁或上传其他图片"
    // The layout fills the full width but only 80% of the available height.
    EmptyLayout(
        title = "",
        description = defaultMsg,
        painter = painter,
        modifier = Modifier.fillMaxWidth().fillMaxHeight(0.8f),
        textAlign = TextAlign.Center,
    )
}
