package app.filter.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.tag.QuicklyFilterTag
import app.theme.AppTheme
import utils.pxToDp
import com.netease.huajia.core.model.filter.QuicklyFilterTag

@Composable
fun QuicklyFilterTagsBar(
    tags: List<QuicklyFilterTag>?,
    selectedTags: List<QuicklyFilterTag>,
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues = PaddingValues(6.dp),
    tagSpacing: Dp = 2.5.dp,
    itemSpacing: Dp = 0.6.dp,
    horizontalPadding: Dp = 48.dp,
    textStyle: TextStyle = AppTheme.text.body2,
    onTagClicked: (QuicklyFilterTag, Boolean) -> Unit,
) {
    // Nothing is drawn for a null or empty list, so the fade overlay never appears over an empty
    // bar.
    if(tags.isNullOrEmpty()) return
    // The row height in pixels, measured after layout so the fade overlay matches the row. It is
    // zero until the first measurement.
    var height by remember { mutableIntStateOf(0) }
    Box(modifier = modifier) {
        LazyRow(
            modifier = Modifier
                .onSizeChanged { height = it.height }
                .background(MaterialTheme.colorScheme.background),
            contentPadding = paddingValues,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Selection is matched by equality against selectedTags, so a tag equal to a selected
            // one shows as selected too.
            items(tags.size) { index ->
                val tag = tags[index]
                val isSelected = selectedTags.contains(tag)
                QuicklyFilterTag(
                    enabled = isSelected,
                    title = tag.title,
                    style = tag.style,
                    paddingHorizontal = 8.dp,
                    paddingVertical = tagSpacing,
                    cornerRadius = 4.dp,
                    borderWidth = itemSpacing,
                    textStyle = textStyle,
                    onClick = { onTagClicked(tag, !isSelected) }
                )
            }
        }

        // 右侧渐隐遮罩，高度与标签栏一致
        Spacer(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .width(horizontalPadding)
                .height(pxToDp(height))
                .background(
                    Brush.horizontalGradient(
                        0f to Color.Transparent,
                        1f to MaterialTheme.colorScheme.background
                    )
                )
        )
    }
}
