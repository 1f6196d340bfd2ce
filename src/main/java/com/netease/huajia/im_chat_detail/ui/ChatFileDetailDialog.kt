/*
 * A bottom-sheet dialog that shows one chat file's icon, name, size and upload date, with a
 * download button and a close button. create() builds the fragment, puts a
 * ChatFileDetailDialogArgs into its Bundle, registers the three callbacks and shows it.
 * DialogContent reads those args lazily and renders them. Each click handler invokes its callback
 * and then dismisses; the open and download handlers also log a tracking event first. fromMessage
 * derives the args from an IM message, and onResume closes any instance that was not built through
 * create().
 */
package com.netease.huajia.im_chat_detail.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import im.customattachment.CustomAttachment
import app.button2.AppIconButton
import app.button2.AppButtonLarge
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.huajia.im_base.model.custommsg.FileMsgData
import com.netease.huajia.im_base.model.custommsg.getDownloadUri
import com.netease.huajia.im_base.model.custommsg.getFileKind
import com.netease.huajia.im_base.model.custommsg.getUploadUri
import com.netease.nimlib.sdk.msg.model.IMMessage
import composable.dialog.ComposeBottomDialogFragment
import app.media3.FileUtils
import kotlinx.parcelize.Parcelize
import modifier.paddingDp
import app.res2.DrawableRes
import app.ui.spacer.FilledWeakSpacer
import app.theme.AppTheme
import app.tracking.EventTracker
import java.text.SimpleDateFormat

/**
 * previewReload is only checked for null: create() passes Unit, while a system recreation goes
 * through the all-default constructor and leaves it null.
 */
