/*
 * Shows a long-press menu for one chat message as a horizontal row of text items inside a bubble
 * that points at the anchor content. Each item is built only when its flag on LongClickedMenuState
 * allows it, plus extra checks on send status, permission and sender. Hidden items become null and
 * listOfNotNull drops them, while the surviving items keep a fixed left-to-right order. A click
 * runs the item's action, which is either a clipboard copy or a nullable callback on the menu
 * state that receives the message, and then sets the caller-owned shouldShow state to false, which
 * closes the bubble.
 */
package app.calroria

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.huajia.route.ChatRouter.SpecialAccountChecker
import app.interaction.clickableHuajia
import compose.withAlpha
import app.config2.UserPermissions
import com.netease.huajia.R
import app.common.showToast
import app.theme.AppTheme
import ui.bubble.ArrowDirection
import ui.bubble.AppBubble

/** One entry of the menu: its label and what a click does. */
private data class SuggestionPage(val text: String, val onClick: () -> Unit)

/**
 * The menu items are rebuilt on every recomposition, but each click lambda is remembered and keyed
 * on its inputs. The same lambda instance is therefore kept as long as context, message, menuState
 * and shouldShow stay the same.
 */
@Composable
internal fun IMLongClickedMenuBubble(
    shouldShow: MutableState<Boolean>,
    message: IMMessage,
    menuState: LongClickedMenuState,
    anchor: @Composable () -> Unit
) {
    val context = LocalContext.current
    /**
     * The screen width is in dp and caps the bubble at 80 percent of it. For example, a 360dp-wide
     * screen gives a maxWidth of 288dp.
     */
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val showCopyItem = menuState.showCopyItem
    val showRecallItem = menuState.showRecallItem
    val showReferenceItem = menuState.showQuoteItem
    /**
     * Pin is offered only when the flag is set and the message was sent successfully. A message
     * still sending gets no pin item even if showPinItem is true.
     */
    val pinSuccess = menuState.showPinItem && isMessageSuccess(message)
    val extraEnabled = menuState.showCancelPinItem && isExtraActionEnabled()
    val showCancelTranslationItem = menuState.showCancelTranslationItem

    /**
     * Every item follows the same pattern: null when its condition fails, otherwise a label from
     * resources paired with its remembered click action.
     */
    val copyItem = if (!showCopyItem) null else {
        SuggestionPage(
            text = stringResource(R.string.copy),
            onClick = remember(context, message, shouldShow) { { copyMessageAction(context, message, shouldShow) } }
        )
    }
    val addCustomItem = if (!menuState.showAddIxdeRixItem) null else {
        SuggestionPage(
            text = stringResource(R.string.add_custom_meme),
            onClick = remember(message, menuState, shouldShow) { { invokeAddIxdeRixListener(menuState, message, shouldShow) } }
        )
    }
    val recallItem = if (!showRecallItem) null else {
        SuggestionPage(
            text = stringResource(R.string.recall),
            onClick = remember(message, menuState, shouldShow) { { invokeRecallListener(menuState, message, shouldShow) } }
        )
    }
    /**
     * Quote needs three checks to pass: the menu flag, the imQuote permission and a success
     * status. If any one fails, the item is null before the sender is looked at.
     */
    val referenceItem = if (!showReferenceItem || !UserPermissions.imQuote || message.status != MsgStatusEnum.success) {
        null
    } else {
        // Quoting is not offered for messages sent by special service accounts
        if (SpecialAccountChecker.isRecommenderAccount(message.fromAccount) ||
            SpecialAccountChecker.isGuestServiceAccount(message.fromAccount) ||
            SpecialAccountChecker.isSystemAccount(message.fromAccount) ||
            SpecialAccountChecker.isCommissionOpenNoticeAccount(message.fromAccount)
        ) {
            null
        } else {
            SuggestionPage(
                text = stringResource(R.string.quote),
                onClick = remember(message, menuState, shouldShow) { { invokeQuoteListener(menuState, message, shouldShow) } }
            )
        }
    }
    val pinItem = if (!pinSuccess) null else {
        SuggestionPage(
            text = stringResource(R.string.pin),
            onClick = remember(message, menuState, shouldShow) { { invokePinListener(menuState, message, shouldShow) } }
        )
    }
    val unPinItem = when {
        !extraEnabled -> null
        else -> {
            SuggestionPage(
                text = stringResource(R.string.unpin),
                onClick = remember(message, menuState, shouldShow) { { invokeCancelPinListener(menuState, message, shouldShow) } }
            )
        }
    }
    val extraItem = if (!showCancelTranslationItem) null else {
        SuggestionPage(
            text = stringResource(R.string.extra_action_finish),
            onClick = remember(message, menuState, shouldShow) { { invokeCancelTranslationListener(menuState, message, shouldShow) } }
        )
    }

    /**
     * The argument order here is the display order. For example, if only copy and recall survive,
     * the row shows two items with one divider between them.
     */
    val bubbleItems = listOfNotNull(
        copyItem,
        addCustomItem,
        recallItem,
        referenceItem,
        pinItem,
        unPinItem,
        null,
        extraItem
    )

    AppBubble(
        shouldShow = shouldShow,
        bubbleType = ArrowDirection.TOP_L2R,
        anchorX = null,
        anchorY = 0.dp,
        maxWidth = screenWidth * 0.8f,
        padding = PaddingValues(0.dp),
        bubbleContent = {
            if (bubbleItems.isEmpty()) {
                // When no item survives, the content lambda returns before drawing the Row, so the
                // bubble has nothing inside it.
                return@AppBubble
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A divider is placed before every item except the first, so n items get n-1
                // dividers.
                bubbleItems.forEachIndexed { index, item ->
                    if (index > 0) {
                        MenuSpacer()
                    }
                    MenuItemBlock(
                        text = item.text,
                        onClick = item.onClick
                    )
                }
            }
        },
        anchor = anchor,
    )
}

