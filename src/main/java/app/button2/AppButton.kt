package app.button2

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.interaction.labeledOnClick
import app.interaction.onClickAppDebounced
import app.button.LoadingButton
import app.button.UnboundedButton
import app.theme.AppTheme
import androidx.compose.material.RippleConfiguration

/**
 * Presents a large button that fills the available width.
 *
 * @param text The text label displayed in the center of the button.
 * @param modifier Modifiers for the Button layout.
 * @param enabled Controls the enabled state of the button.
 * @param isLoading Whether the button is in the loading state.
 * @param contentPadding The spacing values to apply internally between the container and the
 *   content.
 * @param placeholder Invisible text that reserves the content size; [text] is centered over it.
 * @param onClick Will be called when the user clicks the button.
 */
@Composable
fun AppButtonLarge(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    contentPadding: PaddingValues = AppButtonDefaults.roundedLarge,
    placeholder: String? = null,
    onClick: () -> Unit,
) {
    // fillMaxWidth is added after the caller's modifier, so padding given by the caller reduces
    // the filled width instead of being applied outside it.
    AppLoadingButton(
        text = text,
        shape = MaterialTheme.shapes.large,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        isLoading = isLoading,
        contentPadding = contentPadding,
        placeholder = placeholder,
        textStyle = AppTheme.text.button,
        onClick = onClick,
    )
}

/**
 * Presents a medium button.
 *
 * @param text The text label displayed in the center of the button.
 * @param modifier Modifiers for the Button layout.
 * @param enabled Controls the enabled state of the button.
 * @param isLoading Whether the button is in the loading state.
 * @param contentPadding The spacing values to apply internally between the container and the
 *   content.
 * @param placeholder Invisible text that reserves the content size; [text] is centered over it.
 * @param largerRipple Whether to use [AppButtonDefaults.minWidth] as the minimum width.
 * @param onClick Will be called when the user clicks the button.
 */
@Composable
fun AppButtonMedium(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    contentPadding: PaddingValues = AppButtonDefaults.roundedMedium,
    placeholder: String? = null,
    largerRipple: Boolean = false,
    onClick: () -> Unit,
) {
    AppLoadingButton(
        text = text,
        shape = MaterialTheme.shapes.medium,
        modifier =
            if (largerRipple) {
                // requiredSizeIn ignores incoming constraints, so when the parent allows less
                // width the button still measures at least minRippleButtonSize and can overflow
                // the parent.
                modifier.requiredSizeIn(minWidth = AppButtonDefaults.minWidth)
            } else {
                modifier
            },
        enabled = enabled,
        isLoading = isLoading,
        contentPadding = contentPadding,
        placeholder = placeholder,
        textStyle = AppTheme.text.button,
        onClick = onClick,
    )
}

/**
 * Presents a small button.
 *
 * @param text The text label displayed in the center of the button.
 * @param modifier Modifiers for the Button layout.
 * @param enabled Controls the enabled state of the button.
 * @param isLoading Whether the button is in the loading state.
 * @param contentPadding The spacing values to apply internally between the container and the
 *   content.
 * @param placeholder Invisible text that reserves the content size; [text] is centered over it.
 * @param onClick Will be called when the user clicks the button.
 */
@Composable
fun AppButtonSmall(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    contentPadding: PaddingValues = AppButtonDefaults.roundedSmall,
    placeholder: String? = null,
    onClick: () -> Unit,
) {
    AppLoadingButton(
        text = text,
        shape = MaterialTheme.shapes.small,
        modifier = modifier,
        enabled = enabled,
        isLoading = isLoading,
        contentPadding = contentPadding,
        placeholder = placeholder,
        textStyle = AppTheme.text.button,
        onClick = onClick,
    )
}

/**
 * Presents an extra small button.
 *
 * @param text The text label displayed in the center of the button.
 * @param modifier Modifiers for the Button layout.
 * @param enabled Controls the enabled state of the button.
 * @param isLoading Whether the button is in the loading state.
 * @param contentPadding The spacing values to apply internally between the container and the
 *   content.
 * @param placeholder Invisible text that reserves the content size; [text] is centered over it.
 * @param fixedMinWidth Whether to use minimum size :[AppButtonDefaults.XX_SMALL_BUTTON_SIZE] for
 *   button if actual width is smaller than it.
 * @param onClick Will be called when the user clicks the button.
 */
