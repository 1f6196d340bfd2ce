/*
 * Shows a bottom sheet where the user picks one of three message notification preferences for a
 * scene, previews its effect, and then confirms or cancels. MessageNotifyPreferencesDialog wraps
 * DialogContent in BottomSheetDialog. DialogContent keeps the current choice in a remembered
 * state: OptionBlock rows write to it through selectPreference, and the two example blocks read it
 * to decide which preview text to show. The confirm button passes the value to the caller through
 * notifyConfirmed. The cancel button and a sheet dismissal both call setShouldShowToFalse, but
 * confirming does not close the sheet, so the caller must hide it.
 */
package settings.notify.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonDefaults
import app.button2.AppButton
import app.dialog.BottomSheetDialog
import app.dialog.DialogDimensions
import com.netease.huajia.R
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.settings.model.MessageNotifyPreferences
import com.netease.huajia.settings.model.MessageNotifyScene
import settings.notify.res.NotifyIcons

/**
 * Shared horizontal inset for the prompt, option rows and example blocks, also reused as the gap
 * above the examples.
 */
private val ContentPadding = 16.dp

/**
 * This is the only place the selection changes; writing the state recomposes the rows and the
 * example texts.
 */
private fun selectPreference(
    selected: MutableState<MessageNotifyPreferences>,
    preference: MessageNotifyPreferences
) {
    selected.value = preference
}

/**
 * Reads the state when the button is clicked, so the caller gets the latest choice rather than the
 * value from composition time.
 */
private fun notifyConfirmed(
    onConfirmClicked: (MessageNotifyPreferences) -> Unit,
    selected: MutableState<MessageNotifyPreferences>
) {
    onConfirmClicked(selected.value)
}

@Composable
private fun DialogContent(
    scene: MessageNotifyScene,
    preferences: MessageNotifyPreferences?,
    onConfirmClicked: (MessageNotifyPreferences) -> Unit,
    setShouldShowToFalse: () -> Unit,
) {
    // List order sets the row order and the default choice (All).
    val options = listOf(
        MessageNotifyPreferences.All,
        MessageNotifyPreferences.Follows,
        MessageNotifyPreferences.Close,
    )
    // Without a stored preference the first option is preselected
    val selected = remember {
        // remember has no key, so the state is set up once for as long as this content stays in
        // composition; if the parent later passes a different preferences value, the shown choice
        // does not reset.
        mutableStateOf(preferences ?: options.first())
    }

    // The fixed-height button row sits below the inner column, and the inner column's weight gives
    // it the space that is left, so only the prompt, options and examples scroll.
    Column(
        modifier = Modifier
            .padding(top = 16.dp, bottom = DialogDimensions.bottomSpacing)
            .height(IntrinsicSize.Min),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The prompt is built from scene.desc, so one dialog serves every scene.
            Text(
                text = "哪些人${scene.desc}会有提醒",
                modifier = Modifier.padding(start = ContentPadding),
                style = AppTheme.text.body2,
                color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 16.dp, 0.dp, 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Rows are matched by id rather than by equality; an Unknown preference leaves
                // every row unchecked unless its id equals one of the options' ids.
                options.forEach { pref ->
                    val visible = selected.value.id == pref.id
                    OptionBlock(
                        visible = visible,
                        onClick = { selectPreference(selected, pref) },
                        preferences = pref
                    )
                }
            }

            Spacer(Modifier.height(ContentPadding))

            // A null text hides the block, so each choice shows a different set: All shows only
            // this unread-count example, Follows shows both examples, Close shows only the red-dot
            // example, and Unknown shows neither.
            NotifyWithUnreadCount(
                text = when (selected.value) {
                    MessageNotifyPreferences.All -> "所有人${scene.desc}，都会有未读数字提醒"
                    MessageNotifyPreferences.Follows -> "我关注的人${scene.desc}，将会有未读数字提醒"
                    MessageNotifyPreferences.Close -> null
                    is MessageNotifyPreferences.Unknown -> null
                },
            )

            // This is the counterpart of the block above, for people whose messages only get a red
            // dot.
            NotifyWithoutUnreadCount(
                text = when (selected.value) {
                    MessageNotifyPreferences.All -> null
                    MessageNotifyPreferences.Follows -> "未关注的人${scene.desc}，仅有红点标记"
                    MessageNotifyPreferences.Close -> "所有人${scene.desc}，都仅有红点标记"
                    is MessageNotifyPreferences.Unknown -> null
                },
            )
        }

        FilledWeakSpacer()

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The cancel button does the same thing as dismissing the sheet, and it does not
            // report the current selection.
            AppButton(
                modifier = Modifier
                    .weight(1f)
                    .padding(0.dp, 0.dp, 16.dp, 0.dp),
                onClick = setShouldShowToFalse,
                shape = MaterialTheme.shapes.medium,
                contentPadding = AppButtonDefaults.roundedLarge,
                content = MessageNotifyPreferencesDialogSingletons.secondaryButtonLambda,
            )

            // Only this button reports the selection; any change made before cancelling is
            // dropped.
            AppButton(
                modifier = Modifier.weight(1f),
                onClick = { notifyConfirmed(onConfirmClicked, selected) },
                shape = MaterialTheme.shapes.medium,
                contentPadding = AppButtonDefaults.roundedLarge,
                content = MessageNotifyPreferencesDialogSingletons.buttonLambda,
            )
        }
    }
}

