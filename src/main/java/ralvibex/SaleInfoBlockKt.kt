/*
 * Renders two parts of a goods list item's sale info: a one-line caption built from a sale
 * description's title and value, and a small sale icon. The caption is cached for each title and
 * value pair and is not emitted when both parts are blank. The icon uses the dark URL only when
 * dark mode is on and such a URL is given. It then requests the image at four times its display
 * size.
 */
package ralvibex

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.Thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.norvomex.title.titleColor
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import com.netease.huajia.physical_base.model.GoodsSaleDesc
import compose.paddingAllInt
import compose.withAlpha
import kotlin.math.roundToInt

@Composable
public fun SaleDescForGoodsListItem(
    saleDesc: GoodsSaleDesc,
    modifier: Modifier = Modifier
) {
    val title = saleDesc.title
    val value = saleDesc.value
    // Keyed on title and value, so the joined text is rebuilt only when either one changes. With
    // title "Sold" and value "120" the result is the two joined by a narrow no-break space. If
    // only one part is present, the result is that part alone.
    val descString by remember(title, value) {
        mutableStateOf(
            buildString {
                if (!title.isNullOrBlank()) {
                    append(title)
                }
                if (!value.isNullOrBlank()) {
                    // The separator is added only if a title was appended first, so a lone value
                    // gets no leading space.
                    if (isNotBlank()) {
                        append("\u202F")
                    }
                    append(value)
                }
            }
        )
    }

    // When both parts are null or blank, nothing is emitted, so the modifier passed in has no
    // effect.
    if (descString.isNotBlank()) {
        // The sale description's own title color wins. When it is null, the text falls back to
        // onSurface at the secondary text alpha.
        Text(
            text = descString,
            modifier = modifier,
            color = saleDesc.titleColor() ?: MaterialTheme.colors.onSurface.withAlpha(
                AppTheme.textAlphaOnBackground.secondary
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.caption,
        )
    }
}

@Composable
public fun SaleIconForGoodsListItem(
    url: String,
    urlDark: String?,
    width: Float,
    height: Float,
    modifier: Modifier = Modifier
) {
    // Falls back to the light URL when dark mode is on but no dark URL exists.
    val u = if (isSystemInDarkMode() && urlDark != null) {
        urlDark
    } else {
        url
    }

    Thumbnail(
        // 按 4 倍尺寸请求图片
        url = ImageUrlBuilder.buildUrl(
            url = u,
            width = (width * 4).roundToInt(),
            height = (4 * height).roundToInt(),
            scene = LoadingScene.PHYSICAL_GOODS_SALES_ICON,
        ),
        width = width.dp,
        defaultHeight = height.dp,
        modifier = modifier.paddingAllInt(5),
        cornerRadius = 0.dp,
    )
}