@Composable
fun AppButtonXS(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    contentPadding: PaddingValues = AppButtonDefaults.roundedXSmall,
    placeholder: String? = null,
    fixedMinWidth: Boolean = false,
    onClick: () -> Unit,
) {
    AppLoadingButton(
        text = text,
        shape = MaterialTheme.shapes.small,
        modifier =
            modifier.run {
                // run makes the receiver the caller's modifier, so the minimum width is appended
                // after any modifiers the caller passed.
                if (fixedMinWidth) {
                    // requiredSizeIn(minWidth) only raises the width up to XX_SMALL_BUTTON_SIZE,
                    // even past parent constraints; a button that is already wider keeps its own
                    // width.
                    requiredSizeIn(minWidth = AppButtonDefaults.XX_SMALL_BUTTON_SIZE)
                } else {
                    this
                }
            },
        enabled = enabled,
        isLoading = isLoading,
        contentPadding = contentPadding,
        placeholder = placeholder,
        textStyle = AppTheme.text.button,
        onClick = onClick,
    )
}

/**
 * Presents an extra small button, with grey style.
 *
 * @param text The text label displayed in the center of the button.
 * @param modifier Modifiers for the Button layout.
 * @param enabled Controls the enabled state of the button.
 * @param contentPadding The spacing values to apply internally between the container and the
 *   content.
 * @param placeholder Invisible text that reserves the content size; [text] is centered over it.
 * @param fixedMinWidth Whether to use minimum size :[AppButtonDefaults.XX_SMALL_BUTTON_SIZE] for
 *   button if actual width is smaller than it.
 * @param onClick Will be called when the user clicks the button.
 */
@Composable
fun AppButtonXSGrey(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentPadding: PaddingValues = AppButtonDefaults.roundedXSmall,
    placeholder: String? = null,
    fixedMinWidth: Boolean = false,
    onClick: () -> Unit,
) {
    AppButtonGreyBase(
        text = text,
        shape = MaterialTheme.shapes.small,
        modifier =
            modifier.run {
                if (fixedMinWidth) {
                    requiredSizeIn(minWidth = AppButtonDefaults.XX_SMALL_BUTTON_SIZE)
                } else {
                    this
                }
            },
        enabled = enabled,
        contentPadding = contentPadding,
        placeholder = placeholder,
        textStyle = AppTheme.text.button,
        onClick = onClick,
    )
}

/**
 * Presents an extra extra extra small button.
 *
 * @param text The text label displayed in the center of the button.
 * @param modifier Modifiers for the Button layout.
 * @param enabled Controls the enabled state of the button.
 * @param isLoading Whether the button is in the loading state.
 * @param contentPadding The spacing values to apply internally between the container and the
 *   content.
 * @param placeholder Invisible text that reserves the content size; [text] is centered over it.
 * @param onClick Will be called when the user clicks the button.
 */
@Composable
fun AppButtonXXXS(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    contentPadding: PaddingValues = AppButtonDefaults.roundedMini,
    placeholder: String? = null,
    onClick: () -> Unit,
) {
    AppLoadingButton(
        text = text,
        shape = RoundedCornerShape(2.dp),
        modifier = modifier,
        enabled = enabled,
        isLoading = isLoading,
        contentPadding = contentPadding,
        placeholder = placeholder,
        textStyle = AppTheme.text.button,
        onClick = onClick,
    )
}

/**
 * This overload turns text and placeholder into row content and forwards everything to the
 * overload that takes content.
 */
@Composable
private fun AppLoadingButton(
    text: String,
    shape: Shape,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    contentPadding: PaddingValues,
    placeholder: String? = null,
    textStyle: TextStyle,
    onClick: () -> Unit,
) {
    // The text is forwarded both for display and as the click label, so the displayed string also
    // serves as the click handler's label.
    AppLoadingButton(
        shape = shape,
        modifier = modifier,
        enabled = enabled,
        isLoading = isLoading,
        contentPadding = contentPadding,
        onClick = onClick,
        text = text,
        content = {
            TextWithPlaceholder(placeholder = placeholder, text = text, textStyle = textStyle)
        },
    )
}

/**
 * This overload takes arbitrary row content, and text is used only to label the click handler.
 */
@Composable
private fun AppLoadingButton(
    shape: Shape,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    contentPadding: PaddingValues,
    onClick: () -> Unit,
    text: String,
    content: @Composable RowScope.() -> Unit,
) {
    // The labeled click handler is created once here and handed to LoadingButton; whatever
    // LoadingButton passes back as actualOnClick is what AppButton receives, and AppButton wraps
    // that again with onClickAppDebounced.
    val skipClickGate = labeledOnClick(text, onClick)
    LoadingButton(
        loading = isLoading,
        contentPadding = contentPadding,
        onClick = skipClickGate,
        content =
            content,
        button = { actualOnClick, buttonContent ->
            AppButton(
                shape = shape,
                modifier = modifier,
                enabled = enabled,
                contentPadding = PaddingValues(0.dp),
                onClick = actualOnClick,
                content = buttonContent,
            )
        },
    )
}