class ChatFileDetailDialog(private val previewReload: Unit? = null) :
    ComposeBottomDialogFragment(canChangeBehaviorStateByDragging = false) {
    /**
     * The callbacks live only in this instance and are not saved to the Bundle. While one is null,
     * its click just dismisses.
     */
    private var onDownloadClicked: (() -> Unit)? = null
    private var onOpenClicked: ((LocalFileResult) -> Unit)? = null
    private var onCloseClicked: (() -> Unit)? = null

    /**
     * The args are read lazily at first composition, after create() has set arguments. Reading
     * them during construction would find no Bundle.
     */
    private val args by lazy { readArgs() }

    @Composable
    override fun ColumnScope.DialogContent() {
        // Method references route every click through the handlers below, which add tracking and
        // dismissal around the caller's callback.
        ComposableDialogContent(
            args = args,
            onOpenClicked = ::handleLocalFileResult,
            onDownloadClicked = ::handleDownloadClicked,
            onCloseClicked = ::handleCloseClicked
        )
    }

    /**
     * The date pattern holds only digits and dashes, so the lint warning about the default locale
     * is suppressed.
     */
    @SuppressLint("SimpleDateFormat")
    @Composable
    private fun ComposableDialogContent(
        args: ChatFileDetailDialogArgs,
        onOpenClicked: (LocalFileResult) -> Unit,
        onDownloadClicked: () -> Unit,
        onCloseClicked: () -> Unit
    ) {
        // The Box layers the close button over the column, both anchored at the top-start corner.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Column(horizontalAlignment = Alignment.Start) {
                Text(
                    text = "聊天文件",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 16.dp),
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.text.title
                )
                // The padding before background makes an outer 12 dp by 16 dp margin around the
                // card. The paddingDp(12) after it insets the content inside the card.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 16.dp)
                        .background(AppTheme.colors.background.card, RoundedCornerShape(4.dp))
                        .paddingDp(12),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The empty contentDescription marks the icon as decorative for accessibility.
                    Image(
                        painter = painterResource(
                            id = when (args.fileIconType) {
                                // The when must stay exhaustive over FileType; a new kind fails to
                                // compile here until it gets an icon.
                                FileMsgData.FileType.DOC -> com.netease.huajia.R.drawable.ic_file_doc
                                FileMsgData.FileType.AUDIO -> com.netease.huajia.R.drawable.ic_file_audio
                                FileMsgData.FileType.IMAGE -> com.netease.huajia.R.drawable.ic_file_image
                                FileMsgData.FileType.VIDEO -> com.netease.huajia.R.drawable.ic_file_video
                                FileMsgData.FileType.DEFAULT -> com.netease.huajia.R.drawable.ic_file_default
                            }
                        ),
                        contentDescription = ""
                    )
                    // weight(1f) gives the text column all of the row's width left after the icon.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // A null name renders as an empty line rather than hiding the text.
                        Text(
                            text = args.name ?: "",
                            color = MaterialTheme.colors.onSurface,
                            style = MaterialTheme.typography.body2
                        )
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // fileSize is passed through unchanged. The unit text depends entirely
                            // on FileUtils.formatSize.
                            Text(
                                text = FileUtils.formatSize(args.fileSize),
                                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.caption
                            )
                            args.uploadTimeMillis?.let {
                                Text(
                                    text = "上传于\u202f${SimpleDateFormat("yyyy-MM-dd").format(it)}",
                                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                                    style = AppTheme.text.caption
                                )
                            }
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.surface)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .paddingDp(16),
                        horizontalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // This is the only action button, and its click reaches
                        // handleDownloadClicked.
                        AppButtonLarge(
                            text = "下载到本地",
                            modifier = Modifier.weight(1f),
                            onClick = onDownloadClicked
                        )
                    }
                    FilledWeakSpacer()
                }
            }
            // Declared after the Column, so it draws on top at the Box's top-start corner.
            AppIconButton(
                icon = DrawableRes.close,
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colors.onSurface,
                onClick = onCloseClicked
            )
        }
    }

    /**
     * The !! throws if arguments are missing or lack the key. create() always sets both before
     * show().
     */
    private fun readArgs(): ChatFileDetailDialogArgs {
        return arguments?.getParcelable<ChatFileDetailDialogArgs>(
            ARG_CHAT_FILE_DETAIL_DIALOG
        )!!
    }

    /**
     * The setters replace any earlier callback. A click made before a setter is called finds null
     * and only dismisses.
     */
    fun setOnCloseClicked(onCloseClicked: () -> Unit) {
        this.onCloseClicked = onCloseClicked
    }

    fun setOnDownloadClicked(onDownloadClicked: () -> Unit) {
        this.onDownloadClicked = onDownloadClicked
    }

    fun setOnOpenClicked(onOpenClicked: (LocalFileResult) -> Unit) {
        this.onOpenClicked = onOpenClicked
    }

    /**
     * Tracking is skipped when the fragment has no context. The callback runs before dismiss(), so
     * the caller gets the result while the dialog is still attached.
     */
    private fun handleLocalFileResult(localFileResult: LocalFileResult) {
        context?.let {
            EventTracker.logFileOpenClick(it)
        }
        onOpenClicked?.invoke(localFileResult)
        dismiss()
    }

    /**
     * Same order as the open handler: log the download event if there is a context, invoke the
     * callback, then dismiss.
     */
    private fun handleDownloadClicked() {
        context?.let {
            EventTracker.logFileDownloadClick(it)
        }
        onDownloadClicked?.invoke()
        dismiss()
    }

    /**
     * Closing logs no tracking event and just notifies the caller before dismissing.
     */
    private fun handleCloseClicked() {
        onCloseClicked?.invoke()
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // A dialog recreated by the system has no previewReload and no callbacks, so it closes itself
        if (previewReload == null) {
            dismiss()
        }
    }

    companion object {
        /**
         * The Bundle key under which create() stores the args and readArgs() reads them back.
         */
        private const val ARG_CHAT_FILE_DETAIL_DIALOG = "arg_chat_file_detail_dialog"

        fun create(
            fragmentManager: FragmentManager,
            args: ChatFileDetailDialogArgs,
            onDownloadClicked: () -> Unit,
            onOpenClicked: (LocalFileResult) -> Unit,
            onCloseClicked: () -> Unit = {}
        ): ChatFileDetailDialog {
            // Passing Unit makes previewReload non-null, so onResume keeps this instance open.
            // arguments are set before show() so the lazy args find them at first composition.
            return ChatFileDetailDialog(Unit).apply {
                this.arguments = Bundle().apply { putParcelable(ARG_CHAT_FILE_DETAIL_DIALOG, args) }
                setOnDownloadClicked(onDownloadClicked)
                setOnOpenClicked(onOpenClicked)
                setOnCloseClicked(onCloseClicked)
                show(fragmentManager, "chat_file_detail_dialog")
            }
        }
    }

    /**
     * A Parcelable marker, so either implementation can travel inside the args Bundle.
     */
    interface LocalFileResult : Parcelable

    /**
     * Holds where a received file is saved locally. It may be null if no download location is
     * known.
     */
    @Parcelize
    data class DownloadSavedData(val saveUri: Uri?) : LocalFileResult

    /**
     * Holds the local URI of a file this user sent. It may be null.
     */
    @Parcelize
    data class UploadData(val pickerUri: Uri?) : LocalFileResult

    /**
     * Every field is parcelable, so the whole object fits in the fragment's Bundle.
     */
    @Parcelize
    data class ChatFileDetailDialogArgs(
        val mimeType: String?,
        val name: String?,
        val fileSavedData: LocalFileResult?,
        val url: String?,
        val fileSize: Long,
        val fileIconType: FileMsgData.FileType,
        val uploadTimeMillis: Long?
    ) : Parcelable {
        companion object {
            /**
             * Returns null unless the attachment is a CustomAttachment whose msg is a FileMessage
             * with non-null data. Any other message yields no args.
             */
            fun fromMessage(message: IMMessage, accountChatWith: String): ChatFileDetailDialogArgs? {
                val attachment = message.attachment
                if (attachment is CustomAttachment) {
                    val customMessage = attachment.msg
                    if (customMessage is FileMessage) {
                        val data = customMessage.data ?: return null
                        return ChatFileDetailDialogArgs(
                            name = data.name,
                            fileSavedData = if (message.fromAccount == accountChatWith) {
                                DownloadSavedData(message.getDownloadUri())
                            } else {
                                UploadData(message.getUploadUri() ?: message.getDownloadUri())
                            },
                            url = data.url,
                            fileSize = data.fileSize,
                            fileIconType = data.getFileKind(),
                            uploadTimeMillis = message.time,
                            mimeType = data.mimeType
                        )
                    }
                }
                return null
            }
        }
    }
}
