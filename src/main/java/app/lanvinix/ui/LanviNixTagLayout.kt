/*
 * Computes a tag item's minimum width: screen pixels minus two side paddings and maxPerRow-1 gaps,
 * divided by maxPerRow, optionally widened to fill empty slots.
 */
package app.lanvinix.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import utils.pxToDp
import kotlin.math.ceil

/*** 根据屏幕宽度计算标签项的最小宽度
 * @param onRow 为true时,item按所在行剩余的空位加宽*/
@Composable
fun getSelectorTagItemMinWidth(index: Int, maxPerRow: Int, onRow: Boolean): Float {
    val density = LocalDensity.current
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val screenWidth = (screenWidthDp * density.density).toInt()
    //屏幕宽度减去左右的padding及item间距
    val containerWidth = screenWidth -
            ceil(LanviNixSpacing.horizontalSpacing.value * density.density).toInt() * 2 -
            ceil(LanviNixSpacing.verticalSpacing.value * density.density).toInt() * (maxPerRow - 1)

    // Integer division drops the remainder; maxPerRow must be at least 1.
    var itemWitdth = containerWidth / maxPerRow

    if (onRow) {
        // For example, with maxPerRow 3 and index 4, last is 2 and p is 1, so the width becomes
        // two items plus one gap; index 5 gives last 0 and stays unchanged.
        val last = (index + 1) % maxPerRow
        if (last > 0) {
            val p = maxPerRow - last
            //最后一行按照最大个数计算,item可以长一些,
            val lastDif = ceil(LanviNixSpacing.verticalSpacing.value * density.density).toInt() * p
            val expandedWidth = (itemWitdth * (p + 1)) + lastDif
            itemWitdth = expandedWidth
        }
    }
    // The pxToDp result is truncated to whole dp and returned as a Float.
    return pxToDp(itemWitdth).value.toInt().dp.value
}
