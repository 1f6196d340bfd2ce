/*
 * Base RecyclerView holder for chat messages. bindData records the message, fills in the sender's
 * avatar from UserInfoCache, and then calls the subclass's View.bindMessage on itemView. On a
 * cache hit it binds at once; on a miss it binds only from the load callback. Long-press actions
 * and the resend callback are injected through setActionCallbacks and setResendMsgClicked and
 * stored here for subclasses to read while composing. openOrderInfo routes order messages to the
 * matching detail screen.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.recyclerview.widget.RecyclerView
import app.chat.message.UserInfoCache
import app.calroria.LongClickedMenuState
import app.repository2.LoginManager
import app.route.OrderNavigator2
import app.route.ProjectDetailRouter
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.OrderInfoForMsg
import com.netease.nimlib.sdk.msg.model.IMMessage

abstract class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) { // RecyclerView 的条目视图持有者基类
    private var onResendClicked: ((IMMessage) -> Unit)? = null
    /**
     * Exposed to JVM callers as currentMessageActions. It starts with all seven positional flags
     * false and no callbacks until setActionCallbacks replaces it.
     */
    @get:JvmName("currentMessageActions")
    internal var messageActions = LongClickedMenuState(
        false, false, false, false, false, false, false,
        onRecallClicked = null,
        onQuoteClicked = null,
        onPinClicked = null,
        onCancelPinClicked = null,
    ) // 消息操作状态块，用于承载撤回、引用、翻译等跨 ViewHolder 共用的动作
        private set
    internal val longClickedMenuState get() = messageActions
    internal val resendMsgClicked get() = onResendClicked
    private var messageState by mutableStateOf<ChatMessageInfo?>(null) // 当前绑定到该条目视图的消息快照

    @su.a_2
    fun bindData(chatMessageInfo: ChatMessageInfo, lastReadMessageTime: Long, payloads: List<Any>? = null) {
        messageState = chatMessageInfo // 记录当前视图正在绑定的消息对象
        itemView.background = null // 重置条目背景
        // A null sender account returns here, so bindMessage is not called at all for that
        // message.
        val fromAccount = chatMessageInfo.message.fromAccount ?: return // 记录消息发送方账号，后续拉取用户资料时要用到
        val userInfo = UserInfoCache.getCachedUserInfo(fromAccount) // 优先直接复用缓存中的发送者资料
        if (userInfo != null) {
            // Only the avatar changes here: a null cached avatar becomes an empty string, and a
            // message with no userExtra or no user stays without one.
            val mergedInfo = chatMessageInfo.copy(
                userExtra = chatMessageInfo.userExtra?.copy(
                    user = chatMessageInfo.userExtra?.user?.copy(avatar = userInfo.avatar ?: "")
                ),
                lastReadMessageTime = lastReadMessageTime,
            ) // 使用缓存里的头像覆盖消息中的用户资料
            // Null payloads reach subclasses as an empty list.
            itemView.bindMessage(mergedInfo, payloads ?: emptyList())
            return
        }
        // Cache miss: refresh waits for the fetch, and the callback rebuilds from messageState
        // only while it is still this message, so a holder rebound to another message meanwhile
        // keeps the newer message.
        UserInfoCache.loadUserInfo(fromAccount) { userInfo2 -> // 缓存未命中时再拉取单个用户资料
            val currentMessage = messageState?.takeIf { it === chatMessageInfo } ?: return@loadUserInfo
            val userInfo = currentMessage.userExtra
            val updateUserInfo = userInfo?.copy(user = userInfo.user?.copy(avatar = userInfo2.avatar ?: "")) // 把拉取到的头像写回到当前绑定消息的用户扩展信息中
            itemView.bindMessage(
                currentMessage.copy(
                    userExtra = updateUserInfo,
                    lastReadMessageTime = lastReadMessageTime,
                ),
                payloads ?: emptyList(),
            )
        }
    }

    abstract fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) // 子类根据具体消息内容完成自己的绑定逻辑

    internal fun getOnRecallClicked() = messageActions

    internal fun getMessageActions(): LongClickedMenuState { // 暴露当前条目可用的消息操作状态块，供子类在渲染时读取
        return messageActions
    }

    protected fun getResendMsgClicked(): ((IMMessage) -> Unit)? { // 返回消息重发回调
        return onResendClicked
    }

    fun setResendMsgClicked(resendMsgClicked: (message: IMMessage) -> Unit) { // 对外注入消息重发回调
        onResendClicked = resendMsgClicked
    }

    fun openOrderInfo(context: Context, ovs: Boolean, orderInfo: OrderInfoForMsg) { // 处理订单消息跳转，根据订单类型打开对应的详情页
        // Product orders open by order id, while project orders branch on the viewer. For example,
        // if the logged-in account matches demanderId the full project detail opens, and otherwise
        // the basic view of the same projectId opens.
        when (orderInfo) {
            is OrderInfoForMsg.ProductOrder -> {
                OrderNavigator2.openOrderDetail(context, orderInfo.orderId)
            }

            is OrderInfoForMsg.ProjectOrder -> {
                if (LoginManager.matchesAccount(uid = orderInfo.demanderId)) {
                    ProjectDetailRouter.openProjectDetail(context, orderInfo.projectId)
                } else {
                    ProjectDetailRouter.openProjectDetailBasic(context, orderInfo.projectId)
                }
            }
        }
    }

    fun setActionCallbacks(
        onRecallClicked: (message: IMMessage) -> Unit,
        onQuoteClicked: (message: IMMessage) -> Unit,
        onPinClicked: (message: IMMessage) -> Unit,
        onCancelPinClicked: (message: IMMessage) -> Unit,
        onTranslationClicked: (message: IMMessage) -> Unit,
        onCancelTranslationClicked: (message: IMMessage) -> Unit,
        onAddIxdeRixClicked: (message: IMMessage) -> Unit,
    ) { // 设置长按菜单中各消息操作的回调
        // A fresh state is built on each call, so earlier flags and callbacks are dropped: the
        // eight positional flags are false and the seven callbacks are set. messageActions is not
        // Compose state, so changing it does not by itself recompose content that already read it.
        messageActions = LongClickedMenuState(
            false, false, false, false, false, false, false, false,
            onRecallClicked = onRecallClicked,
            onQuoteClicked = onQuoteClicked,
            onPinClicked = onPinClicked,
            onCancelPinClicked = onCancelPinClicked,
            onTranslationClicked = onTranslationClicked,
            onCancelTranslationClicked = onCancelTranslationClicked,
            onAddIxdeRixClicked = onAddIxdeRixClicked,
        )
    }
}
