/*
 * Renders a form row whose header shows a label and an arrow, with caller-supplied content below
 * it only while the row is expanded. The caller owns the collapse flag as a MutableState. Tapping
 * the header or the arrow flips that flag and then calls onToggleCollapse, so the callback sees
 * the new value. Because the flag is read during composition, the flip recomposes the row with the
 * matching arrow and content.
 */
package form

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.theme.AppTheme

/**
 * The caller must keep isCollapsed across recompositions, for example with remember as the sample
 * row does, because a state created anew on each call would lose every toggle. headerTextStyle
 * defaults to the form label style in onSurface at the theme's label alpha.
 */
@Composable
fun FormCollapsibleRow(
    modifier: Modifier = Modifier,
    isCollapsed: MutableState<Boolean>,
    name: String,
    headerPadding: PaddingValues = DecimalFormDefaults.contentPadding,
    headerTextStyle: TextStyle = AppTheme.typography.formLabel
        .copy(color = MaterialTheme.colors.onSurface)
        .copy(color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.contentAlpha.label)),
    collapsedRowContent: @Composable () -> Unit = FormCollapsibleRowLambdas.getCollapsedRowContent,
    onToggleCollapse: () -> Unit = {}
):Unit {
    // 切换收起状态并通知调用方
    val toggleCollapse = {
        isCollapsed.value = !isCollapsed.value
        onToggleCollapse()
    }
    // animateContentSize is on the outer column, so the height change is animated when the content
    // below the header is added or removed.
    Column(
        modifier = modifier.animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 头部行（始终显示，点击可收起/展开）
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = toggleCollapse)
                .background(MaterialTheme.colors.surface)
                .padding(headerPadding),
            horizontalArrangement = Arrangement.SpaceBetween, // 标签在左，图标在右
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 展示表单项标签（如"商品售卖"）
            Text(
                text = name,
                style = headerTextStyle
            )

            // 收起/展开箭头按钮
            Box(
                modifier = Modifier
                    .clickable(onClick = toggleCollapse)
                    .padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp) // 左侧间距16dp
            ) {
                // 根据收起状态显示不同箭头（展开时向上，收起时向下）
                Icon(
                    painter = if (isCollapsed.value) {
                        // When isCollapsed is true the content is hidden and the down arrow shows.
                        // Toggling to false swaps in the up arrow and shows the content in the
                        // same recomposition.
                        painterResource(id = DrawableRes.ic_keyboard_arrow_down) // 收起时显示"向下箭头"
                    } else {
                        painterResource(id = DrawableRes.ic_keyboard_arrow_up) // 展开时显示"向上箭头"
                    },
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    tint = AppTheme.colors.content.iconTint
                )
            }
        }

        // 收起内容区（仅当未收起时显示）
        if (!isCollapsed.value) {
            // With the default lambda nothing is emitted here, so an expanded row shows only its
            // header.
            collapsedRowContent()
        }
    }
}
