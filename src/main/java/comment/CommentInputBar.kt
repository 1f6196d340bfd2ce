/*
 * Renders a comment input bar that switches between a folded layout (text field plus like and
 * comment counts) and an expanded layout (image and meme buttons, a send button, a selected-meme
 * preview and a bottom panel sized to the keyboard or the meme picker). The shared
 * CommentInputBarState decides which layout shows and owns the focus requesters, the selected meme
 * and the hide-delayed flag. Its events flow is collected through CommentInputCollector, which
 * waits 100 ms per event and then calls showInput with the current keyboard controller.
 * FoldedModeActionButton and SelectedMemePreview are private helpers drawn by CommentInputBar.
 */
package comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall
import app.comment.state.CommentInputBarState
import app.image.Thumbnail
import app.res3.FeedDrawableIds as ImuiDrawableIds
import app.interaction.clickableHuajia
import app.meme.MemePickerBlock
import app.meme.MemePickerDefaults
import app.mention.MentionEditor
import com.netease.huajia.R
import app.res3.FeedDrawableIds as DrawableIds
import app.res3.FeedStringIds as StringIds
import app.theme.AppTheme
import utils.pxToDp
import compose.withAlpha
import feed.textinput.FeedTextInputWithoutCounter
import im.emoji.MemeItem
import kotlinx.coroutines.delay

/**
 * Comment input bar with like and comment actions.
 */
