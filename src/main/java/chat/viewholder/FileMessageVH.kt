/*
 * Renders the body of a file chat message in Compose. It pulls the file payload out of the
 * message's custom attachment, picks an icon by file kind, and shows the file name, the formatted
 * size and an expiry hint. It also draws a progress bar while an upload or download is under way.
 * Besides drawing, the layout writes two caller-owned MutableState flags that tell the surrounding
 * message UI whether to show resend and download icons. Those flags are derived from who sent the
 * message, its send status and whether the file already has a URL. formatFileExpiry turns the
 * message time and the file's max age into the hint text.
 */
package chat.viewholder

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import im.customattachment.CustomAttachment
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.huajia.im_base.model.custommsg.FileMsgData
import com.netease.huajia.im_base.model.custommsg.getFileKind
import com.netease.huajia.im_base.model.custommsg.hasUrl
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import app.im.download.IMDownloadTasksManager
import com.netease.huajia.R
import chatmessage.ChatMessageInfo
import compose.withAlpha
import app.theme.AppTheme
import app.chat3.UploadTasksManager
import app.media3.FileUtils
import kotlin.math.ceil
import kotlin.math.min
import com.netease.huajia.R as UiKitR

/**
 * The two icon flags are outputs that are rewritten on every composition that gets past the early
 * returns. If the attachment is not a CustomAttachment carrying a FileMessage with non-null data,
 * nothing is drawn and both flags keep their previous values.
 */
@Composable
internal fun IMFileItemLayout(
    chatMessageInfo: ChatMessageInfo,
    isSenderMe: Boolean,
    showDownloadIcon: MutableState<Boolean>,
    showResendIcon: MutableState<Boolean>
) {
    val context = LocalContext.current
    val msg = chatMessageInfo.message
    val customAttachment = msg.attachment as? CustomAttachment
    val customMessageBase = customAttachment?.msg
    val fileMessage = customMessageBase as? FileMessage ?: return
    val fileData = fileMessage.data ?: return
    val formattedText = formatFileExpiry(context, chatMessageInfo.message.time, fileData.maxAgeSecs)
    // Upload progress takes precedence, and download progress is consulted only when no upload
    // progress is tracked for this message. Both can be null, which hides the bar.
    val uploadState = UploadTasksManager.getUploadProgress(chatMessageInfo.message)
    val uiProgress = uploadState ?: IMDownloadTasksManager.getProgress(chatMessageInfo.message)

    // Although remembered, mExpand is reassigned on every composition by the branches below, so it
    // always reflects the current sender and status. It gates only the progress bar.
    var mExpand by remember {
        mutableStateOf(false)
    }
    // Own message that failed and has no URL: bar allowed, resend and download icons shown. Own
    // message that failed but has a URL: no bar, resend shown, download hidden. Own message not
    // failed: bar allowed, both icons hidden. Received message: bar allowed, both icons hidden.
    if (isSenderMe) {
        if (msg.status == MsgStatusEnum.fail && !fileData.hasUrl()) {
            mExpand = true
            showResendIcon.value = true
            showDownloadIcon.value = true
        } else {
            showDownloadIcon.value = false
            if (msg.status == MsgStatusEnum.fail) {
                mExpand = false
                showResendIcon.value = true
            } else {
                mExpand = true
                showResendIcon.value = false
            }
        }
    } else {
        mExpand = true
        showResendIcon.value = false
        showDownloadIcon.value = false
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The when is used as a value, so it must cover every FileType, and any new type needs
            // its own icon branch here.
            val iconRes = when (fileData.getFileKind()) {
                FileMsgData.FileType.DOC -> UiKitR.drawable.ic_file_doc
                FileMsgData.FileType.AUDIO -> UiKitR.drawable.ic_file_audio
                FileMsgData.FileType.IMAGE -> UiKitR.drawable.ic_file_image
                FileMsgData.FileType.VIDEO -> UiKitR.drawable.ic_file_video
                FileMsgData.FileType.DEFAULT -> UiKitR.drawable.ic_file_default
            }
            Image(
                painter = painterResource(iconRes),
                contentDescription = ""
            )
            // Weight 1f gives the text block all row width left after the icon. The 44dp minimum
            // height keeps a one-line name vertically centred beside the icon.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 44.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = fileData.name ?: "",
                        color = MaterialTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.body2
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The size text carries the weight, so the expiry hint keeps its natural
                        // width at the end and the size is ellipsized first when space runs short.
                        Text(
                            text = FileUtils.formatSize(fileData.fileSize),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTheme.text.caption
                        )
                        // The hint is omitted when formatFileExpiry returns null because the file
                        // has no max age, or when the resource text is blank.
                        if (!formattedText.isNullOrBlank()) {
                            Text(
                                text = formattedText,
                                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = AppTheme.text.caption
                            )
                        }
                    }
                }
            }
        }
        // Progress bar is only shown while a transfer is in progress
        if (mExpand && uiProgress != null && uiProgress > 0f && uiProgress < 1f) {
            // The progress fraction is used directly as the width. For example, 0.35 fills 35% of
            // the column, and 0 or 1 never reach here, so unstarted or finished transfers show no
            // bar.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth(uiProgress)
                    .height(4.dp)
                    .animateContentSize()
                    .background(MaterialTheme.colors.primary, RoundedCornerShape(20.dp))
            )
        }
    }
}

// Returns null when the file never expires, otherwise an "expired" or "days left" hint
private fun formatFileExpiry(context: Context, createTimeMillis: Long, maxAgeSecs: Long?): String? {
    if (maxAgeSecs == null) {
        return null
    }
    val currentTimeMillis = System.currentTimeMillis()
    // The lifetime starts at the earlier of now and the message time, so a message timestamp in
    // the future does not extend it. For example, creation at 1,000,000 ms with maxAgeSecs 3600
    // expires at 4,600,000 ms.
    val expireTimeMillis = min(currentTimeMillis, createTimeMillis) + maxAgeSecs * 1000
    if (currentTimeMillis > expireTimeMillis) {
        return context.getString(R.string.file_expired)
    }
    // Remaining milliseconds are divided by one day and rounded up, so 1.5 days left shows 2 and
    // any positive remainder shows at least 1. When the current time equals the expiry time
    // exactly, the result is 0 days rather than expired.
    val days = ceil((expireTimeMillis - currentTimeMillis) * 1.0f / 86400000).toInt()
    return context.getString(R.string.file_expire_in_days, days)
}
