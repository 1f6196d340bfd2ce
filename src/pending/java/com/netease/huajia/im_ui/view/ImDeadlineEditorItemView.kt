/*
 * Embeds a deadline-change message card in a View hierarchy; view code fills it by assigning
 * properties. Every property is Compose state read in Content, so setting any one recomposes the
 * card, and the click callbacks are held the same way, so a newly assigned handler reaches the
 * card on the next recomposition. No setup order is required: unset fields keep their defaults of
 * null, empty text or list, zero price and isLeftMessage false.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.material.Scaffold
import model.DeadlineStatus
import messagecontent.DeadlineEditorContent

class ImDeadlineEditorItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): AbstractComposeView(context, attrs, defStyle) {

    var status: DeadlineStatus? by mutableStateOf(null)

    /**
     * Held apart from status so each can be updated on its own; both reach DeadlineEditorContent
     * side by side.
     */
    var localStatus: DeadlineStatus? by mutableStateOf(null)

    var onRejectClick: () -> Unit by mutableStateOf({})

    var onAgreeClick: () -> Unit by mutableStateOf({})

    var onClicked: () -> Unit by mutableStateOf({})

    var content: String? by mutableStateOf(null)

    var contentHighlights: List<String> by mutableStateOf(emptyList())

    var tips: String? by mutableStateOf(null)

    var messageTitle: String by mutableStateOf("")

    var projectCoverUrl: String? by mutableStateOf(null)

    var projectTitle: String by mutableStateOf("")

    /**
     * Price in cents, forwarded unchanged as projectBudgetCents.
     */
    var priceCents: Long by mutableStateOf(0L)

    var isLeftMessage by mutableStateOf(false)

    @Composable
    override fun Content() {
        // The padding Scaffold hands to its content is not applied; the card is placed directly
        // inside it.
        Scaffold {
            DeadlineEditorContent(
                content = content,
                contentHighlights = contentHighlights,
                title = messageTitle,
                projectCoverUrl = projectCoverUrl,
                projectName = projectTitle,
                projectBudgetCents = priceCents,
                leftMessage = isLeftMessage,
                status = status,
                localStatus = localStatus,
                tips = tips,
                onClicked = onClicked,
                onRejectClick = onRejectClick,
                onAgreeClick = onAgreeClick
            )
        }
    }
}
