/*
 * Builds top app bars in Compose. AppBar draws a Material Surface around a full-width padded Box.
 * AppTopBar fills that Box with an optional navigation slot at the start, a centered title, and an
 * optional actions slot at the end. AppCommonTopAppBar feeds a string title and a back or close
 * icon into AppTopBar. AppTopBar measures both side slots in pixels and pads the title by the
 * wider one, so the padding updates only after a layout pass has reported the sizes.
 */
package appbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import compose.DimensionExt
import app.button2.AppCloseIcon
import app.button2.AppIconButtonPaddings
import app.button2.AppUpIcon
import insets.appBarWindowInsets
import app.theme.AppTheme
import kotlin.math.max

/**
 * The Surface supplies the colour, content colour, shape and elevation. The inner Box starts each
 * child at center-start unless the child sets its own alignment in BoxScope.
 */
@Composable
fun AppBar(
    containerColor: Color,
    contentColor: Color,
    tonalElevation: Dp,
    contentPadding: PaddingValues,
    shape: Shape,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    Surface(
        modifier = modifier,
        shape = shape,
        color = containerColor,
        contentColor = contentColor,
        elevation = tonalElevation
    ) {
        // contentModifier is applied before the padding, so window insets passed in by AppTopBar
        // sit outside contentPadding.
        Box(
            modifier = contentModifier
                .fillMaxWidth()
                .padding(contentPadding),
            contentAlignment = Alignment.CenterStart
        ) {
            content()
        }
    }
}


/**
 * The icon is always shown because navigationIcon cannot be null here. A null onNavigationClick
 * makes the icon's click do nothing. An empty title still renders an empty Text.
 */
@Composable
fun AppCommonTopAppBar(
    modifier: Modifier = Modifier,
    title: String = "",
    navigationIcon: NavigationIcon = NavigationIcon.BACK,
    onNavigationClick: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    elevation: Dp = 0.dp,
    containerColor: Color = MaterialTheme.colors.surface,
    showDivider: Boolean = false
) {
    AppTopBar(
        title = {
            AppTopBarDefaultTitle(title, Modifier.Companion)
        },
        modifier = modifier,
        navigationIcon = {
            val startPaddings = if (showDivider) {
                AppIconButtonPaddings.startPadding
            } else {
                AppIconButtonPaddings.endPadding
            }
            when (navigationIcon) {
                NavigationIcon.BACK -> AppUpIcon(
                    Modifier.Companion,
                    startPaddings,
                ) {
                    onNavigationClick?.invoke()
                }

                NavigationIcon.CLOSE -> AppCloseIcon(
                    Modifier.Companion,
                    startPaddings,
                ) {
                    onNavigationClick?.invoke()
                }
            }
        },
        actions = actions,

        elevation = elevation,
        containerColor = containerColor,
    )
}


/**
 * The navigation and actions slots are optional. When actionsPaddingEnabled is true,
 * appBarWindowInsets is added to the content modifier.
 */
@Composable
fun AppTopBar(
    title: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: (@Composable RowScope.() -> Unit)? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
    containerColor: Color = MaterialTheme.colors.surface,
    contentColor: Color = contentColorFor(containerColor),
    contentPadding: PaddingValues = AppBarDimens.paddingSmall,
    titleVerticalPadding: Dp = 10.dp,
    elevation: Dp = 0.dp,
    actionsPaddingEnabled: Boolean = false,
) {
    AppBar(
        containerColor = containerColor,
        contentColor = contentColor,
        tonalElevation = elevation,
        contentPadding = contentPadding,
        shape = RectangleShape,
        modifier = modifier,
        contentModifier = if (actionsPaddingEnabled) {
            Modifier.appBarWindowInsets()
        } else {
            Modifier
        },
        content = {
            var navigationWidth by remember { mutableIntStateOf(0) }
            if (navigationIcon != null) {
                // The size arrives in pixels and is converted to dp through DimensionExt.px2DpInt
                // when titlePadding is computed.
                Row(modifier = Modifier.onSizeChanged {
                    navigationWidth = it.width
                }) {
                    navigationIcon()
                }
            }

            var actionsWidth by remember { mutableIntStateOf(0) }

            // Pad the title on both sides by the wider side slot so it stays centered
            val titlePadding = if (navigationIcon != null && actions != null) {
                // For example, with a navigation slot 48 px wide and actions 96 px wide, both
                // sides get the dp value for 96 px. This keeps the title's box symmetric around
                // the bar's center.
                DimensionExt.px2DpInt(max(navigationWidth, actionsWidth))
            } else if (navigationIcon != null) {
                DimensionExt.px2DpInt(navigationWidth)
            } else if (actions != null) {
                DimensionExt.px2DpInt(actionsWidth)
            } else {
                0.dp
            }

            Row(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        horizontal = titlePadding,
                        vertical = titleVerticalPadding,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The row is aligned to the center of the Box. The side padding limits its width,
                // so a long default title ellipsizes instead of running under the icons.
                title()
            }

            if (actions != null) {
                // Declared after the title, so it is drawn above the title if they overlap. Its
                // width updates actionsWidth, which changes the title's padding on the next
                // composition.
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .onSizeChanged {
                            actionsWidth = it.width
                        },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    actions()
                }
            }
        }
    )
}


/**
 * Renders a single line in the theme's subtitle1 style, with an ellipsis when the title is too
 * long.
 */
@Composable
fun AppTopBarDefaultTitle(title: String, modifier: Modifier = Modifier) {
    Text(
        text = title,
        modifier = modifier,
        style = AppTheme.text.subtitle1,
        color = AppTheme.colors.onSurface,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}
