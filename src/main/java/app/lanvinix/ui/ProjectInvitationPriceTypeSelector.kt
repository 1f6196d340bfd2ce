/*
 * Renders a project invitation's price-type options as a vertical stack of bordered cards and
 * reports which one the user taps. The public selector turns each option's value into a PriceType,
 * works out from the two enable flags whether the option is usable and which hint goes with it,
 * and passes that to the private item card. The caller owns the selection: it passes the current
 * option in and receives taps through onOptionClicked. A tap on a disabled option shows a toast
 * and never reaches the callback.
 */
package app.lanvinix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.projects.model.ProjectConfigOption
import app.common.showToast
import compose.withAlpha
import app.interaction.clickableHuajia
import app.theme.AppTheme
import app.order.status.PriceType
import app.order.status.isDemanderPriced
import app.json.JsonHelper
import app.res2.DrawableRes
import app.lanvinix.res.AppString as StringResources

@Composable
fun ProjectInvitationPriceTypeSelector(
    list: List<ProjectConfigOption>?,
    option: ProjectConfigOption?,
    showIcon: Boolean,
    demanderEnabled: Boolean,
    artistEnabled: Boolean,
    modifier: Modifier = Modifier,
    onOptionClicked: (ProjectConfigOption) -> Unit,
) {
    // A null or empty list draws nothing at all, not even an empty Column.
    if (list.isNullOrEmpty()) {
        return
    }
    val context = LocalContext.current
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        modifier = modifier
    ) {
        list.forEach {
            // The option value is parsed with Moshi into a PriceType, and the result is nullable.
            // A null type is handled by the branches below as enabled with no hint.
            val priceType = JsonHelper.fromString(it.value, PriceType::class.java, false, JsonHelper.defaultMoshi)
            // The hint is non-null exactly when the flag for that type is false, so it also serves
            // as the "disabled" marker for the click handler below.
            val disableHint =
                when (priceType) {
                    PriceType.DEMANDER_PRICED -> {
                        if (demanderEnabled) {
                            null
                        } else {
                            context.getString(StringResources.demanderPricedDisabledHint)
                        }
                    }
                    PriceType.ARTIST_PRICED_IN_BUYER_RANGE -> {
                        if (artistEnabled) {
                            null
                        } else {
                            context.getString(StringResources.artistPricedDisabledHint)
                        }
                    }
                    null -> null
                }
            // This stays in step with disableHint: enabled is false only where a hint exists. For
            // example, DEMANDER_PRICED with demanderEnabled = false gives the demander hint and
            // enabled = false, so the card is greyed and tagged, and a tap shows the toast.
            val enabled =
                when (priceType) {
                    PriceType.DEMANDER_PRICED -> {
                        demanderEnabled
                    }
                    PriceType.ARTIST_PRICED_IN_BUYER_RANGE -> {
                        artistEnabled
                    }
                    null -> true
                }
            // Selection compares raw value strings, so a null current option leaves every card
            // unselected.
            val selected = option?.value == it.value
            // The card stays clickable even when disabled, and this lambda decides between the
            // toast and the callback.
            ProjectInvitationPriceTypeItem(it, selected, enabled, showIcon) {
                if (disableHint != null) {
                    showToast(context, disableHint)
                } else {
                    onOptionClicked(it)
                }
            }
        }
    }
}

@Composable
private fun ProjectInvitationPriceTypeItem(
    option: ProjectConfigOption,
    isSelected: Boolean,
    isEnabled: Boolean,
    showIcon: Boolean,
    onClick: () -> Unit,
) {
    // Both border and background use itemShape so their corners line up. Because clickable comes
    // before padding, the whole card including its padding responds to taps.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        modifier =
            Modifier
                .fillMaxWidth()
                .border(
                    width = 0.5.dp,
                    color =
                        if (isSelected) {
                            // A selected card gets a primary border at 35% alpha and a primary
                            // tint at 4% alpha. Other cards use the divider line and the plain
                            // background.
                            MaterialTheme.colorScheme.primary.withAlpha(0.35f)
                        } else {
                            AppTheme.colors.line.divider
                        },
                    shape = itemShape,
                )
                .background(
                    color =
                        if (isSelected) {
                            MaterialTheme.colorScheme.primary.withAlpha(0.04f)
                        } else {
                            AppTheme.colors.background
                        },
                    shape = itemShape,
                )
                .clickableHuajia("") { onClick() }
                .padding(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = option.title,
                style = AppTheme.text.body,
                color =
                    if (!isEnabled) {
                        MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.disabled)
                    } else if (isSelected) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
            )
            // Tag marking an option that cannot be chosen
            if (!isEnabled) {
                Text(
                    text = stringResource(StringResources.disabledLabel),
                    modifier =
                        Modifier
                            .padding(start = 4.dp)
                            .background(AppTheme.colors.background, RoundedCornerShape(4.dp))
                            .padding(horizontal = 4.dp, vertical = 1.dp),
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.disabled),
                    style = AppTheme.text.small,
                )
            }
            // Here the type is looked up by matching the enum's id against the raw value, giving
            // null when no id matches. The badge appears only when showIcon is true and the type
            // is demander priced.
            val priceType = PriceType.values().firstOrNull { it.id == option.value }
            if (priceType.isDemanderPriced() && showIcon) {
                Icon(
                    painter = painterResource(DrawableRes.demanderPricedBadge),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 4.dp),
                    tint = Color.Unspecified,
                )
            }
        }
        // The description line is skipped when it is null or blank.
        option.description?.let { description ->
            if (description.isNotBlank()) {
                Text(
                    text = description,
                    style = AppTheme.text.caption,
                    color =
                        if (!isEnabled) {
                            MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.disabled)
                        } else if (isSelected) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            // An enabled, unselected description is drawn at secondary alpha,
                            // which is dimmer than the title above it.
                            MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.secondary)
                        },
                )
            }
        }
        // The warning row appears only on the selected card, and only when the alert text is
        // non-empty.
        option.alert?.text?.takeIf { it.isNotEmpty() && isSelected } ?.let {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painter = painterResource(DrawableRes.alertIcon),
                    contentDescription = "",
                    modifier = Modifier.size(10.dp),
                    tint = AppTheme.colors.warning.main,
                )
                Text(text = it, style = AppTheme.text.caption, color = AppTheme.colors.warning.main, modifier = Modifier.padding(start = 2.dp))
            }
        }
    }
}

/**
 * This single shape is shared by every card for both border and background.
 */
private val itemShape = RoundedCornerShape(4.dp)
