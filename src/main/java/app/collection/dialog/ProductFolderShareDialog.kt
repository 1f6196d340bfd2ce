/*
 * Shows a grid share dialog for a collected product folder with three actions: share to WeChat,
 * share to Weibo and copy the link. ProductFolderShareDialog renders nothing unless it is composed
 * inside an Activity and both detail and shareUrl are non-null. Each action builder is passed to
 * GridDialog as a lambda that takes the cell Modifier. Every action reports its own tracking
 * event, performs the share and then calls setShouldShowToFalse to close the dialog. The Weibo
 * action is the only one that runs in a coroutine, taken from a scope the dialog remembers.
 */
package app.collection.dialog

import android.app.Activity
import androidx.compose.ui.platform.LocalContext
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import app.common.showToast
import app.dialog.CopyLinkActionItem as copyLinkActionItem
import app.dialog.GridDialog as gridDialog
import app.dialog.ShareSinaActionItem as shareSinaActionItem
import app.dialog.ShareWechatActionItem as shareWechatActionItem
import app.image2.ImageUrlBuilder
import app.tracking.EventTracker
import com.netease.huajia.R
import com.netease.huajia.collection.model.CollectedFolderDetail
import com.netease.huajia.share.ShareUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ProductFolderShareDialog(
    shouldShow: Boolean,
    detail: CollectedFolderDetail?,
    shareUrl: String?,
    setShouldShowToFalse: () -> Unit,
) {
    // Share helpers and tracking need an Activity, so any other context shows no dialog at all.
    val activity = LocalContext.current as? Activity ?: return
    if (detail == null || shareUrl == null) return

    // Scope is tied to this composition, so leaving the composition cancels a Weibo share still in
    // progress.
    val coroutineScope = rememberCoroutineScope()

    // actionItems is a list of rows; all three actions sit in one row.
    gridDialog(
        show = shouldShow,
        setShouldShowToFalse = setShouldShowToFalse,
        actionItems = listOf(listOf(
            { modifier ->
                buildWeChatItem(activity, detail, shareUrl, setShouldShowToFalse, modifier)
            },
            { modifier ->
                buildWeiboItem(
                    activity,
                    coroutineScope,
                    shareUrl,
                    detail,
                    setShouldShowToFalse,
                    modifier
                )
            },
            { modifier ->
                buildLinkItem(activity, shareUrl, setShouldShowToFalse, modifier)
            },
        )),
    )
}


@Composable
private fun buildLinkItem(
    activity: Activity,
    shareUrl: String,
    setShouldShowToFalse: () -> Unit,
    modifier: Modifier,
) {
    copyLinkActionItem(modifier) {
        EventTracker.reportEvent(activity, "trade_shopfolder_sharelink_click")
        ShareUtil.copyToClipboard(activity, shareUrl)
        // The toast text comes from resources, so it follows the device locale.
        val tip = activity.getString(R.string.link_copied)
        activity.showToast(tip)
        setShouldShowToFalse()
    }
}

@Composable
private fun buildWeiboItem(
    activity: Activity,
    coroutineScope: CoroutineScope,
    shareUrl: String,
    detail: CollectedFolderDetail,
    setShouldShowToFalse: () -> Unit,
    modifier: Modifier,
) {
    shareSinaActionItem(modifier) {
        EventTracker.reportEvent(activity, "trade_shopfolder_shareweibo_click")
        // The dialog closes only after shareTextAndUrlImage returns, since setShouldShowToFalse
        // runs inside the same coroutine.
        coroutineScope.launch {
            ShareUtil.shareTextAndUrlImage(
                activity = activity as AppCompatActivity,
                text = activity.getString(R.string.collection_share_weibo_text, shareUrl),
                imageUrl = detail.coverImage?.url,
                // Thumbnail of the cover scaled to the share thumb size
                thumbUrl = detail.coverImage?.url?.let {
                    // Built only when the cover has a URL; with no cover both imageUrl and
                    // thumbUrl are null and only defaultImageResId remains, with the null last
                    // argument passed as is.
                    ImageUrlBuilder.buildUrlWithQuality(
                        it,
                        ShareUtil.getThumbSize().width,
                        ShareUtil.getThumbSize().height,
                        null
                    )
                },
                defaultImageResId = R.drawable.share_icon
            )
            setShouldShowToFalse()
        }
    }
}

@Composable
private fun buildWeChatItem(
    activity: Activity,
    detail: CollectedFolderDetail,
    shareUrl: String,
    setShouldShowToFalse: () -> Unit,
    modifier: Modifier,
) {
    shareWechatActionItem(modifier) {
        EventTracker.reportEvent(activity, "trade_shopfolder_sharewechat_click")
        // Unlike Weibo, the thumbnail is always the bundled share_icon, and the description is
        // formatted with the folder owner's name.
        ShareUtil.shareWebPageWithResImage(
            activity = activity as AppCompatActivity,
            title = detail.name,
            thumbResId = R.drawable.share_icon,
            description = activity.getString(R.string.collection_share_wechat_text, detail.user.name),
            shareUrl = shareUrl
        )
        // Called right after the share call returns, with no coroutine involved.
        setShouldShowToFalse()
    }
}
