/*
 * Renders one image-picking section of a form as a column: an optional title row with an optional
 * count label, an optional subtitle, an AppImageAdder grid, and an optional footer. The composable
 * keeps no state of its own. The image list, limits and every callback pass straight through to
 * AppImageAdder, so the caller must update imageList when a delete, replace, swap or empty-slot
 * callback fires.
 */
package form

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.image.AppImageAdder
import app.image.ImageSource2
import app.theme.AppTheme
import b1.e

/**
 * maxCount defaults to Int.MAX_VALUE, so unless a limit is passed, the count label reads like
 * "3/2147483647".
 */
@Composable
fun FormImageAdderGrid(imageList: List<ImageSource2>,
    modifier: Modifier = Modifier,
    maxCount: Int = Int.MAX_VALUE,
    title: String = "",
    subtitle: String = "",
    showCount: Boolean = false,
    footer: String = "",
    options: List<String> = emptyList(),
    showAddButton: Boolean = true,
    customize: e? = null,
    onDeleteItem: (Int) -> Unit = {},
    onEmptyClick: () -> Unit = {},
    onImageItemReplace: (Int) -> Unit = {},
    columnCount: Int = 3,
    contentPadding: PaddingValues = DecimalFormDefaults.contentPadding(),
    readOnly: Boolean = false,
    showIndex: Boolean = true,
    onPairSwap: (Int, Int) -> Unit = { _, _ -> },
) {
    // contentPadding is applied once, around the whole section, which is why the grid below is
    // given zero padding.
    Column(
        modifier = modifier.padding(contentPadding),
    ) {
        // The count is drawn inside the title row, so showCount has no effect when title is empty.
        if (title.isNotEmpty()) {
            Row(
                modifier = Modifier.padding(bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    style = AppTheme.text.body.copy(color = MaterialTheme.colors.onBackground),
                    color = MaterialTheme.colors.onBackground,
                )
                if (showCount) {
                    // The label shows imageList.size against maxCount; with 2 images and maxCount
                    // 9 it reads "2/9".
                    Text(
                        text = "${imageList.size}/$maxCount",
                        modifier = Modifier.padding(start = 4.dp, top = 0.dp),
                        style = MaterialTheme.typography.caption,
                        color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.alpha.secondary),
                    )
                }
            }
        }

        // A subtitle made only of spaces still renders here, because this check uses isNotEmpty.
        if (subtitle.isNotEmpty()) {
            Text(
                text = subtitle,
                modifier = Modifier.padding(bottom = 6.dp),
                style = AppTheme.text.caption,
                color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.alpha.tertiary),
            )
        }

        // The outer column already applies contentPadding, so the grid itself gets none.
        AppImageAdder(
            imageList = imageList,
            options = options,
            customize = customize,
            onDeleteItem  = onDeleteItem,
            showAddButton = showAddButton,
            onEmptyClick = onEmptyClick,
            onImageItemReplace = onImageItemReplace,
            maxCount = maxCount,
            columnCount = columnCount,
            readOnly = readOnly,
            showIndex = showIndex,
            contentPadding = PaddingValues(0.dp),
            onPairSwap = onPairSwap,
        )

        // The footer uses isNotBlank instead, so a whitespace-only footer is hidden.
        if (footer.isNotBlank()) {
            Text(
                text = footer,
                modifier = Modifier.padding(top = 10.dp, start = 0.dp),
                style = AppTheme.text.caption,
                color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.alpha.quaternary),
            )
        }
    }
}