/**
 * A message counts as successful only when its status equals MsgStatusEnum.success. Any other
 * status gives false.
 */
private fun isMessageSuccess(message: IMMessage): Boolean = message.status == MsgStatusEnum.success

private fun isExtraActionEnabled(): Boolean = false

/**
 * Replaces the current primary clip with a plain-text clip labelled "text".
 */
private fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("text", text)
    clipboard.setPrimaryClip(clip)
}

private fun copyMessageAction(
    context: Context,
    message: IMMessage,
    shouldShow: MutableState<Boolean>
) {
    copyToClipboard(context, message.content)
    // The toast is shown before the menu is hidden. Both happen on the same click, after the text
    // is already on the clipboard.
    showToast(context, context.getString(R.string.copy_toast))
    shouldShow.value = false
}

/**
 * Every invoke helper runs its callback first and then closes the menu. If the callback on
 * menuState is null, the click only closes the menu.
 */
private fun invokeAddIxdeRixListener(
    menuState: LongClickedMenuState,
    message: IMMessage,
    shouldShow: MutableState<Boolean>
) {
    // The message passed to the callback is the same one the menu was opened for. The lambda is
    // remembered with the message as a key, so a new message yields a new lambda.
    menuState.onAddIxdeRixClicked?.invoke(message)
    shouldShow.value = false
}

private fun invokeRecallListener(
    menuState: LongClickedMenuState,
    message: IMMessage,
    shouldShow: MutableState<Boolean>
) {
    menuState.onRecallClicked?.invoke(message)
    shouldShow.value = false
}

private fun invokeQuoteListener(
    menuState: LongClickedMenuState,
    message: IMMessage,
    shouldShow: MutableState<Boolean>
) {
    menuState.onQuoteClicked?.invoke(message)
    shouldShow.value = false
}

private fun invokePinListener(
    menuState: LongClickedMenuState,
    message: IMMessage,
    shouldShow: MutableState<Boolean>
) {
    menuState.onPinClicked?.invoke(message)
    shouldShow.value = false
}

private fun invokeCancelPinListener(
    menuState: LongClickedMenuState,
    message: IMMessage,
    shouldShow: MutableState<Boolean>
) {
    menuState.onCancelPinClicked?.invoke(message)
    shouldShow.value = false
}

private fun invokeCancelTranslationListener(
    menuState: LongClickedMenuState,
    message: IMMessage,
    shouldShow: MutableState<Boolean>
) {
    menuState.onCancelTranslationClicked?.invoke(message)
    shouldShow.value = false
}

@Composable
private fun MenuItemBlock(
    text: String,
    onClick: () -> Unit
) {
    // The clickable modifier comes before the padding, so the padded area around the text is part
    // of the click target.
    Text(
        text = text,
        modifier = Modifier.clickableHuajia("\u6d88\u606f\u957f\u6309\u83dc\u5355\u70b9\u51fb", onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp),
        color = AppTheme.colors.onSurface,
        style = AppTheme.text.body2
    )
}

@Composable
private fun MenuSpacer() {
    // Draws a thin vertical divider, 1dp wide and 14dp tall, in black at 20 percent alpha.
    // RoundedCornerShape(100) is a percentage, which fully rounds its ends.
    Spacer(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 0.dp)
            .size(width = 1.dp, height = 14.dp)
            .background(color = Color.Black.withAlpha(0.2f), shape = RoundedCornerShape(100))
    )
}
