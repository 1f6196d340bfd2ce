/*
 * Shows a bottom-sheet dialog where the user picks how to invite an artist to a project, then
 * reports the chosen mode and whether to save a draft. The public entry point hosts DialogContent,
 * which keeps the selected InviteMode in one MutableState. That state is shared by the scrolling
 * method list, which writes it on tap, and the confirm button, which reads it to pick its label,
 * enabled flag and click action. Availability comes from the payload's ProjectInvitePreference,
 * except that demanders count every selected method as available and never see tips or the
 * unavailable tag.
 */
package app.invite.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import com.netease.huajia.R
import app.common.showToast
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar as BottomSheetDialogTitle
import app.image.Avatar
import app.status2.ProjectSourceType
import app.text2.UserName
import app.theme.AppTheme
import compose.withAlpha
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.core.model.user.CommissionTargetTypeItem
import com.netease.huajia.project_invite.model.InvitationPreferencePayload
import com.netease.huajia.settings_base.model.ProjectInvitePreference

/**
 * Renders nothing while payload is null. Otherwise it wraps DialogContent in a BottomSheetDialog
 * whose visibility follows showSelectDialog. onConfirmClicked receives the chosen mode and a
 * Boolean that is true only on the save-draft path.
 */
@Composable
fun ProjectInvitationMethodSelectDialog(
    showSelectDialog: Boolean,
    setShouldShowToFalse: () -> Unit,
    selectableMethods: List<InviteMode>,
    isInvitingFromRecruit: Boolean,
    artistToInvite: BasicUser,
    payload: InvitationPreferencePayload?,
    isFromDemander: Boolean,
    commissionTargetTypes: List<CommissionTargetTypeItem>?,
    onConfirmClicked: (InviteMode, Boolean) -> Unit,
) {
    payload ?: return
    BottomSheetDialog(
        show = showSelectDialog,
        onDismiss = { if (!isInvitingFromRecruit) setShouldShowToFalse() },
    ) {
        DialogContent(
            selectableMethods = selectableMethods,
            user = artistToInvite,
            payload = payload,
            isFromDemander = isFromDemander,
            commissionTargetTypes = commissionTargetTypes,
            setShouldShowToFalse = setShouldShowToFalse,
            onConfirmClicked = onConfirmClicked,
        )
    }
}

/**
 * Works out the availability and tip visibility shared by the bottom bar and the list, then lays
 * out the title, the scrolling method list and the confirm button in a scaffold.
 */
@Composable
private fun DialogContent(
    selectableMethods: List<InviteMode>,
    user: BasicUser,
    payload: InvitationPreferencePayload,
    isFromDemander: Boolean,
    commissionTargetTypes: List<CommissionTargetTypeItem>?,
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: (InviteMode, Boolean) -> Unit,
) {
    val context = LocalContext.current
    // The initial selection is TARGETED only when it is offered; otherwise nothing is selected.
    // For example, [PRICE_LIST, EXIST_PROJECT] starts with null, which leaves the confirm button
    // disabled until the user taps an item. Because remember has no keys, a later change to
    // selectableMethods does not reset this choice.
    val selectedMethod = remember {
        mutableStateOf(selectableMethods.firstOrNull { it == InviteMode.TARGETED })
    }
    val preference = payload.projectInvitePreference
    // Demanders always count as available once a method is selected, so the confirm button sends
    // a confirm for them.
    val selectedMethodAvailable = selectedMethod.value?.let { isFromDemander || it.isMethodAvailable(preference) } == true
    val tips = preference.tip
    // The tip shows when the user is on the whitelist, or when a TARGETED or PRICE_LIST selection
    // is unavailable, and never for demanders. For example, an unavailable PRICE_LIST gives true
    // for a non-demander, while EXIST_PROJECT gives true only through whitelistHasMe.
    val shouldShowTip = (preference.whitelistHasMe == true || when (selectedMethod.value) {
        InviteMode.TARGETED, InviteMode.PRICE_LIST -> !selectedMethodAvailable
        InviteMode.EXIST_PROJECT -> false
        null -> false
    }) && !isFromDemander
    BottomSheetDialogScaffold(
        topBar = {
            BottomSheetDialogTitle(
                title = if (isFromDemander) {
                    stringResource(R.string.invite_project_select_dialog_title_demander_invite)
                } else {
                    stringResource(R.string.invite_project_select_dialog_title)
                },
                onClose = setShouldShowToFalse,
            )
        },
        bottomBar = {
            DialogConfirmButton(
                payload = payload,
                showTip = shouldShowTip,
                tips = tips,
                selectedMethodAvailable = selectedMethodAvailable,
                onConfirm = onConfirmClicked,
                context = context,
                selectedMethod = selectedMethod,
            )
        },
    ) {
        MethodList(
            list = selectableMethods,
            showTip = shouldShowTip,
            isFromDemander = isFromDemander,
            preference = preference,
            user = user,
            list1 = commissionTargetTypes,
            selectedMethod = selectedMethod,
        )
    }
}

