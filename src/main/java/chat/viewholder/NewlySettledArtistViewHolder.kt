/*
 * Shows a newly-settled-artists notice in chat: the message's title and artworks are drawn inside
 * the shared IM message scaffold, and tapping the content opens the newly-settled-artists list for
 * the notice's date. bindMessage takes the data from the custom attachment and sets composeView's
 * content, which layers AppTheme, the scaffold and the artist card. The bound View is passed down
 * so the click handler can navigate with its context.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import app.category.ListPage
import app.im.ChatConfig
import app.calroria.ArtistSettleContent
import app.calroria.IMMessageScaffold
import app.route.NewlySettledArtistsNavigator
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.NewlySettledArtistMessage
import com.netease.huajia.im_base.model.custommsg.NewlySettledArtistMsgData
import im.customattachment.CustomAttachment

class NewlySettledArtistViewHolder(
    private val context: Context,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {
    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>,
    ) {
        val customAttachment =
            chatMessageInfo.message.attachment as? CustomAttachment
        val newlySettledArtistMessage =
            customAttachment?.msg as NewlySettledArtistMessage
        val data = newlySettledArtistMessage.data
        // Each bind calls setContent again, replacing the previous composition with one built from
        // this message.
        composeView.setContent {
            NewlySettledArtistContent(chatMessageInfo = chatMessageInfo, data = data, view = this@bindMessage)
        }
    }

    @Composable
    private fun NewlySettledArtistContent(
        chatMessageInfo: ChatMessageInfo,
        data: NewlySettledArtistMsgData,
        view: View,
    ) {
        AppTheme {
            NewlySettledArtistBody(
                chatMessageInfo = chatMessageInfo,
                data = data,
                view = view,
            )
        }
    }

    @Composable
    private fun NewlySettledArtistBody(
        chatMessageInfo: ChatMessageInfo,
        data: NewlySettledArtistMsgData,
        view: View,
    ) {
        IMMessageScaffold(
            chatMessageInfo = chatMessageInfo,
            content = {
                ArtistScaffold(data, view)
            },
        )
    }

    @Composable
    private fun ArtistScaffold(
        data: NewlySettledArtistMsgData,
        view: View,
    ) {
        // The visual theme is chosen per message by keying ChatConfig.subscribeThemes with
        // data.themeType, and a tap anywhere on the content goes to openArtistProfile.
        ArtistSettleContent(
            title = data.title,
            list = data.artworks,
            theme = ChatConfig.subscribeThemes.get(data.themeType),
            onViewContentClicked = {
                openArtistProfile(view, data)
            },
        )
    }

    /**
     * Opens the newly-settled-artists list rather than a single profile, passing the message's
     * dateSecs through and marking ListPage.IM as where the user came from.
     */
    private fun openArtistProfile(
        view: View,
        data: NewlySettledArtistMsgData,
    ) {
        NewlySettledArtistsNavigator.open(
            context = view.context,
            dateSecs = data.dateSecs,
            comeFrom = ListPage.IM,
        )
    }
}
