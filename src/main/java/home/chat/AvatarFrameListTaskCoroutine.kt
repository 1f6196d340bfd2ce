/*
 * Asks for avatar pendant decorations for at most the first 100 ids and passes a successful result
 * to the view model. An empty id list sends no request.
 */
package home.chat

import app.network.AlertResult
import app.network.OkResponse
import chat.ChatApi
import kotlin.math.min

suspend fun avatarFrameListTask(avatarIds: List<String>, viewModel: ChatListViewModel) {
    avatarIds
        .subList(0, min(avatarIds.size, 100))
        .let {
            if (it.isNotEmpty()) ChatApi.getAvatarPendants(it)
            else null
        }
        ?.let { result ->
            when (result) {
                is AlertResult -> Unit
                is OkResponse -> {
                    // An AlertResult is ignored. Here `!!` throws if the OkResponse carries null
                    // data.
                    viewModel.applyDecorationInfos(result.data!!.decorations)
                }
            }
        }
}