@Composable
private fun DialogConfirmButton(
    payload: InvitationPreferencePayload,
    showTip: Boolean,
    tips: String?,
    selectedMethodAvailable: Boolean,
    onConfirm: (InviteMode, Boolean) -> Unit,
    context: Context,
    selectedMethod: MutableState<InviteMode?>,
) {
    Column {
        val canSaveDraft = payload.canISaveDraft
        val buttonModifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
        if (showTip) {
            TipBlock(text = tips)
        }
        // TARGETED and PRICE_LIST fall back to the save-draft label when unavailable;
        // EXIST_PROJECT and no selection fall back to the continue label.
        val text = when (selectedMethod.value) {
            InviteMode.TARGETED, InviteMode.PRICE_LIST -> if (selectedMethodAvailable) {
                R.string.invite_project_select_dialog_confirm
            } else {
                R.string.invite_project_select_dialog_save_draft
            }
            InviteMode.EXIST_PROJECT -> if (selectedMethodAvailable) {
                R.string.invite_project_select_dialog_confirm
            } else {
                R.string.invite_project_select_dialog_continue
            }
            null -> if (selectedMethodAvailable) {
                R.string.invite_project_select_dialog_confirm
            } else {
                R.string.invite_project_select_dialog_continue
            }
        }
        val label = stringResource(text)
        // TARGETED and PRICE_LIST stay clickable even when unavailable, so the click can save a
        // draft or show a toast. EXIST_PROJECT and no selection are clickable only when available.
        val enabled = when (selectedMethod.value) {
            InviteMode.TARGETED, InviteMode.PRICE_LIST -> true
            InviteMode.EXIST_PROJECT -> selectedMethodAvailable
            null -> selectedMethodAvailable
        }
        // selectedMethodAvailable is passed as the enabled argument, so onMethodClick branches on
        // availability, not on the button's enabled state.
        AppButtonLarge(
            text = label,
            modifier = buttonModifier,
            enabled = enabled,
            onClick = {
                onMethodClick(
                    enabled = selectedMethodAvailable,
                    selectedMethod = selectedMethod,
                    canSaveDraft = canSaveDraft,
                    context = context,
                    onConfirmClicked = onConfirm,
                )
            },
        )
    }
}

/**
 * Turns a confirm click into a callback or a toast. Nothing happens if no method is selected.
 */
private fun onMethodClick(
    enabled: Boolean,
    selectedMethod: MutableState<InviteMode?>,
    canSaveDraft: Boolean,
    context: Context,
    onConfirmClicked: (InviteMode, Boolean) -> Unit,
) {
    val method = selectedMethod.value ?: return
    when (method) {
        // An available method confirms with false. An unavailable one saves a draft with true when
        // the payload allows drafts, and otherwise only shows the disabled-preference toast.
        InviteMode.TARGETED, InviteMode.PRICE_LIST -> {
            if (enabled) {
                onConfirmClicked(method, false)
            } else if (canSaveDraft) {
                onConfirmClicked(method, true)
            } else {
                context.showToast(context.getString(R.string.invitation_preference_disable))
            }
        }
        // Confirms without checking availability; the button's enabled rule above keeps an
        // unavailable EXIST_PROJECT from reaching here.
        InviteMode.EXIST_PROJECT -> onConfirmClicked(method, false)
    }
}

/**
 * Builds the scrolling body: a header naming the artist, one card per offered mode, and the
 * space-holding tip.
 */
