package skin

import androidx.compose.runtime.Composable
import app.route.api.ApiRouter
import bubbleskin.BaseMessageData
import com.netease.huajia.route.ChatRouter
import router.Router

/**
 * The chat bubble skins, found by ChatRouter through ApiRouter (im_ui's BubbleSkinApiGetter).
 * Its members come with the chat screens that call them.
 */
interface BubbleSkinApi : ApiRouter.RouteService {
    /** The composable that draws a bubble. */
    fun getSkinCache(): Router<@Composable (BaseMessageData) -> Unit>

    /** The skin of the messages one receives from the user [uid] (or [nimAccountId]); null for none. */
    suspend fun getReceivedBubbleSkin(uid: String?, nimAccountId: String?): ChatRouter.IMBubbleSkinData?
}
