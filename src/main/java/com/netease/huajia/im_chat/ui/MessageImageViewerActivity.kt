/*
 * Shows the images of a chat conversation in the shared image viewer, and reacts when one of those
 * messages is recalled. On creation it reads the route arguments, sets the contact and loads every
 * image message around the opened one through MessageImageViewerViewModel. The base viewer reads
 * its list and page state from the ImageViewerViewModel nested in that view model. A composable
 * extra block listens for recall events and edits that same list and page index in place. The
 * extra action opens the annotation screen for the chosen image.
 */
package com.netease.huajia.im_chat.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import app.imageviewer.ImageViewerViewModel
import app.reporting.EventReporter
import app.route.AnnotationRouter
import im.chat.ui.MessageImageDataForViewer
import im.chat.ui.MessageImageViewerViewModel
import com.netease.huajia.image_viewer_app.LatestImageViewerActivity
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.MessageBuilder
import common.CommonStrings
import im.recall.RecalledMsgEvent
import kotlinx.coroutines.flow.FlowCollector
import app.nav.ActivityNavigator

class MessageImageViewerActivity : LatestImageViewerActivity() {

    private val imageMessageViewModel: MessageImageViewerViewModel by viewModels()
    /**
     * Exposed as the base class's viewModel, so the viewer and the recall handling below read and
     * write the same imageList and pageIndex.
     */
    private val dataSource: ImageViewerViewModel by lazy {
        imageMessageViewModel.viewModel
    }
    private val routeArgs by lazy {
        // The !! makes creation fail at once if the intent carries no MessageImageViewerArgs.
        ActivityNavigator.getArgs<ChatRouter.MessageImageViewerArgs>(intent)!!
    }
    private var interactive = false

    override val viewModel: ImageViewerViewModel
        get() = dataSource

    override fun isPlaceholderEnabled(): Boolean = interactive

    @Composable
    override fun PageContentExtrasBlock() {
        val recalled = remember {
            mutableStateOf(false)
        }
        // Keyed on Unit, so collection starts once when the block enters composition and stops
        // when it leaves.
        LaunchedEffect(Unit) {
            imageMessageViewModel.messageFlow.collect(object : FlowCollector<RecalledMsgEvent> {
                override suspend fun emit(value: RecalledMsgEvent) {
                    val originalList = viewModel.imageList.value
                    if (originalList != null) {
                        val currentList = originalList.toMutableList()
                        val currentIndex = viewModel.pageIndex.value
                        if (currentIndex != null) {
                            val removeIndex = currentList.indexOfFirst {
                                // Assumes every item in the list is a MessageImageDataForViewer;
                                // any other item type makes this cast throw.
                                val messageImageData = it as MessageImageDataForViewer
                                messageImageData.message.uuid == value.recalledMessage.uuid
                            }
                            // A recalled message that is not in the list is ignored, and
                            // collection goes on with the next event.
                            if (removeIndex == -1) {
                                return
                            }
                            // The image on screen is not removed; the alert below is shown
                            // instead, and dismissing it closes the viewer.
                            if (removeIndex == currentIndex) {
                                recalled.value = true
                                return
                            }
                            currentList.remove(currentList[removeIndex])
                            viewModel.imageList.value = currentList
                            // Keeps the same image on screen when an earlier one is removed: with
                            // 5 images on page 3 and image 1 recalled, 4 remain and the page
                            // becomes 2. Removing image 4 leaves the page at 3.
                            if (removeIndex < currentIndex) {
                                viewModel.pageIndex.value = currentIndex - 1
                            }
                        }
                    }
                }

            })
        }
        // The alert can't be dismissed by tapping outside it, and either way it ends in finish().
        if (recalled.value) {
            basicAlertDialog(
                title = "",
                description = AnnotatedString("消息已被撤回"),
                onDismiss = { finish() },
                dismissOnClickOutside = false,
                positiveText = getString(CommonStrings.confirm),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The contact is set before the load, and routeArgs is read here first, so missing
        // arguments fail during creation.
        imageMessageViewModel.updateAccountChatWith(routeArgs.contactId)
        imageMessageViewModel.loadAllImageMessages(this, routeArgs.imageMessageId)
    }

    // The built viewer has no per-image load hook to override, so nothing calls this report.
    fun loadImageData(position: Int) {
        val item = viewModel.imageList.value
        if (item != null) {
            val image = item[position]
            if (image != null) {
                val messageImage = (image as? MessageImageDataForViewer)
                if (messageImage != null) {
                    val message = messageImage.message
                    if (message != null) {
                        // A failure report is sent only when the item is a message image with a
                        // message.
                        EventReporter.reporter.reportImageDownloadFailure(
                            imagePath = messageImage.file?.path,
                            imageDownloadUrl = messageImage.downloadUrl,
                            messageUuid = message.uuid,
                            messageJsonString = MessageBuilder.convertMessageToJson(message) ?: ""
                        )
                    }
                }
            }
        }
    }

    override fun onExtraActionClick(position: Int) {
        val item = viewModel.imageList.value
        if (item != null) {
            val image = item[position]
            if (image != null) {
                AnnotationRouter.openAnnotation(
                    context = this,
                    imageUrl = image.url ?: image.downloadUrl ?: "",
                    contactId = routeArgs.contactId,
                    scene = AnnotationRouter.Scene.IM
                )
            }
        }
    }
}