@Composable
fun CommentInputBar(
    state: CommentInputBarState,
    inputState: MentionEditor,
    hintText: String,
    onSendClick: () -> Unit,
    expanded: Boolean,
    likeCount: String,
    commentCount: String?,
    onLikeClick: () -> Unit,
    onCommentClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Nullable controller; the same value is handed to showInput, dismissInput and the event
    // collector, and a null one is passed along as is.
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current

    // Keyed on the controller, so a new controller cancels the old collection and restarts it with
    // a collector holding the new one; events are handled one at a time because collect waits for
    // each emit, including its 100 ms delay.
    LaunchedEffect(keyboard) {
        state.events.collect(CommentInputCollector(state, keyboard))
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        // Invisible focus target that can hold focus away from the text field
        state.keyboardFocusRequester?.let {
            // Composed only when the state supplies keyboardFocusRequester; at 1 dp it takes no
            // visible room but can still receive focus requested through that requester.
            Spacer(
                modifier = Modifier
                    .size(1.dp)
                    .focusRequester(it)
                    .focusTarget(),
            )
        }

        // Space taken by the keyboard above the navigation bar
        var panelHeight = (
            pxToDp(WindowInsets.ime.getBottom(density)) -
                pxToDp(WindowInsets.navigationBars.getBottom(density))
            ).coerceAtLeast(0.dp)

        // Bottom padding drops to 0 when expanded because the action row that follows adds its own
        // 8 dp vertical padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 12.dp,
                    top = 6.dp,
                    end = 12.dp,
                    bottom = (if (state.isExpanded) 0 else 6).dp,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Input field - always visible
            FeedTextInputWithoutCounter(
                state = inputState,
                hint = hintText,
                modifier = Modifier.weight(1f),
                textModifier = Modifier
                    .heightIn(max = 108.dp)
                    .focusRequester(state.focusRequester)
                    .onFocusChanged {
                        // Only gaining focus sets the flag; losing focus leaves it alone, and the
                        // effect further down clears it after 200 ms.
                        if (it.isFocused) state.setHideDelayed(true)
                    },
                padding = PaddingValues(
                    start = if (state.isExpanded) 12.dp else 2.dp,
                    top = 8.dp,
                    end = 12.dp,
                    bottom = 8.dp,
                ),
                content = if (!state.isExpanded) {
                    {
                        // Folded mode shows the edit icon and uses 2 dp start padding; expanded
                        // mode passes null content and uses 12 dp.
                        Icon(
                            painter = painterResource(DrawableIds.EDIT),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                        )
                    }
                } else {
                    null
                },
            )

            // Like and comment actions while folded
            if (!state.isExpanded) {
                Row(
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .clickableHuajia("", onClick = onLikeClick),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Chooses icon and tint from the expanded parameter, not from
                    // state.isExpanded: true gives ic_liked in the primary color, false gives
                    // ic_like in onSurface at secondary alpha.
                    FoldedModeActionButton(
                        iconRes = if (expanded) R.drawable.ic_liked else R.drawable.ic_like,
                        iconTint = if (expanded) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                        },
                        text = likeCount,
                        zeroText = "",
                        label = "",
                        onClick = onLikeClick,
                    )
                    // Opens the input directly through showInput with the current keyboard, the
                    // same call the collector makes but without its 100 ms delay.
                    FoldedModeActionButton(
                        iconRes = DrawableIds.COMMENT,
                        iconTint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        text = commentCount,
                        zeroText = "",
                        label = "",
                        onClick = { state.showInput(keyboard) },
                    )
                }
            }
        }

        // Keyed on the flag: when it turns true the effect waits 200 ms and resets it; setting it
        // true again while already true does not change the key, so the timer is not restarted,
        // and a reset to false during the wait cancels the pending delay.
        LaunchedEffect(state.isHideDelayed) {
            if (state.isHideDelayed) {
                delay(200)
                state.setHideDelayed(false)
            }
        }

        // Image and meme actions with the send button while expanded
        if (state.isExpanded) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Tapping the image icon invokes onCommentClick.
                    Icon(
                        painter = painterResource(DrawableIds.IMAGE),
                        contentDescription = "",
                        modifier = Modifier.clickableHuajia("", onClick = onCommentClick),
                        tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                    )
                    // The meme toggle appears only when suggestions exist; it shows a keyboard
                    // icon while the panel is open and a meme icon otherwise.
                    if (state.suggestions.isNotEmpty()) {
                        Icon(
                            painter = painterResource(
                                if (state.isPanelExpanded) ImuiDrawableIds.KEYBOARD else ImuiDrawableIds.MEME,
                            ),
                            contentDescription = "",
                            modifier = Modifier
                                .size(28.dp)
                                .clickableHuajia(
                                    "",
                                    onClick = {
                                        if (state.isPanelExpanded) {
                                            // Returning to typing: focus goes back to the text
                                            // field, the keyboard is asked to show, and the
                                            // hide-delayed flag is set here too in case the focus
                                            // callback does not fire.
                                            state.focusRequester.requestFocus()
                                            keyboard?.show()
                                            state.setHideDelayed(true)
                                        } else {
                                            // Order matters here: the text input is dismissed
                                            // through the focus manager and keyboard first, then
                                            // expand is called.
                                            state.dismissInput(focusManager, keyboard)
                                            state.expand()
                                        }
                                    },
                                ),
                            tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                        )
                    }
                }
                // Enabled when the text has any non-whitespace character or a meme is selected;
                // for example "   " with no meme leaves the button disabled.
                AppButtonSmall(
                    text = stringResource(StringIds.SEND),
                    enabled = inputState.text.isNotBlank() || state.selectedMemeState != null,
                    onClick = onSendClick,
                )
            }

            // Drawn only while a meme is selected; the close icon clears it through
            // clearSelectedMeme.
            state.selectedMemeState?.let { meme ->
                SelectedMemePreview(
                    meme = meme,
                    onClear = { state.clearSelectedMeme() },
                    modifier = Modifier.padding(12.dp),
                )
            }

            // An open meme panel replaces the keyboard-derived height with the fixed
            // MemePickerDefaults.height, whatever the keyboard inset is.
            if (state.isPanelExpanded) {
                panelHeight = MemePickerDefaults.height
            }

            // Without the meme panel, the height is the IME inset minus the navigation-bar inset,
            // floored at 0: insets converting to 320 dp and 48 dp reserve 272 dp, while a hidden
            // keyboard gives a negative value clamped to 0, so the box is skipped.
            if (panelHeight > 0.dp) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(panelHeight)
                        .background(MaterialTheme.colorScheme.surface),
                ) {
                    // The panel can be open while suggestions are empty; in that case the box
                    // stays as a blank surface of picker height.
                    if (state.isPanelExpanded && state.suggestions.isNotEmpty()) {
                        val memes = state.suggestions
                        MemePickerBlock(
                            onSelect = { meme -> state.selectMeme(meme) },
                            modifier = Modifier.fillMaxSize(),
                            memes = memes,
                            contentPadding = 12.dp,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws an icon with an optional count in one clickable row, with label passed to clickableHuajia.
 */
@Composable
private fun FoldedModeActionButton(
    iconRes: Int,
    iconTint: Color,
    text: String?,
    zeroText: String,
    label: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.clickableHuajia(label, onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = iconTint,
        )

        // A count of "0" is replaced by the fallback text
        val displayText = if (text == "0") zeroText else text
        // Null, blank or "0" (mapped to an empty zeroText) hide the count; "12" is shown beside
        // the icon.
        if (!displayText.isNullOrBlank()) {
            Text(
                text = displayText,
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2,
            )
        }
    }
}

/**
 * Shows the selected meme as a 44 dp square thumbnail with a close icon in its top-right corner.
 */
@Composable
private fun SelectedMemePreview(
    meme: MemeItem,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        val imageSize = 44.dp
        // Only a mimeType of exactly "image/gif" is treated as animated.
        Thumbnail(
            url = meme.url,
            width = imageSize,
            defaultHeight = imageSize,
            isAnimated = meme.mimeType == "image/gif",
        )
        // The offset of 4 dp right and 4 dp up pushes the icon past the corner, and
        // Color.Unspecified keeps the drawable's own colors.
        Icon(
            painter = painterResource(DrawableIds.CLOSE),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(x = 4.dp, y = (-4).dp)
                .clickableHuajia("", onClick = onClear),
            tint = Color.Unspecified,
        )
    }
}
