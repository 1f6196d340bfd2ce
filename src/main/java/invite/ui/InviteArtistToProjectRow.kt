/*
 * Renders a project-invite action row whose label and button layout depend on whether inviting is
 * open, whether a timed reopen exists, and whether prefill mode is on. The public composable lays
 * out the row twice inside a Box. An invisible pass reports, through onTextLayout, whether the
 * main label overflows, and that result is stored in remembered state. The visible pass then hides
 * the prefill button's text when the label overflowed, so the icon alone remains.
 * InviteArtistToProjectRowBase picks between one full-width button and a two-button row, while
 * RowContent and AppSecondaryButtonText build the button contents.
 */
package invite.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import app.button2.AppButton
import app.button2.AppSecondaryButton
import app.text.TimeFormatter as TimeFormat
import com.netease.huajia.R.drawable as Drawables
import com.netease.huajia.R.string as InviteStrings
import app.theme.AppTheme

/**
 * Padding for the single full-width button layout; the two-button row uses its own
 * rowButtonPadding instead.
 */
private val contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp)

@Composable
fun InviteArtistToProjectRow(
    projectInviteSetting: ProjectInviteSetting,
    customText: String?,
    isOpen: Boolean = projectInviteSetting.open ?: false,
    isPrefillChecked: Boolean = isOpen,
    onInviteBtnClicked: () -> Unit,
    onPrefillingBtnClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Seconds are multiplied by 1000 into milliseconds, so 90 becomes 90000; a null timestamp
    // leaves timedTsText null, and RowContent then falls back to the plain closed text.
    val timedTsText = projectInviteSetting.timedTsSeconds?.let {
        TimeFormat.formatFullDateTime(
            tsMillis = it * 1000,
            hideLeadingZero = false,
        )
    }
    // Passed on as hasTimedTs; it only affects the label when inviting is closed and timedTsText
    // is also non-null.
    val showReopenButton = projectInviteSetting.hasTimedTsSeconds
    Box(
        modifier = modifier,
    ) {
        // Holds the overflow flag from the invisible pass. It starts false, so the first frame
        // shows the prefill text, and a true result recomposes the visible pass without it.
        var isChecked by remember {
            mutableStateOf(false)
        }
        // Invisible pass: records whether the label overflows, so the visible pass can drop the prefill label
        InviteArtistToProjectRowBase(
            isOpen = isOpen,
            customText = customText,
            hasTimedTs = showReopenButton,
            timedText = timedTsText,
            onInviteBtnClicked = onInviteBtnClicked,
            onPrefillingBtnClicked = onPrefillingBtnClicked,
            showPrefillButton = true,
            isPrefillChecked = isPrefillChecked,
            onPrefillChanged = { isChecked = it.hasVisualOverflow },
            modifier = Modifier.alpha(0f),
        )
        // This pass gets no onPrefillChanged callback, so its own layout never writes to
        // isChecked; as the later Box child it is drawn above the invisible one.
        InviteArtistToProjectRowBase(
            isOpen = isOpen,
            customText = customText,
            hasTimedTs = showReopenButton,
            timedText = timedTsText,
            onInviteBtnClicked = onInviteBtnClicked,
            onPrefillingBtnClicked = onPrefillingBtnClicked,
            showPrefillButton = !isChecked,
            isPrefillChecked = isPrefillChecked,
        )
    }
}

@Composable
private fun RowContent(
    isOpen: Boolean,
    hasTimedTs: Boolean,
    timedText: String?,
    customText: String?,
    onTextLayout: ((TextLayoutResult) -> Unit)?,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Open rows use onPrimary; closed rows use onSurface at 38% alpha, and the same tint
        // colours both the icon and the text.
        val tint = if (isOpen) {
            MaterialTheme.colors.onPrimary
        } else {
            MaterialTheme.colors.onSurface.copy(alpha = 0.38f)
        }
        // The closed-state icon appears only when inviting is not open.
        if (!isOpen) {
            Icon(
                painter = painterResource(Drawables.ic_invite_closed),
                contentDescription = null,
                tint = tint,
            )
        }
        // Open rows show customText, or the default invite string when it is null or empty. Closed
        // rows show the timed text, a narrow no-break space and the suffix, but only when both
        // hasTimedTs and timedText hold; otherwise they show the closed string.
        val text = if (isOpen) {
            if (customText.isNullOrEmpty()) stringResource(InviteStrings.invite_artist) else customText
        } else {
            if (hasTimedTs && timedText != null) {
                timedText + "\u202f" + stringResource(InviteStrings.timed_open_suffix)
            } else {
                stringResource(InviteStrings.invite_closed)
            }
        }
        // Limited to one line with an ellipsis, so onTextLayout's hasVisualOverflow is true
        // exactly when the label got clipped.
        Text(
            text = text,
            modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = tint,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            onTextLayout = onTextLayout,
            style = AppTheme.text.button,
        )
    }
}

@Composable
private fun InviteArtistToProjectRowBase(
    isOpen: Boolean,
    customText: String?,
    hasTimedTs: Boolean,
    timedText: String?,
    onInviteBtnClicked: () -> Unit,
    onPrefillingBtnClicked: () -> Unit,
    showPrefillButton: Boolean,
    isPrefillChecked: Boolean = false,
    onPrefillChanged: ((TextLayoutResult) -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Wrapped as a lambda so both layout branches can place the same label content.
    val content = @Composable {
        RowContent(
            isOpen = isOpen,
            hasTimedTs = hasTimedTs,
            timedText = timedText,
            customText = customText,
            onTextLayout = onPrefillChanged,
        )
    }
    val rowButtonPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
    // In prefill-checked mode only one full-width button calling onInviteBtnClicked is shown, so
    // showPrefillButton has no effect here.
    if (isPrefillChecked) {
        AppButton(
            shape = MaterialTheme.shapes.large,
            modifier = modifier.fillMaxWidth(),
            contentPadding = contentPadding,
            onClick = onInviteBtnClicked,
        ) {
            content()
        }
    } else {
        // IntrinsicSize.Min height together with fillMaxHeight on both buttons makes them share
        // the taller button's height.
        Row(
            modifier = modifier.height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // weight(1f) gives the invite button the width left over after the prefill button is
            // measured at its natural size.
            AppSecondaryButton(
                onClick = onInviteBtnClicked,
                modifier = Modifier.fillMaxHeight().weight(1f),
                contentPadding = rowButtonPadding,
            ) {
                content()
            }
            AppButton(
                shape = MaterialTheme.shapes.large,
                modifier = Modifier.fillMaxHeight(),
                contentPadding = rowButtonPadding,
                onClick = onPrefillingBtnClicked,
            ) {
                AppSecondaryButtonText(
                    showPrefillButton = showPrefillButton,
                    customText = customText,
                )
            }
        }
    }
}

@Composable
private fun AppSecondaryButtonText(
    showPrefillButton: Boolean,
    customText: String?,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(Drawables.ic_prefill),
            contentDescription = null,
            tint = MaterialTheme.colors.onPrimary,
        )
        // The icon is always drawn and the text only when showPrefillButton is true; the text also
        // prefers customText and falls back to the prefill string.
        if (showPrefillButton) {
            val text = if (customText.isNullOrEmpty()) stringResource(InviteStrings.prefill_invitation) else customText
            Text(
                text = text,
                modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.button,
            )
        }
    }
}
