/*
 * Builds a family of transparent, outlined buttons that funnel into baseHollowButton, which
 * debounces the click and hands shape, border, colours and padding to UnboundedButton. The size
 * variants go through hollowButton, which picks the border and content colour from enabled and
 * lays the label out with textWithPlaceholder. The grey variants go through greyButtonWithContent,
 * which draws an onSurface-based border around a label that turns primary when selected.
 * blueHollowButton is a separate path with a fixed blue outline and its own debounced click.
 */
package app.button2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.button.UnboundedButton
import app.interaction.onClickAppDebounced
import app.interaction.onDebouncedClick
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import app.theme.appShapes

// horizontalPadding 作为圆角半径，verticalPadding 作为边框宽度
@Composable
fun greyButtonWithContent(
    enabled: Boolean,
    modifier: Modifier = Modifier,
    horizontalPadding: Dp = 4.dp,
    verticalPadding: Dp = 1.dp,
    contentPadding: PaddingValues = AppButtonDefaults.roundedSmall,
    content: @Composable RowScope.() -> Unit,
    label: String?,
    onClick: () -> Unit,
) {
    // Passed as backgroundColor, which baseHollowButton uses as the enabled content colour, so
    // enabled content is tinted plain onSurface.
    val textColor: Color = MaterialTheme.colors.onSurface
    // This becomes contentColor, which baseHollowButton applies as the disabled content colour,
    // dimming the content when enabled is false.
    val pressedTextColor: Color = textColor.copy(alpha = GreyAlphaRelatedToOnSurface.disabled)

    //border
    val border = BorderStroke(
        verticalPadding,
        MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.border)
    )

    // enabled is passed straight through, so unlike the hollowButton variants this button can
    // actually be disabled; label goes to onClickAppDebounced together with onClick.
    baseHollowButton(
        shape = RoundedCornerShape(horizontalPadding),
        contentPadding = contentPadding,
        enabled = enabled,
        border = border,
        onClick = onClick,
        label = label,
        modifier = modifier,
        backgroundColor = textColor,
        contentColor = pressedTextColor,
        content = content,
    )
}


/**
 * Full-width variant: fillMaxWidth is appended after the caller's modifier, and the large shape is
 * paired with the medium text style.
 */
@Composable
fun largeHollowButton(
    text: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = AppButtonDefaults.roundedLarge,
    enabled: Boolean = false,
    placeholder: String? = null,
    onClick: () -> Unit,
) {
    hollowButton(
        text = text,
        shape = appShapes.large,
        textStyle = AppTheme.text.medium,
        contentPadding = contentPadding,
        enabled = enabled,
        modifier = modifier.fillMaxWidth(),
        placeholder = placeholder,
        onClick = onClick,
    )
}

/**
 * Same as the large variant but without fillMaxWidth, so the button wraps its label; enabled
 * defaults to false, which gives a primary outline.
 */
@Composable
fun mediumHollowButton(
    text: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = AppButtonDefaults.roundedMedium,
    enabled: Boolean = false,
    placeholder: String? = null,
    onClick: () -> Unit,
) {
    hollowButton(
        text = text,
        shape = appShapes.medium,
        textStyle = AppTheme.text.medium,
        contentPadding = contentPadding,
        enabled = enabled,
        modifier = modifier,
        placeholder = placeholder,
        onClick = onClick,
    )
}

/**
 * Uses the theme's body2 typography instead of an app text style, together with the small shape
 * and padding.
 */
@Composable
fun smallHollowButton(
    text: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = AppButtonDefaults.roundedSmall,
    enabled: Boolean = false,
    placeholder: String? = null,
    onClick: () -> Unit,
) {
    hollowButton(
        text = text,
        shape = appShapes.small,
        textStyle = MaterialTheme.typography.body2,
        contentPadding = contentPadding,
        enabled = enabled,
        modifier = modifier,
        placeholder = placeholder,
        onClick = onClick,
    )
}

/**
 * The 1.dp border equals hollowButton's default, so only the shape, text style and padding differ
 * from the small variant.
 */
@Composable
fun xsHollowButton(
    text: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = AppButtonDefaults.roundedXSmall,
    enabled: Boolean = false,
    placeholder: String? = null,
    onClick: () -> Unit,
) {
    hollowButton(
        text = text,
        shape = AppButtonDefaults.shapeXSmall,
        textStyle = AppTheme.text.extraSmall,
        contentPadding = contentPadding,
        enabled = enabled,
        modifier = modifier,
        borderWidth = 1.dp,
        placeholder = placeholder,
        onClick = onClick,
    )
}