/**
 * Public entry point. visible drives the sheet's show flag, and the caller owns that flag through
 * setShouldShowToFalse, which both dismissal paths call.
 */
@Composable
fun MessageNotifyPreferencesDialog(
    visible: Boolean,
    scene: MessageNotifyScene,
    preferences: MessageNotifyPreferences?,
    onConfirmClicked: (MessageNotifyPreferences) -> Unit,
    setShouldShowToFalse: () -> Unit,
) {
    BottomSheetDialog(
        show = visible,
        onDismiss = setShouldShowToFalse,
    ) {
        DialogContent(
            scene = scene,
            preferences = preferences,
            onConfirmClicked = onConfirmClicked,
            setShouldShowToFalse = setShouldShowToFalse,
        )
    }
}

/**
 * Renders a caption above a rounded preview box with an icon in its centre, or nothing when text
 * is null. The modifier parameter applies only to the icon, not to the outer column.
 */
@Composable
private fun NotifyExampleBlock(
    text: String?,
    iconRes: Int,
    modifier: Modifier = Modifier
) {
    text?.let {
        Column(
            modifier = Modifier.padding(horizontal = ContentPadding, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(bottom = 8.dp),
                text = it,
                style = AppTheme.text.body2,
                color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            )

            val shape = RoundedCornerShape(8.dp)
            // The border's gradient brush runs from the primary colour at the top to transparent
            // at the bottom, so the outline fades downward. The background uses the same shape so
            // the fill stays inside the rounded corners.
            Box(
                modifier = Modifier
                    .border(
                        width = 1.dp,
                        brush = Brush.verticalGradient(
                            0f to AppTheme.colors.primary,
                            1f to Color.Transparent,
                        ),
                        shape = shape
                    )
                    .background(
                        color = AppTheme.colors.background,
                        shape = shape
                    )
                    .fillMaxWidth()
                    .height(100.dp),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = "",
                    modifier = modifier
                )
            }
        }
    }
}

/**
 * In this function visible means "is the selected option": it adds the check icon and changes the
 * row's end padding.
 */
@Composable
private fun OptionBlock(
    preferences: MessageNotifyPreferences,
    visible: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = onClick
            )
            // Unselected rows keep the check icon's room free at the end
            .padding(
                start = ContentPadding,
                end = if (visible) ContentPadding else ContentPadding + 24.dp,
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = preferences.title,
            modifier = Modifier.padding(vertical = 14.dp),
            style = AppTheme.text.subtitle1,
            color = AppTheme.colors.onSurface,
        )
        if (visible) {
            // Unspecified tint keeps the drawable's own colours instead of applying the content
            // colour.
            Icon(
                painter = painterResource(R.drawable.ic_checkbox_checked),
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * This is the example for people whose messages show an unread count. The extra 6dp of bottom
 * padding shifts that icon upward inside the centred box.
 */
@Composable
private fun NotifyWithUnreadCount(text: String?) {
    NotifyExampleBlock(
        text = text,
        iconRes = NotifyIcons.unreadCount,
        modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 6.dp)
    )
}

/**
 * This is the red-dot example; the icon uses the default modifier, so it is centred with no
 * offset.
 */
@Composable
private fun NotifyWithoutUnreadCount(text: String?) {
    NotifyExampleBlock(
        text = text,
        iconRes = NotifyIcons.noUnreadCount
    )
}
