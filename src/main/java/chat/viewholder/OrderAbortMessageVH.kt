/*
 * Renders an order-abort chat message as a Compose card inside a view holder. Binding takes the
 * CustomAttachment from the message and sets Compose content. The body picks one of three abort
 * message kinds and wraps its data with a target type and an ovs flag. It then fills a scaffold
 * with a header card, a receiver-only approval bar and a tips footer. Only the ovs product kind
 * merges translated text, which the translator state loads asynchronously. Tapping the card and
 * agreeing in the bar both open an abort detail page chosen by the target type.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.AnnotatedString
import approval.ApprovalStatus
import app.calroria.ImNegotiationBottomChooseBar as ChooseBar
import app.calroria.IMOrderMessageScaffold
import app.calroria.NegotiationCard
import app.calroria.OrderOperationPromptLayout
import app.route.OrderNavigator2
import app.route.ProjectDetailRouter
import app.theme.AppTheme
import chat.audit.IMTranslatorState
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.OrderAbortMsgData
import com.netease.huajia.im_base.model.custommsg.OvsProductOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.ProductOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.ProjectOrderAbortMessage
import im.customattachment.CustomAttachment
import im.customattachment.PriceNegotiationStatus
import ordertype.TargetType

/**
 * senderIsMe decides whether the approval bar and the tips footer appear. composeView defaults to
 * a new ComposeView on the given context and is also handed to the parent as its view.
 */
class OrderAbortMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
    private val translatorState: IMTranslatorState
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>
    ) {
        val message = chatMessageInfo.message
        // For messages without a CustomAttachment, setContent is never called, so the view keeps
        // whatever content it already had.
        val attachment = message.attachment as? CustomAttachment ?: return
        composeView.setContent {
            // The receiver View is passed down as position and is only read for its context when
            // navigating.
            renderContent(chatMessageInfo, attachment, this@bindMessage)
        }
    }


    @Composable
    private fun renderContent(
        chatMessageInfo: ChatMessageInfo,
        attachment: CustomAttachment,
        position: View
    ) {
        AppTheme {
            renderBody(chatMessageInfo, attachment, position)
        }
    }


    @Composable
    private fun renderBody(
        chatMessageInfo: ChatMessageInfo,
        attachment: CustomAttachment,
        position: View
    ) {
        val imMessage = chatMessageInfo.message

        val hasTranslated = translatorState.hasTranslated(imMessage)
        // Remembered per message, so a holder rebound to another message starts from null instead
        // of showing the previous message's translation.
        val translatorData = remember(imMessage) {
            mutableStateOf<OrderAbortMsgData?>(null)
        }

        // Keyed on the message and hasTranslated, so the translated data is fetched again whenever
        // translation is switched on or off or the message changes; when it is off the value is
        // reset to null and the card falls back to the untranslated data.
        LaunchedEffect(imMessage, hasTranslated) {
            translatorData.value = if (hasTranslated) {
                translatorState.getCustomMsgTranslatorResult(imMessage) as? OrderAbortMsgData
            } else {
                null
            }
        }

        // If a branch finds null data, or the attachment is of any other type, the composable
        // returns and no scaffold is drawn. Only the ovs product branch sets the ovs flag to true.
        val orderAbortMessageWrapper = when (val message = attachment.msg) {
            is ProductOrderAbortMessage -> {
                OrderAbortWrapper(
                    message.data ?: return,
                    TargetType.PRODUCT,
                    false
                )
            }

            is OvsProductOrderAbortMessage -> {
                val data = message.data ?: return
                // Only msg, orderInfo and tips come from the translation. status, localData and
                // abortId stay from the original, so the approval logic and navigation behave the
                // same whether or not translation is on.
                val newData = translatorData.value?.let {
                    data.copy(
                        msg = it.msg,
                        orderInfo = it.orderInfo,
                        tips = it.tips
                    )
                } ?: data
                OrderAbortWrapper(
                    newData,
                    TargetType.PRODUCT,
                    true
                )
            }

            is ProjectOrderAbortMessage -> {
                OrderAbortWrapper(
                    message.data ?: return,
                    TargetType.PROJECT,
                    false
                )
            }

            else -> {
                return
            }
        }

        val data = orderAbortMessageWrapper.data
        val orderInfo = data.orderInfo

        val canTranslate = remember(imMessage) {
            mutableStateOf(false)
        }

        // Keyed on the message, so whether the message can be translated is checked again for each
        // message bound; until that check finishes, the scaffold treats it as not translatable.
        LaunchedEffect(imMessage) {
            canTranslate.value = translatorState.canTranslate(imMessage)
        }

        IMOrderMessageScaffold(
            senderIsMe,
            chatMessageInfo,
            longClickedMenuState = longClickedMenuState.copy(showTranslationItem = true),
            bubbleStyle = translatorState.getScaffoldTranslationState(
                canTranslate.value,
                imMessage
            ),
            onMessageAction = resendMsgClicked,
            title = data.msg?.let {
                // The title is left null when the data has no msg.
                AnnotatedString(it)
            },
            topContent = {
                renderHeader(orderAbortMessageWrapper, orderInfo, position)
            },
            footer = {
                renderStatus(data, position, orderAbortMessageWrapper)
            },
            bottomContent = {
                renderFooter(data)
            }
        )
    }

    @Composable
    private fun renderHeader(
        wrapper: OrderAbortWrapper,
        orderInfo: OrderAbortMsgData.MsgOrderInfo,
        position: View
    ) {
        NegotiationCard(
            withOvs = wrapper.ovs,
            imageUrl = orderInfo.cover,
            title = orderInfo.name,
            price = orderInfo.price,
            onClick = {
                navigateOnClick(position, wrapper)
            },
        )
    }

    @Composable
    private fun renderStatus(
        data: OrderAbortMsgData,
        position: View,
        wrapper: OrderAbortWrapper
    ) {
        // The sender never gets the bar. The receiver gets it only while the server status is
        // SUBMITTED, and its state comes from localData. For example, localData AGREED becomes
        // APPROVED, while a null localData status or an unlisted one draws no bar.
        if (senderIsMe) {
            return
        }

        if (data.status == PriceNegotiationStatus.SUBMITTED) {
            val approvalStatus = when (data.localData?.status) {
                PriceNegotiationStatus.SUBMITTED -> ApprovalStatus.PENDING
                PriceNegotiationStatus.AGREED -> ApprovalStatus.APPROVED
                PriceNegotiationStatus.REJECTED -> ApprovalStatus.REJECTED
                else -> return
            }
            ChooseBar(approvalStatus, onAgree = {
                navigateOnAction(position, wrapper)
            })
        }
    }

    @Composable
    private fun renderFooter(data: OrderAbortMsgData) {
        // The sender always sees the tips. The receiver sees them only while the local status is
        // SUBMITTED, or while the server status is SUBMITTED when there is no local status. For
        // example, local AGREED with server SUBMITTED hides them.
        val show = if (senderIsMe) {
            true
        } else {
            data.localData?.status?.let {
                it == PriceNegotiationStatus.SUBMITTED
            } ?: run {
                data.status == PriceNegotiationStatus.SUBMITTED
            }
        }
        if (show) {
            OrderOperationPromptLayout(text = data.tips)
        }
    }


    /**
     * Card taps and agree actions go to the same destination through separate entry points.
     */
    private fun navigateOnClick(
        position: View,
        wrapper: OrderAbortWrapper
    ) {
        navigateToOrder(position.context, wrapper)
    }

    private fun navigateOnAction(
        position: View,
        wrapper: OrderAbortWrapper
    ) {
        navigateToOrder(position.context, wrapper)
    }


    private fun navigateToOrder(
        context: Context,
        wrapper: OrderAbortWrapper
    ) {
        // Product kinds, including ovs, open through OrderNavigator2, and projects open through
        // ProjectDetailRouter. Both are keyed by abortId and report the chat page as their source.
        when (wrapper.type) {
            TargetType.PRODUCT -> {
                OrderNavigator2.openDalvoViaDetail(
                    context,
                    wrapper.data.abortId,
                    OrderNavigator2.SourcePage.CHAT_PAGE
                )
            }

            TargetType.PROJECT -> {
                ProjectDetailRouter.openOrderAbortDetail(
                    context,
                    wrapper.data.abortId,
                    ProjectDetailRouter.AbortSourcePage.CHAT_PAGE
                )
            }
        }
    }

    /**
     * Holds the possibly translated abort data, the target type used for routing and the ovs flag
     * that the card receives as withOvs.
     */
    data class OrderAbortWrapper(
        val data: OrderAbortMsgData,
        val type: TargetType,
        val ovs: Boolean
    )
}