@Composable
private fun ColumnScope.MethodList(
    list: List<InviteMode>,
    showTip: Boolean,
    isFromDemander: Boolean,
    preference: ProjectInvitePreference,
    user: BasicUser,
    list1: List<CommissionTargetTypeItem>?,
    selectedMethod: MutableState<InviteMode?>,
) {
    // weight with fill = false lets the column shrink to its content, but it caps the column to
    // the room the scaffold's bars leave. Taller content then scrolls.
    Column(
        modifier = Modifier
            .weight(1f, fill = false)
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .verticalScroll(rememberScrollState()),
    ) {
        Row(
            modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val headerStyle = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            )
            // Demanders see the artist first, followed by the demander description. Everyone else
            // sees prefix, artist, then description.
            if (isFromDemander) {
                // Weighting the artist row without fill lets a long name ellipsize, which keeps
                // the trailing description text on screen.
                ArtistInfoRow(user = user, modifier = Modifier.weight(1f, fill = false))
                Text(
                    text = stringResource(R.string.invitation_preference_invite_project_description_demander),
                    modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    style = headerStyle,
                )
            } else {
                Text(
                    text = stringResource(R.string.invitation_preference_invite_project_prefix),
                    style = headerStyle,
                )
                ArtistInfoRow(user = user, modifier = Modifier.weight(1f, fill = false))
                Text(
                    text = stringResource(R.string.invitation_preference_invite_project_description),
                    modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    style = headerStyle,
                )
            }
        }
        // Cards follow the order of list. Each card rereads the shared selection, so a tap
        // restyles both the newly selected card and the previously selected one.
        for (item in list) {
            val label = commissionLabel(item, list1)
            val showUnavailableTag = !isFromDemander && !item.isMethodAvailable(preference)
            val selected = item == selectedMethod.value
            InvitationMethodItem(
                method = item,
                label = label,
                selected = selected,
                showUnavailableTag = showUnavailableTag,
                modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
            ) {
                selectMethod(item, selectedMethod)
            }
        }
        // The bottom padding gives this empty Spacer a 16dp height, which separates the last card
        // from the tip area.
        Spacer(Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 16.dp))
        // The placeholder is drawn only when the real tip is not shown in the bottom bar. This
        // keeps the list's height steady whether or not the tip appears.
        if (!isFromDemander && !showTip) {
            // Drawn fully transparent, so it only takes up the tip's space
            TipBlock(text = preference.tip, alpha = 0f)
        }
    }
}

/**
 * Maps the mode to its ProjectSourceType and returns the usingTips of the first matching entry. It
 * returns null when the list is null or has no match, and that null hides the card's divider and
 * tip row.
 */
private fun commissionLabel(item: InviteMode, list1: List<CommissionTargetTypeItem>?): String? {
    list1 ?: return null
    val type = when (item) {
        InviteMode.TARGETED -> ProjectSourceType.TARGET
        InviteMode.PRICE_LIST -> ProjectSourceType.PRICE_LIST
        InviteMode.EXIST_PROJECT -> ProjectSourceType.EXIST_PROJECT
    }
    return list1.find { it.type == type }?.usingTips
}

/**
 * Writing the shared state recomposes every reader, which updates the card borders, the tip and
 * the confirm button together.
 */
private fun selectMethod(
    item: InviteMode,
    selectedMethod: MutableState<InviteMode?>,
) {
    selectedMethod.value = item
}

/**
 * Each mode reads canInvite from its own section of the preference; EXIST_PROJECT maps to
 * normalProject.
 */
private fun InviteMode.isMethodAvailable(invitationPreference: ProjectInvitePreference): Boolean {
    return when (this) {
        InviteMode.TARGETED -> invitationPreference.targetedInvitationProject.canInvite
        InviteMode.PRICE_LIST -> invitationPreference.priceListInvitationProject.canInvite
        InviteMode.EXIST_PROJECT -> invitationPreference.normalProject.canInvite
    }
}

/**
 * Shows a 16dp avatar with its frame next to the user's name, which is cut to one line with an
 * ellipsis.
 */