/**
 * Thinnest variant: a 0.5 dp border with the tiny shape, padding and text style.
 */
@Composable
fun xxsHollowButton(
    text: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = AppButtonDefaults.roundedTiny,
    enabled: Boolean = false,
    placeholder: String? = null,
    onClick: () -> Unit,
) {
    hollowButton(
        text = text,
        shape = AppButtonDefaults.shapeTiny,
        textStyle = AppTheme.text.tiny,
        contentPadding = contentPadding,
        enabled = enabled,
        modifier = modifier,
        borderWidth = 0.5.dp,
        placeholder = placeholder,
        onClick = onClick,
    )
}

/**
 * Grey outline button whose label turns primary when selected; enabled defaults to true here,
 * unlike the hollow size variants.
 */
@Composable
fun greyTextButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    selected: Boolean = false,
    contentPadding: PaddingValues = AppButtonDefaults.roundedSmall,
    placeholder: String? = null,
    onClick: () -> Unit,
) {
    // text serves both as the visible string and as the label handed to the debounced click
    // handler.
    greyButtonWithContent(
        enabled = enabled,
        modifier = modifier,
        contentPadding = contentPadding,
        label = text,
        onClick = onClick,
        content = {
            val textStyle = MaterialTheme.typography.body2

            textWithPlaceholder(
                text = text,
                placeholder = placeholder,
                textAlign = TextAlign.Center,
                style = textStyle.copy(
                    color = if (selected) {
                        MaterialTheme.colors.primary
                    } else {
                        // Unspecified leaves the colour unset, so Text falls back to
                        // LocalContentColor instead of forcing a colour from the style.
                        Color.Unspecified
                    }
                )
            )
        }
    )
}


/**
 * Same as greyTextButton but with extraSmall text and extra-small padding; corner radius and
 * border keep the 4 dp and 1 dp defaults.
 */
@Composable
fun greyTextButtonXs(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    selected: Boolean = false,
    contentPadding: PaddingValues = AppButtonDefaults.roundedXSmall,
    placeholder: String? = null,
    onClick: () -> Unit,
) {
    greyButtonWithContent(
        enabled = enabled,
        modifier = modifier,
        contentPadding = contentPadding,
        label = text,
        onClick = onClick,
        content = {
            val textStyle = AppTheme.text.extraSmall

            textWithPlaceholder(
                text = text,
                placeholder = placeholder,
                textAlign = TextAlign.Center,
                style = textStyle.copy(
                    color = if (selected) {
                        MaterialTheme.colors.primary
                    } else {
                        Color.Unspecified
                    }
                )
            )
        }
    )
}

/**
 * Tiny variant that also overrides the geometry: a 2 dp corner radius and a 0.5 dp border instead
 * of 4 dp and 1 dp.
 */
@Composable
fun greyTextButtonXxs(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    selected: Boolean = false,
    contentPadding: PaddingValues = AppButtonDefaults.roundedTiny,
    placeholder: String? = null,
    onClick: () -> Unit,
) {
    greyButtonWithContent(
        enabled = enabled,
        modifier = modifier,
        horizontalPadding = 2.dp,
        verticalPadding = 0.5.dp,
        contentPadding = contentPadding,
        label = text,
        onClick = onClick,
        content = {
            val textStyle = AppTheme.text.tiny

            textWithPlaceholder(
                text = text,
                placeholder = placeholder,
                textAlign = TextAlign.Center,
                style = textStyle.copy(
                    color = if (selected) {
                        MaterialTheme.colors.primary
                    } else {
                        Color.Unspecified
                    }
                )
            )
        }
    )
}


/**
 * 显示文本；若占位符文案 placeholder 非空，则用透明的占位符撑开尺寸，主文本居中显示在其上。
 */
@Composable
fun textWithPlaceholder(
    text: String,
    placeholder: String? = null,
    textAlign: TextAlign? = null,
    style: TextStyle,
) {
    // isNullOrEmpty treats an empty placeholder like null, so "" takes the plain path with no Box.
    if (placeholder.isNullOrEmpty()) {
        Text(
            text = text,
            textAlign = textAlign,
            style = style,
        )
    } else {
        // Box takes the size of its largest child, so with placeholder "00:00" and text "5" the
        // button stays as wide as "00:00"; a text longer than the placeholder still grows the Box.
        Box {
            //底下的占位符
            Text(
                text = placeholder,
                color = Color.Transparent,
                style = style,
            )

            // Declared after the placeholder, so it draws on top, and align(Center) centres it
            // within the placeholder's bounds.
            Text(
                //上面的实际文本
                text = text,
                modifier = Modifier.align(Alignment.Center),
                textAlign = textAlign,
                style = style,
            )
        }
    }
}


