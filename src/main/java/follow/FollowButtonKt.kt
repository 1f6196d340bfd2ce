/*
 * Maps nullable follow states to button states and draws a rounded follow button in two sizes. The
 * conversion functions pick a FollowButtonStatus. FollowButtonMedium and FollowButtonSmall read
 * the label, icon, colour and brushes from that status. They pass these, with their own sizes and
 * paddings, to the private FollowButtonContent, which builds the modifier chain and lays out icon
 * and label. A null status composes nothing, and only the small button runs its click after a
 * login check.
 */
package follow

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.layout.MeasureViewSize
import app.status2.FollowStatus
import app.repository2.LoginManager
import app.theme.AppTheme

/**
 * Null gives null, and each constant maps to the button state of the same name, so MUTUAL_FOLLOWED
 * never comes out of this function.
 */
fun FollowStatus?.toFollowStatus(): FollowButtonStatus? {
    if (this == null) return null
    return when (this) {
        FollowStatus.UNFOLLOWED -> FollowButtonStatus.UNFOLLOWED
        FollowStatus.FOLLOWED -> FollowButtonStatus.FOLLOWED
        FollowStatus.SPECIAL_FOLLOWED -> FollowButtonStatus.SPECIAL_FOLLOWED
    }
}

/**
 * Only the isMyFan branch differs: FOLLOWED with isMyFan true gives MUTUAL_FOLLOWED, while with
 * false it goes through toFollowStatus and stays FOLLOWED; null gives null in both branches.
 */
fun FollowStatus?.toFollowStatusForFan(isMyFan: Boolean): FollowButtonStatus? {
    return if (isMyFan) {
        if (this == null) return null
        when (this) {
            FollowStatus.UNFOLLOWED -> FollowButtonStatus.UNFOLLOWED
            FollowStatus.FOLLOWED -> FollowButtonStatus.MUTUAL_FOLLOWED
            FollowStatus.SPECIAL_FOLLOWED -> FollowButtonStatus.SPECIAL_FOLLOWED
        }
    } else {
        this.toFollowStatus()
    }
}

/**
 * SPECIAL_FOLLOWED collapses into FOLLOWED, leaving callers two visible states plus null.
 */
fun FollowStatus?.toSimpleFollowStatus(): FollowButtonStatus? {
    return when (this) {
        FollowStatus.FOLLOWED -> FollowButtonStatus.FOLLOWED
        FollowStatus.SPECIAL_FOLLOWED -> FollowButtonStatus.FOLLOWED
        FollowStatus.UNFOLLOWED -> FollowButtonStatus.UNFOLLOWED
        null -> null
    }
}

/**
 * The when is exhaustive with no else, so adding a FollowButtonStatus value forces a new branch
 * here; only UNFOLLOWED returns true.
 */
fun isUnfollowed(currentFollowStatus: FollowButtonStatus): Boolean {
    return when (currentFollowStatus) {
        FollowButtonStatus.UNFOLLOWED -> true
        FollowButtonStatus.FOLLOWED -> false
        FollowButtonStatus.SPECIAL_FOLLOWED -> false
        FollowButtonStatus.MUTUAL_FOLLOWED -> false
    }
}

@Composable
fun FollowButtonMedium(
    status: FollowButtonStatus?,
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
) {
    // A null status returns before any UI is emitted, so the caller's modifier takes no space at
    // all.
    status ?: return
    val text = stringResource(status.textRes)
    val textStyle = AppTheme.text.body2
        .copy(
            color = status.contentColor(),
        )

    // Unlike the small variant, onClicked is passed straight through with no login check.
    FollowButtonContent(
        text = text,
        textStyle = textStyle,
        iconRes = status.iconRes,
        iconSize = 16.dp,
        spacing = 2.dp,
        borderBrush = status.borderBrush(),
        border = 1.dp,
        backgroundBrush = status.backgroundBrush(),
        contentPadding = PaddingValues(
            horizontal = 7.5.dp,
            vertical = 6.dp,
        ),
        modifier = modifier,
        onClick = onClicked,
    )
}

@Composable
fun FollowButtonSmall(
    status: FollowButtonStatus?,
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
) {
    status ?: return
    val text = stringResource(status.textRes)
    val textStyle = AppTheme.text.caption
        .copy(
            color = status.contentColor(),
        )

    FollowButtonContent(
        text = text,
        textStyle = textStyle,
        iconRes = status.iconRes,
        iconSize = 12.dp,
        spacing = 1.dp,
        borderBrush = status.borderBrush(),
        border = 0.5.dp,
        backgroundBrush = status.backgroundBrush(),
        contentPadding = PaddingValues(
            horizontal = 4.5.dp,
            vertical = 3.dp,
        ),
        modifier = modifier,
        // The click is skipped when LoginManager intercepts it
        onClick = remember(onClicked) {
            {
                // onClicked runs only when redirectToLoginIfNeeded returns false; remember keyed
                // on onClicked keeps the same wrapper until a different onClicked is passed.
                if (!LoginManager.redirectToLoginIfNeeded()) {
                    onClicked()
                }
            }
        },
    )
}

@Composable
private fun FollowButtonContent(
    text: String,
    textStyle: TextStyle,
    @DrawableRes iconRes: Int,
    iconSize: Dp,
    spacing: Dp,
    borderBrush: Brush?,
    border: Dp?,
    backgroundBrush: Brush?,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Clip comes first in the chain so whatever later modifiers draw stays inside the 4dp rounded
    // corners.
    val shape = RoundedCornerShape(4.dp)
    val clickableModifier = modifier
        .clip(shape)
        .clickableHuajia(label = text, debounceMillis = 0L, onClick = onClick)
    // The border is added only when both brush and width are non-null; if either is null the
    // button has no border.
    val borderModifier =
        if (borderBrush != null && border != null) {
            clickableModifier.border(width = border, brush = borderBrush, shape = shape)
        } else {
            clickableModifier
        }
    // Background sits after border in the chain, so the border modifier draws it as its content
    // and then paints the outline on top; a null brush leaves the button transparent.
    val backgroundModifier =
        backgroundBrush
            ?.let { borderModifier.background(brush = it) } ?: borderModifier

    // Padding is applied after the background, so the padded area is filled by the background and
    // still inside the clickable area.
    Row(
        modifier = backgroundModifier.padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterHorizontally),
    ) {
        // The inner row is at least as wide as the icon, the spacing and the measured empty text in this style
        MeasureViewSize({
            Text(
                text = "",
                style = textStyle,
            )
        }) { measuredSize ->
            Row(
                modifier = Modifier.widthIn(min = iconSize + spacing + measuredSize.width),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterHorizontally),
            ) {
                // A null contentDescription leaves the icon out of accessibility, and
                // Color.Unspecified keeps the drawable's own colours instead of tinting them.
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.width(iconSize),
                    tint = Color.Unspecified,
                )
                // Uses the same textStyle as the measured empty Text, so the minimum width from
                // that measurement fits this label's style.
                Text(
                    text = text,
                    style = textStyle,
                )
            }
        }
    }
}
