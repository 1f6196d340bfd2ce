/*
 * Requests expected order finish times for at most the first 100 user ids. For example, 250 ids
 * sends the first 100. An empty list sends no request.
 */
package home.chat

import app.network.AlertResult
import app.network.OkResponse
import chat.network.ChatApi
import kotlin.math.min

suspend fun orderExpectedFinishTimeTask(userIds: List<String>, viewModel: ChatListViewModel) {
    userIds
        .subList(0, min(userIds.size, 100))
        .let { uids ->
            if (uids.isNotEmpty()) ChatApi.postExpectedFinishTimeList(uids)
            else null
        }
        ?.let { result ->
            when (result) {
                is AlertResult -> Unit
                is OkResponse -> {
                    // An AlertResult is ignored. Here `!!` throws if the OkResponse carries null
                    // data.
                    viewModel.applyOrderExpectedFinishTimes(result.data!!.list)
                }
            }
        }
}