@Composable
private fun AppButtonGreyBase(
    text: String,
    shape: Shape,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentPadding: PaddingValues,
    placeholder: String? = null,
    textStyle: TextStyle,
    onClick: () -> Unit,
) {
    // The grey button goes straight to UnboundedButton, so it has no loading state, no labeled
    // click wrapper and no debounce, unlike the buttons built through AppLoadingButton.
    UnboundedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        elevation = AppButtonDefaults.elevation,
        shape = shape,
        colors =
            ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                contentColor = MaterialTheme.colors.onSurface,
                disabledBackgroundColor = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                disabledContentColor =
                    MaterialTheme.colors.onSurface
                        .copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                        .compositeOver(MaterialTheme.colors.surface),
            ),
        contentPadding = contentPadding,
    ) {
        // Text is not given an explicit colour here, so it is meant to take the contentColor set
        // above.
        TextWithPlaceholder(placeholder = placeholder,
            text = text,
            textStyle = textStyle)
    }
}

/**
 * Shows [text]. When [placeholder] is not empty, it is laid out invisibly to reserve the size and
 * [text] is centered over it.
 */
@Composable
private fun TextWithPlaceholder(
    placeholder: String?,
    text: String,
    textStyle: TextStyle,
) {
    // A null and an empty placeholder are treated the same: no Box is added and the text is laid
    // out alone.
    if (placeholder.isNullOrEmpty()) {
        Text(
            text = text,
            style = textStyle,
        )
    } else {
        Box {
            // The transparent placeholder text still takes part in layout, so the Box is sized to
            // the larger of placeholder and text. For example, a placeholder of "Loading…" keeps
            // the button from shrinking when text is "OK".
            Text(
                text = placeholder,
                color = Color.Transparent,
                style = textStyle,
            )
            // The visible text is centered over the placeholder, so a shorter label does not hug
            // the start edge of the reserved space.
            Text(
                text = text,
                modifier = Modifier.align(Alignment.Center),
                style = textStyle,
            )
        }
    }
}

// The elevation parameter is not applied; the button always uses AppButtonDefaults.elevation.
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AppButton(
    shape: Shape,
    modifier: Modifier = Modifier,
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    enabled: Boolean = true,
    contentPadding: PaddingValues,
    onClick: () -> Unit,
    label: String? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // The interaction source is remembered so that the pressed state survives recomposition; a
    // fresh source on each recomposition would lose the current press.
    val interactionSource = remember { MutableInteractionSource() }
    // Pressed state is read as Compose state, so a press or release recomposes the button and
    // swaps the background colour.
    val isPressed by interactionSource.collectIsPressedAsState()
    // The ripple configuration is provided around the button so that it and its content pick up
    // the app ripple rather than the theme default.
    CompositionLocalProvider(
        LocalRippleConfiguration provides RippleConfiguration(),
    ) {
        // The label is passed through to onClickAppDebounced, but AppLoadingButton never sets it,
        // so buttons built by this file reach here with a null label.
        val actualOnClick = onClickAppDebounced(label, onClick = onClick)
        // elevation is fixed to AppButtonDefaults.elevation, so the elevation parameter of this
        // function has no effect.
        UnboundedButton(
            onClick = actualOnClick,
            modifier = modifier,
            enabled = enabled,
            interactionSource = interactionSource,
            elevation = AppButtonDefaults.elevation,
            shape = shape,
            colors =
                ButtonDefaults.buttonColors(
                    backgroundColor =
                        if (isPressed) {
                            // The brand pressed colour replaces primary only while a press is
                            // active; the ripple is drawn on top of it.
                            MaterialTheme.colors.primaryVariant
                        } else {
                            MaterialTheme.colors.primary
                        },
                    contentColor = MaterialTheme.colors.onPrimary,
                    disabledBackgroundColor = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                    disabledContentColor =
                        MaterialTheme.colors.onSurface
                            .copy(alpha = AppTheme.textAlphaOnBackground.disabled)
                            .compositeOver(MaterialTheme.colors.surface),
                ),
            contentPadding = contentPadding,
            content = content,
        )
    }
}
