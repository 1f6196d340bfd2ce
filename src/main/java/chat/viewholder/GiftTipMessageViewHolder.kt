/*
 * Renders a gift tip custom message as a full-width rounded strip rather than a chat bubble. The
 * strip holds an optional gift icon, the tip text and a tappable action label. bindMessage checks
 * the attachment type and data, then sets the ComposeView content directly without the message
 * scaffold, so no long-click menu or retry is wired in. Tapping the action label forwards the
 * underlying IMMessage to the onGiftTipClicked callback that the holder's creator supplies.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.image.Thumbnail as thumbnail
import app.image2.LoadingScene
import app.image2.ImageUrlBuilder
import app.interaction.clickableHuajia
import app.theme.AppTheme
import com.netease.huajia.im_base.model.custommsg.GiftTipMessage
import com.netease.nimlib.sdk.msg.model.IMMessage
import compose.withAlpha
import chatmessage.ChatMessageInfo
import im.customattachment.CustomAttachment
import com.netease.huajia.R.string as StringRes
import kotlin.math.roundToInt

/**
 * composeView has a default value but sits before onGiftTipClicked, so a caller passing only
 * context must name the callback or give it as a trailing lambda.
 */
class GiftTipMessageViewHolder(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context = context),
    private val onGiftTipClicked: (IMMessage) -> Unit
) : MessageViewHolder(composeView) {

    /**
     * A mismatched attachment, another message type or null data returns before setContent,
     * leaving the earlier content shown.
     */
    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        (chatMessageInfo.message.attachment as? CustomAttachment)?.msg
            ?.let { message ->
                if (message !is GiftTipMessage) return@let
                val data = message.data ?: return@let
                composeView.setContent {
                    AppTheme {
                        // The padding placed before background insets the strip 12dp from the row
                        // edges, and the vertical padding after it adds 4dp inside the coloured
                        // area; reordering these changes which space is coloured. In dark theme
                        // the fill is AppTheme's surface, in light theme MaterialTheme's surface.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp)
                                .background(
                                    color = if (!AppTheme.colors.isLight) AppTheme.colors.surface else MaterialTheme.colors.surface,
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val giftIcon = data.icon
                            // With no icon URL the row starts straight with the text.
                            if (giftIcon != null) {
                                val iconSize = 12.dp
                                // The image is requested at four times the displayed size. For
                                // 12dp, value is 12f, so 48f rounds to a 48 by 48 request, while
                                // the thumbnail is still drawn at 12dp.
                                val imageSize = iconSize.value * 4
                                thumbnail(
                                    url = ImageUrlBuilder.buildUrl(
                                        url = giftIcon,
                                        width = imageSize.roundToInt(),
                                        height = imageSize.roundToInt(),
                                        scene = LoadingScene.IM_GIFT,
                                    ),
                                    width = iconSize,
                                    defaultHeight = iconSize,
                                )
                            }
                            // The tip text uses the onSurface colour at the theme's secondary text
                            // alpha.
                            Text(
                                modifier = Modifier.padding(horizontal = 4.dp),
                                text = data.getDisplayText(this@bindMessage.context),
                                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.body2
                            )
                            // The click lambda is remembered against the holder and
                            // chatMessageInfo, so binding another message builds a new lambda. It
                            // passes chatMessageInfo.message, the IMMessage itself, to the
                            // callback. A set highlightColor is wrapped into a Compose Color.
                            // Otherwise the label falls back to the tip text's secondary tone, but
                            // taken from AppTheme.colors rather than MaterialTheme.colors.
                            Text(modifier = Modifier.clickableHuajia("", onClick = remember(this@GiftTipMessageViewHolder, chatMessageInfo) { { onGiftTipClicked(chatMessageInfo.message) } }),
                                text = stringResource(StringRes.giftTipAction),
                                color = data.highlightColor
                                    ?.let { color -> Color(color) }
                                    ?: AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.body2)
                        }
                    }
                }
            }
    }
}