// backgroundColor 作为内容色，contentColor 作为禁用时的内容色，按钮背景始终透明
@Composable
fun baseHollowButton(
    shape: Shape,
    contentPadding: PaddingValues,
    enabled: Boolean,
    border: BorderStroke?,
    onClick: () -> Unit,
    label: String?,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Transparent,
    contentColor: Color = Color.Transparent,
    content: @Composable RowScope.() -> Unit,
) {

    // The debounced callback goes to the button itself, while clickModifier below attaches the same
    // debounced callback through a separate clickable. Both handlers are set, so a maintainer changing click
    // handling has to edit both paths.
    val onClickDebounced: () -> Unit = onClickAppDebounced(label, onClick = onClick)

    // Both background colours are transparent, so the fill never changes; only the content colour
    // switches between backgroundColor and contentColor as enabled changes.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        contentColor = backgroundColor,
        disabledBackgroundColor = Color.Transparent,
        disabledContentColor = contentColor,
    )

    // This clickable sits on the outer modifier; it follows enabled and uses the debounced callback.
    val clickModifier = modifier.clickable(
        indication = rememberRipple(),
        interactionSource = remember { MutableInteractionSource() },
        enabled = enabled,
        onClick = onClickDebounced
    )

    UnboundedButton(
        onClick = onClickDebounced,
        modifier = clickModifier,
        enabled = enabled,
        elevation = AppButtonDefaults.elevation,
        shape = shape,
        border = border,
        colors = colors,
        contentPadding = contentPadding,
        content = content,
    )
}

/**
 * enabled here only chooses colours; baseHollowButton always receives enabled = true, so these
 * buttons stay clickable and the disabled content colour is never shown.
 */
@Composable
private fun hollowButton(
    text: String,
    shape: Shape,
    textStyle: TextStyle,
    contentPadding: PaddingValues,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    borderWidth: Dp = 1.dp,
    placeholder: String? = null,
    onClick: () -> Unit,
) {

    // enabled 为 true 时使用带透明度的 onSurface 灰色，否则使用主色
    val bColor = if (enabled) {
        // With enabled true the border is onSurface at the secondary alpha; with the size
        // variants' default enabled = false it is the full primary colour.
        MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.secondary)
    } else {
        MaterialTheme.colors.primary
    }

    val border: BorderStroke = BorderStroke(
        width = borderWidth,
        color = bColor
    )

    // bColor is used as both the border colour and the content colour, so the label matches the
    // outline; contentColor keeps its transparent default, which only applies when disabled.
    baseHollowButton(
        shape = shape,
        contentPadding = contentPadding,
        enabled = true,
        border = border,
        onClick = onClick,
        label = text,
        modifier = modifier,
        backgroundColor = bColor,
        content = {
            textWithPlaceholder(
                text = text,
                placeholder = placeholder,
                textAlign = TextAlign.Center,
                style = textStyle,
            )
        }
    )
}


/**
 * Fixed-style blue outline button with 4 dp corners and a 1 dp blue border; it is always enabled.
 */
@Composable
private fun blueHollowButton(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues,
    content: @Composable RowScope.() -> Unit,
    onClick: () -> Unit,
) {
    val onClickDebounced = onDebouncedClick(onClick = onClick)
    // Enabled and disabled colours are identical, so the blue look never depends on state.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        contentColor = AppTheme.colors.blue.main,
        disabledBackgroundColor = Color.Transparent,
        disabledContentColor = AppTheme.colors.blue.main,
    )
    val clickModifier = modifier.clickable(
        indication = rememberRipple(),
        interactionSource = remember { MutableInteractionSource() },
        onClick = onClick
    )
    //border
    val borderStroke = BorderStroke(1.dp, AppTheme.colors.blue.main)
    UnboundedButton(
        onClick = onClickDebounced,
        modifier = clickModifier,
        enabled = true,
        elevation = AppButtonDefaults.elevation,
        shape = RoundedCornerShape(4.dp),
        border = borderStroke,
        colors = colors,
        contentPadding = contentPadding,
        content = content
    )
}

@Composable
fun blueXsHollowButton(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
    onClick: () -> Unit,
) {
    // Supplies the extra-small padding; shape and border stay the fixed ones from
    // blueHollowButton.
    blueHollowButton(
        modifier = modifier,
        contentPadding = AppButtonDefaults.roundedXSmall,
        content = content,
        onClick = onClick,
    )
}
