/*
 * Lays out one row where a start region fills the width left after contentEnd. Inside it,
 * contentStart and its trailing piece overlap in one box. The trail reports its measured width
 * into state, and contentStart is padded at the end by that width plus horizontalSpacing so it
 * stops before the trail.
 */
package app.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import utils.pxToDp

@Composable
fun OneRowWithFixedTrailLayout(
    modifier: Modifier = Modifier,
    trailModifier: Modifier = Modifier,
    horizontalSpacing: Dp = 4.dp,
    contentStart: @Composable BoxScope.() -> Unit,
    contentStartTrail: @Composable BoxScope.() -> Unit,
    contentEnd: @Composable () -> Unit,
) {
    // Starts at 0, so the first frame pads contentStart by the spacing alone. Once onSizeChanged
    // stores the trail width, recomposition widens the padding; for example, a 60px trail gives
    // pxToDp(60) plus 4dp.
    val trailWidthPx = remember { mutableStateOf(0) }
    Row(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 内容起始边区域: 占据可用空间
        Box(modifier = Modifier.weight(1f)) {
            Box(modifier = trailModifier) {
                // 右侧预留尾部区域的宽度加间距
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(end = pxToDp(trailWidthPx.value) + horizontalSpacing),
                ) {
                    contentStart()
                }

                // 内容起始尾部区域: 记录自身宽度
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .onSizeChanged { trailWidthPx.value = it.width },
                ) {
                    contentStartTrail()
                }
            }
        }

        // 结束区域
        contentEnd()
    }
}
