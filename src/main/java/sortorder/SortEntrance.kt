/*
 * Shows a clickable sort icon whose drawable and tint change with isSelected: primary when
 * selected, otherwise onSurface at the theme's secondary text alpha.
 */
package sortorder

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.theme.AppTheme

@Composable
fun SortEntrance(
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    trailingModifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
    enabled: Boolean = true,
    onClicked: () -> Unit,
) {
    // Because clickable comes before padding, the touch area includes contentPadding.
    // trailingModifier comes after padding, so it applies only to the inner area around the icon.
    Box(
        modifier
            .clickable(enabled = enabled, onClick = onClicked)
            .padding(contentPadding)
            .then(trailingModifier),
        contentAlignment = Alignment.Center
    ) {
        // The alpha copy applies only to the onSurface branch. The selected branch uses primary
        // unchanged.
        Icon(
            painter = painterResource(if (isSelected) R.drawable.ic_sort_selected else R.drawable.ic_sort_unselected),
            contentDescription = null,
            tint = if (isSelected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface
                .copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        )
    }
}
