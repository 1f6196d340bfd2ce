/*
 * Builds a grid dialog of actions for a detail screen: two share actions, copying the share link,
 * and a report callback that is offered only when the notice is not the logged-in account's own.
 * MoreDialog reads the payload from the view model once and passes the same context, activity,
 * payload, share URL and avatar value to each item builder. Each builder wraps an action item from
 * app.dialog, and its click runs a plain helper that calls ShareUtil or the caller's callbacks.
 */
package pritenex.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.alert.AlertActivity
import app.dialog.CopyLinkActionItem as copyLinkActionItem
import app.dialog.GridDialog
import app.dialog.ReportActionItem as reportActionItem
import app.dialog.ShareSinaActionItem as shareSinaActionItem
import app.dialog.ShareWechatActionItem as shareWechatActionItem
import app.common.showToast
import app.pritenex.ui.PriteNexDetailViewModel
import app.repository2.LoginManager
import app.text.TimeFormatter
import com.netease.huajia.R
import com.netease.huajia.obvizo.model.PriteNexDetailPayload
import com.netease.huajia.share.ShareUtil
import coreui.CoreActivity
import androidx.compose.ui.Modifier
import common.CommonStrings
import androidx.compose.foundation.layout.RowScope

@Composable
fun MoreDialog(
    viewModel: PriteNexDetailViewModel,
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    onReportClicked: () -> Unit
) {
    val context = LocalContext.current
    // The share helpers need an AlertActivity, so if the composition's context is not one, the
    // function returns and no dialog is drawn.
    val alertActivity = context as? AlertActivity ?: return
    // A missing payload or share URL also ends the function early, so every item below can assume
    // both are non-null.
    val detailPayload = viewModel.uiState.priteNexDetailPayload.value ?: return
    val shareUrl = detailPayload.extras?.shareUrl ?: return
    // Despite its name, this holds the artist's avatar value, and the share helpers pass it as the
    // image or thumbnail.
    val artistName = detailPayload.notice.artist.avatar

    // This reads the payload again through a null-safe chain rather than using detailPayload, so
    // the uid passed here may be null.
    val isMine = LoginManager.matchesAccount(
        uid = viewModel.uiState.priteNexDetailPayload.value?.notice?.uid
    )

    // actionItems is a list of rows, and here there is a single row: listOfNotNull drops the null
    // slot, giving three items for one's own notice and four otherwise.
    GridDialog(
        show = shouldShow,
        setShouldShowToFalse = setShouldShowToFalse,
        actionItems = listOf(listOfNotNull(
            { modifier: Modifier ->
                addReportItem(
                    modifier = modifier,
                    context = context,
                    detailPayload = detailPayload,
                    alertActivity = alertActivity,
                    artistName = artistName,
                    shareUrl = shareUrl
                )
            },
            { modifier: Modifier ->
                addShareItem(
                    modifier = modifier,
                    alertActivity = alertActivity,
                    context = context,
                    detailPayload = detailPayload,
                    shareUrl = shareUrl,
                    artistName = artistName
                )
            },
            { modifier: Modifier ->
                addCopyItem(
                    modifier = modifier,
                    alertActivity = alertActivity,
                    shareUrl = shareUrl,
                    context = context
                )
            },
            if (!isMine) {
                { modifier: Modifier ->
                    addHideItem(
                        modifier = modifier,
                        setShouldShowToFalse = setShouldShowToFalse,
                        onReportClicked = onReportClicked
                    )
                }
            } else {
                // Returned when the notice matches the logged-in account, so the report-callback
                // item is left out.
                null
            },
        ))
    )
}

@Composable
private fun RowScope.addReportItem(
    modifier: Modifier,
    context: Context,
    detailPayload: PriteNexDetailPayload,
    alertActivity: AlertActivity,
    artistName: String,
    shareUrl: String
) {
    // The WeChat-styled item runs reportProject, which shares the notice as a web page.
    shareWechatActionItem(modifier = modifier) {
        reportProject(context, detailPayload, alertActivity, artistName, shareUrl)
    }
}

private fun reportProject(
    context: Context,
    detailPayload: PriteNexDetailPayload,
    alertActivity: AlertActivity,
    artistName: String,
    shareUrl: String
) {
    // Multiplying by 1000L turns seconds into milliseconds and makes the product a Long, so
    // 1_700_000_000 seconds becomes 1_700_000_000_000 ms.
    val content =
        String.format(
            context.getString(R.string.share_content),
            TimeFormatter.formatChineseDate(
                tsMillis = detailPayload.notice.openTimestampSeconds * 1000L,
                hideLeadingZero = true,
            )
        )
    // The title fills share_title with the artist's name, and the description is the formatted
    // open date.
    ShareUtil.shareWebPage(
        activity = alertActivity,
        title = String.format(
            context.getString(R.string.share_title),
            detailPayload.notice.artist.name
        ),
        thumbUrl = artistName,
        description = content,
        shareUrl = shareUrl
    )
}

@Composable
private fun RowScope.addShareItem(
    modifier: Modifier,
    alertActivity: AlertActivity,
    context: Context,
    detailPayload: PriteNexDetailPayload,
    shareUrl: String,
    artistName: String
) {
    shareSinaActionItem(modifier = modifier) {
        shareProjectDetail(alertActivity, context, detailPayload, shareUrl, artistName)
    }
}

private fun shareProjectDetail(
    alertActivity: AlertActivity,
    context: Context,
    detailPayload: PriteNexDetailPayload,
    shareUrl: String,
    artistName: String
) {
    // share_weibo_text receives three arguments in order: the artist name, the formatted open
    // date, then the share URL. Its placeholders must match that order.
    val title =
        String.format(
            context.getString(R.string.share_weibo_text),
            detailPayload.notice.artist.name,
            TimeFormatter.formatChineseDate(
                tsMillis = detailPayload.notice.openTimestampSeconds * 1000L,
                hideLeadingZero = true,
            ),
            shareUrl
        )
    // artistName, which holds the avatar value, is passed as both of the last two arguments.
    ShareUtil.shareTextAndUrlImage(alertActivity, title, artistName, artistName)

}

@Composable
private fun RowScope.addCopyItem(
    modifier: Modifier,
    alertActivity: AlertActivity,
    shareUrl: String,
    context: Context
) {
    copyLinkActionItem(modifier = modifier) {
        copyProjectInfo(alertActivity, shareUrl, context)
    }
}

private fun copyProjectInfo(
    alertActivity: AlertActivity,
    shareUrl: String,
    context: Context
) {
    // The toast is shown after the clipboard call, using the shared "copied" string.
    ShareUtil.copyToClipboard(alertActivity, shareUrl)
    context.showToast(context.getString(CommonStrings.copied))
}

@Composable
private fun RowScope.addHideItem(
    modifier: Modifier,
    setShouldShowToFalse: () -> Unit,
    onReportClicked: () -> Unit
) {
    reportActionItem(modifier = modifier) {
        // The dialog is hidden first, and then the caller's onReportClicked runs.
        setShouldShowToFalse()
        onReportClicked()
    }
}
