package chat.audit

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Forwards newly received IM messages to the view model's flow.
 */
internal suspend fun incomingMsgObserverCoroutine(viewModel: ChatViewModel, list: List<IMMessage>) {
    // Suspends until every collector of the flow has accepted the list, so a slow collector delays
    // the caller.
    viewModel.incomingMsgObserverFlow.emit(list)
}
