/*
 * Draws a fixed-width vertical strip of tabs that scrolls when the items exceed its height.
 * PropertySelectorSideTabs lays out one SideTabItemLayout per item, marks the one whose id matches
 * selectedItem, and reports clicks with the item's index. Each tab shrinks its label step by step
 * until it fits, keeping it hidden until a size is settled.
 */
package customFilter

import app.theme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PropertySelectorSideTabs(
    modifier: Modifier = Modifier,
    selectedItem: SideTabItem?,
    sideTabItems: List<SideTabItem>,
    onItemClicked: (Int, SideTabItem) -> Unit
) {
    Column(
        modifier = Modifier
            .background(AppTheme.colors.background)
            .then(modifier)
            .width(72.dp)
            .fillMaxHeight()
            .verticalScroll(rememberScrollState(), enabled = true)
    ) {
        // Selection is matched by id, so a different instance with the same id is still selected;
        // a null selectedItem selects none.
        sideTabItems.forEachIndexed { index, item ->
            SideTabItemLayout(
                item = item,
                selected = selectedItem?.id == item.id,
                onClick = { onItemClicked.invoke(index, item) }
            )
        }
    }
}

@Composable
private fun SideTabItemLayout(
    item: SideTabItem,
    selected: Boolean,
    fontSize: TextUnit = 13.sp,
    minFontSize: TextUnit = 10.sp,
    maxLines: Int = 2,
    onClick: () -> Unit
) {
    // Clip comes before background so the highlight has rounded right-hand corners, and padding
    // comes after clickable so the whole 72dp box takes touches.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .clip(RoundedCornerShape(topEnd = 8.dp, bottomEnd = 8.dp))
            .background(
                color = if (selected)
                    AppTheme.colors.surface
                else
                    Color.Companion.Transparent
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 16.dp)
    ) {
        // Both states are keyed on tabText, so new text restarts at fontSize and is hidden again
        // until it fits.
        var currentFontSize by remember(item.tabText) {
            mutableStateOf(fontSize)
        }
        var readyToDraw by remember(item.tabText) {
            mutableStateOf(false)
        }
        Text(
            text = item.tabText,
            modifier = Modifier
                .fillMaxWidth()
                .drawWithContent {
                    // Skipping drawContent hides the intermediate, larger sizes while layout
                    // passes shrink the font.
                    if (readyToDraw) {
                        drawContent()
                    }
                },
            color = if (selected)
                MaterialTheme.colorScheme.primary
            else
                MaterialTheme.colorScheme.secondary,
            fontSize = currentFontSize,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Clip,
            maxLines = maxLines,
            onTextLayout = { textLayoutResult ->
                // Shrink the font by 1sp per layout until the text fits or the minimum is reached
                if (textLayoutResult.hasVisualOverflow && !readyToDraw) {
                    val nextFontSize = currentFontSize.value -
                            1.sp.value
                    // With defaults 13sp and 10sp: overflow at 13 and 12 then fitting at 11 draws
                    // at 11; overflow at 11 too gives 10, which is drawn even if it still
                    // overflows and is clipped.
                    if (nextFontSize <= minFontSize.value) {
                        currentFontSize = minFontSize
                        readyToDraw = true
                    } else {
                        currentFontSize = nextFontSize.sp
                    }
                } else {
                    // Once readyToDraw is true the shrink stops for good, so later overflow with
                    // the same text is only clipped.
                    readyToDraw = true
                }
            }
        )
    }
}
