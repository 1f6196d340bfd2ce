/*
 * Renders an artwork authorization scope card in Compose: a fixed heading, then a bordered panel
 * holding an optional title, an optional subtitle from the detail object and a two-column table of
 * its detail entries, then an optional permission hint panel. ArtworkAuthorizationScopeBlock turns
 * each detail entry into a title and content pair and hands the list to the private
 * DetailInfoTable, which draws the rows separated by thin divider lines. Each section after the
 * heading is skipped when its data is null, blank or empty, so a null detail and a blank title
 * leave an empty bordered panel under the heading.
 */
package calverex

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.products.model.ArtworkAuthorizationScopeDetail
import compose.padding
import compose.withAlpha
import resources.R
import app.theme.AppTheme

@Composable
fun ArtworkAuthorizationScopeBlock(
    title: String?,
    detail: ArtworkAuthorizationScopeDetail?,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    permissionEditable: Boolean? = null,
    showPermissionFooter: Boolean = false,
) {
    // Shared by the scope panel and the permission footer so both panels get the same corners,
    // fill and outline.
    val scopeCorner = RoundedCornerShape(4.dp)
    val chipBg = MaterialTheme.colorScheme.l().withAlpha(0.05f)
    val outlineColor = MaterialTheme.colorScheme.l().withAlpha(0.1f)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.n())
            .padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "稿件授权范围",
            color = MaterialTheme.colorScheme.i(),
            style = AppTheme.text.heading,
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp)
                .background(chipBg, scopeCorner)
                .border(0.6.dp, outlineColor, scopeCorner)
                .padding(12)
        ) {
            // isNullOrBlank smart-casts title to a non-null String inside the branch, and a title
            // made only of spaces is treated as absent.
            if (!title.isNullOrBlank()) {
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.l(),
                    style = AppTheme.text.heading,
                )
            }

            val sub = detail?.subTitle
            if (!sub.isNullOrBlank()) {
                Text(
                    text = sub,
                    modifier = Modifier.padding(top = 4.dp),
                    color = MaterialTheme.colorScheme.i().withAlpha(AppTheme.alphas.onBackground),
                    style = AppTheme.text.body,
                )
            }

            val items = detail?.details
            if (!items.isNullOrEmpty()) {
                // Keyed on items, so the pairs are rebuilt only when the details list changes by
                // equality; on recompositions with an equal list the mapped list is reused rather
                // than remapped.
                val rows by remember(items) { mutableStateOf(items.map { it.title to it.content }) }
                DetailInfoTable(rows, modifier = Modifier.padding(top = 8.dp))
            }
        }

        // Both flags must be set: showPermissionFooter with a null permissionEditable shows
        // nothing, and permissionEditable is ignored while the footer is off.
        if (showPermissionFooter && permissionEditable != null) {
            Spacer(Modifier.height(12.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(chipBg, scopeCorner)
                    .border(0.6.dp, outlineColor, scopeCorner)
                    .padding(12)
            ) {
                val permissionText = if (permissionEditable) {
                    stringResource(R.string.permission_hint_editable)
                } else {
                    stringResource(R.string.permission_hint_not_editable)
                }
                // The hint is a plain concatenation of the prefix resource and the chosen state
                // text, so any spacing between them has to come from the resources themselves.
                val hint = stringResource(R.string.permission_hint_prefix) + permissionText
                Text(
                    text = hint,
                    color = MaterialTheme.colorScheme.i().withAlpha(AppTheme.alphas.onBackground),
                    style = AppTheme.text.body,
                )
            }
        }
    }
}

/**
 * Draws the pairs as rows of a bordered table, with the title taking 30% and the content 70% of
 * the width left after the vertical divider; borderWidth sets the outline, the vertical divider
 * and the row separators alike.
 */
@Composable
private fun DetailInfoTable(
    items: List<Pair<String, String>>,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(4.dp),
    borderWidth: Dp = 0.6.dp,
) {
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.n(), shape)
            .border(width = borderWidth, color = AppTheme.colors.divider.regular, shape = shape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        items.forEachIndexed { index, (title, content) ->
            Column {
                // IntrinsicSize.Min gives the row the height of its tallest cell, which lets the
                // fillMaxHeight divider span the whole row when one side wraps onto more lines.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = title,
                        modifier = Modifier
                            .weight(0.30f)
                            .padding(horizontal = 10.dp, vertical = 12.dp),
                        color = MaterialTheme.colorScheme.i(),
                        style = AppTheme.text.body,
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(borderWidth)
                            .background(AppTheme.colors.divider.regular)
                    )
                    Text(
                        text = content,
                        modifier = Modifier
                            .weight(0.70f)
                            .padding(horizontal = 10.dp, vertical = 12.dp),
                        color = MaterialTheme.colorScheme.i(),
                        style = AppTheme.text.body,
                    )
                }
                // Separators go only between rows: with three items lastIndex is 2, so lines
                // follow indexes 0 and 1 and the outer border closes the last row.
                if (index != items.lastIndex) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(borderWidth)
                            .background(AppTheme.colors.divider.regular)
                    )
                }
            }
        }
    }
}
