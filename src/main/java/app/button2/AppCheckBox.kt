/*
 * Draws checkbox icons in Compose, choosing a drawable from the checked flag and sizing it to
 * iconSize. The two AppCheckBox overloads wrap an icon in a centred, clickable Box that hands
 * every tap to onClicked. They do not keep checked state, so the caller must pass the new value
 * back in. The icon functions differ only in which drawables they pick and how they tint them.
 */
package app.button2

import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import app.interaction.clickableHuajia
import com.netease.huajia.R

/**
 * Uses the plain clickable modifier and passes tint through, so a checked box is drawn in the
 * caller's colour.
 */
@Composable
public fun AppCheckBox(
    checked: Boolean,
    iconPadding: PaddingValues,
    modifier: Modifier = Modifier,
    iconSize: Dp = AppSquareDimens.padding,
    tint: Color,
    onClicked: () -> Unit
) {
    // Padding comes after clickable, so the tap area includes iconPadding as well as the icon.
    Box(
        modifier = modifier
            .clickable(onClick = onClicked)
            .padding(iconPadding),
        contentAlignment = Alignment.Center
    ) {
        // Because tint is named, this calls the tintable AppCheckBoxIcon, where tinted keeps its
        // default of true.
        AppCheckBoxIcon(checked, iconSize = iconSize, tint = tint)
    }
}

/**
 * Routes taps through clickableHuajia with the label "AppCheckBox", an indication and an
 * interaction source, and draws the icon untinted.
 */
@Composable
fun AppCheckBox(
    checked: Boolean,
    iconPadding: PaddingValues,
    modifier: Modifier = Modifier,
    indication: Indication = LocalIndication.current,
    iconSize: Dp = AppSquareDimens.padding,
    onClicked: () -> Unit
) {
    // remember keeps one interaction source across recompositions instead of making a new one on
    // each pass.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier
            .clickableHuajia(
                "AppCheckBox",
                indication = indication,
                interactionSource = interactionSource,
                onClick = onClicked
            )
            .padding(iconPadding),
        contentAlignment = Alignment.Center
    ) {
        // With no tint argument, this calls the untinted AppCheckBoxIcon overload.
        AppCheckBoxIcon(
            checked = checked,
            iconSize = iconSize
        )
    }
}

@Composable
fun AppCheckBoxWhiteBorderIcon(
    checked: Boolean,
    modifier: Modifier = Modifier,
    iconSize: Dp = AppSquareDimens.padding
) {
    val icon = painterResource(
        id = when {
            checked -> R.drawable.ic_checkbox_white_border_checked
            else -> R.drawable.ic_checkbox_white_border_unchecked
        }
    )

    // Color.Unspecified draws the drawable in its own colours, and the description reads, for
    // example, "Checked is true".
    Icon(icon, "Checked is $checked", modifier.size(iconSize), Color.Unspecified)
}

@Composable
fun AppCheckBoxOnPicture(
    checked: Boolean,
    modifier: Modifier = Modifier,
    iconSize: Dp = AppSquareDimens.padding
) {
    val icon = painterResource(
        id = when {
            // Uses the same checked drawable as AppCheckBoxIcon; only the unchecked image is
            // specific to pictures.
            checked -> R.drawable.ic_checkbox_checked
            else -> R.drawable.ic_checkbox_on_picture_unchecked
        }
    )

    Icon(icon, "Checked is $checked", modifier.size(iconSize), Color.Unspecified)
}

@Composable
fun AppCheckBoxIcon(
    checked: Boolean,
    modifier: Modifier = Modifier,
    iconSize: Dp = AppSquareDimens.padding
) {
    val icon = painterResource(
        id = when {
            checked -> R.drawable.ic_checkbox_checked
            else -> R.drawable.ic_checkbox_unchecked
        }
    )

    Icon(icon, "Checked is $checked", modifier.size(iconSize), Color.Unspecified)
}

@Composable
fun AppCheckBoxIcon(
    checked: Boolean,
    modifier: Modifier = Modifier,
    tinted: Boolean = true,
    iconSize: Dp = AppSquareDimens.padding,
    tint: Color
) {
    // With tinted set to false, the disabled drawable is shown whatever checked is.
    val icon = painterResource(id = if (tinted)
        when {
            checked -> R.drawable.ic_checkbox_checked_tintable
            else -> R.drawable.ic_checkbox_unchecked
        } else R.drawable.ic_checkbox_disabled)

    Icon(
        painter = icon,
        contentDescription = "Checked is $checked",
        modifier = modifier.size(iconSize),
        tint = if (checked) tint else Color.Unspecified
    )
}