@Composable
private fun ArtistInfoRow(
    user: BasicUser,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(
            url = user.avatar,
            size = 16.dp,
            spacePadding = PaddingValues(start = 4.dp, end = 4.dp),
            frameBackgroundUrl = user.avatarFrame,
        )
        UserName(
            user = user,
            color = MaterialTheme.colors.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = AppTheme.text.body2,
        )
    }
}

/**
 * Draws the tip as a tinted rounded box. alpha is 1 for a visible tip and 0 for the space-holding
 * copy in the list.
 */
@Composable
private fun TipBlock(text: String?, alpha: Float = 1f) {
    // Null or blank text draws nothing. In that case showTip can be true and still leave no
    // visible tip.
    if (text == null || text.isBlank()) return
    // The outer padding comes before alpha and stays as margin. alpha precedes the background, so
    // at 0 both the tinted box and the text vanish, while the layout space remains.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp)
            .alpha(alpha)
            .background(MaterialTheme.colors.primary.withAlpha(0.04f), RoundedCornerShape(4.dp))
            .padding(8.dp),
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.caption,
    )
}

/**
 * Draws one selectable card. Selection switches the border, title and description to the primary
 * color, shows a highlight image, and swaps the corner icon.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun InvitationMethodItem(
    method: InviteMode,
    label: String?,
    selected: Boolean,
    showUnavailableTag: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(8.dp)
    // clip comes before clickable, so the press ripple stays inside the rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(MaterialTheme.colors.surface, shape)
            .border(
                width = 0.5.dp,
                color = if (selected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.withAlpha(0.12f),
                shape = shape,
            )
            .clickable(onClick = onClick),
    ) {
        // matchParentSize stretches the highlight behind the Row without taking part in the Box's
        // size, so selecting a card does not change its height.
        if (selected) {
            Image(
                painter = painterResource(R.drawable.hjc_bg_support_flash),
                contentDescription = "",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(12.dp),
            ) {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    MethodLabelContent(method = method, selected = selected, showUnavailableTag = showUnavailableTag)
                }
                Text(
                    text = stringResource(method.descriptionResId),
                    modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                    color = if (selected) {
                        MaterialTheme.colors.primary
                    } else {
                        MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
                    },
                    style = AppTheme.text.caption,
                )
                // A null or empty label skips both the divider and the tip row, so a card without
                // commission tips keeps its compact height.
                if (!label.isNullOrEmpty()) {
                    Spacer(
                        Modifier
                            .padding(top = 10.dp)
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .background(
                                if (selected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface.withAlpha(0.12f),
                            ),
                    )
                    Row(
                        modifier = Modifier.padding(top = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.hjc_ic_tips),
                            contentDescription = "",
                            tint = Color.Unspecified,
                        )
                        Text(
                            text = label,
                            modifier = Modifier.padding(start = 4.dp),
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                            style = AppTheme.text.caption,
                        )
                    }
                }
            }
            // Aligned to the bottom of the row, so the icon sits in the card's lower corner
            // whatever the text height.
            Icon(
                painter = painterResource(if (selected) method.selectedIconResId else method.unselectedIconResId),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Bottom),
                tint = Color.Unspecified,
            )
        }
    }
}

/**
 * Lays out the mode's title and, when needed, an unavailable tag in a FlowRow, so the tag wraps to
 * a new line beside a long title instead of squeezing it.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun FlowRowScope.MethodLabelContent(
    method: InviteMode,
    selected: Boolean,
    showUnavailableTag: Boolean,
) {
    val title = stringResource(method.titleResId)
    Text(
        text = title,
        modifier = Modifier.align(Alignment.CenterVertically),
        color = if (selected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
        style = AppTheme.text.body2,
    )
    // The tag's background and text switch to primary tints when the card is selected, so it stays
    // readable over the highlight image.
    if (showUnavailableTag) {
        val tag = stringResource(R.string.invite_method_unavailable_tag)
        val tagBackground = if (selected) {
            MaterialTheme.colors.primary.withAlpha(0.15f)
        } else {
            MaterialTheme.colors.onSurface.withAlpha(0.06f)
        }
        Text(
            text = tag,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .background(tagBackground, RoundedCornerShape(4.dp))
                .padding(horizontal = 4.dp, vertical = 1.dp),
            color = if (selected) {
                MaterialTheme.colors.primary
            } else {
                MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
            },
            style = AppTheme.text.overline,
        )
    }
}
