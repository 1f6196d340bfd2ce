/*
 * A bottom-sheet dialog that offers three actions on one user post: two share actions and copying
 * the post's link. showWithPost stores the post in the fragment arguments under "dialog_args"
 * before showing. The lazy postDelegate reads it back the first time an action needs it, so the
 * arguments must be set before any item is clicked. DialogContent lays the three items out in a
 * single grid row under a top bar whose close action dismisses the dialog.
 */
package post.sharedialog

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import com.netease.huajia.R
import app.common.showToast
import app.dialog.GridDialogContent
import app.dialog.CopyLinkActionItem
import app.dialog.dialogDefaultTopBar
import app.dialog.ShareSinaActionItem
import app.dialog.ShareWechatActionItem
import composable.dialog.ComposeBottomDialogFragment
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.share.ShareUtil
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.ColumnScope

class PostShareDialog : ComposeBottomDialogFragment() {
    companion object

    /**
     * Lazy, so the post is unparcelled once, on first use by a click handler, instead of at
     * construction when the arguments do not exist yet.
     */
    private val postDelegate = lazy { loadPost() }

    @Composable
    private fun buildShareItem(parentScope: RowScope, modifier: Modifier) {
        ShareWechatActionItem(
            modifier = modifier,
            onItemClicked = { sharePostViaApp() }
        )
    }

    private fun sharePostViaApp() {
        // Requires the host to be an AppCompatActivity; the cast throws for any other host or when
        // the fragment has no activity.
        val activity = this.activity as AppCompatActivity
        val imageRes = R.drawable.share_icon
        // Blank text becomes null so the elvis falls back to the default title; for example, text
        // "  " gives the share_default_title string.
        val title = getPost().textWithMarkup.text.ifBlank {
            null
        } ?: getString(R.string.share_default_title)
        ShareUtil.shareWebPageWithResImage(
            activity = activity,
            shareUrl = getPost().shareUrl,
            title = title,
            description = getString(R.string.share_title_format, getPost().user.name),
            thumbResId = imageRes
        )
    }

    @Composable
    private fun buildShareLinkItem(parentScope: RowScope, modifier: Modifier) {
        ShareSinaActionItem(
            modifier = modifier,
            onItemClicked = { shareLinkViaApp() }
        )
    }

    private fun shareLinkViaApp() {
        val activity = this.activity as AppCompatActivity
        val imageRes = R.drawable.share_icon
        ShareUtil.shareTextAndResImage(
            activity = activity,
            text = getString(R.string.share_link_format, getPost().user.name, getPost().shareUrl),
            imageResId = imageRes
        )
    }

    @Composable
    private fun buildCopyLinkItem(parentScope: RowScope, modifier: Modifier) {
        CopyLinkActionItem(
            modifier = modifier,
            onItemClicked = { copyPostLink() }
        )
    }

    private fun copyPostLink() {
        // Copies the share URL, then confirms with a toast.
        ShareUtil.copyToClipboard(activity as Activity, getPost().shareUrl)
        activity?.showToast(getString(R.string.link_copied))
    }

    @Composable
    private fun buildTopBar(scope: ColumnScope) {
        val title = stringResource(R.string.share_dialog_title)
        dialogDefaultTopBar(title) {
            dismissDialog()
        }
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun getPost() = postDelegate.value

    private fun loadPost(): UserPost {
        // The !! makes a missing "dialog_args" entry throw; showWithPost sets it.
        return arguments?.getParcelable<UserPost>("dialog_args")!!
    }

    fun showWithPost(manager: FragmentManager, post: UserPost) {
        // Replaces any earlier arguments with a fresh Bundle; fragment arguments survive
        // recreation, so loadPost can still find the post afterwards.
        arguments = Bundle().apply {
            putParcelable("dialog_args", post)
        }
        super.show(manager, "post_more_operations")
    }

    @Composable
    override fun ColumnScope.DialogContent() {
        // One inner list yields one row of three cells, and each lambda forwards the grid-supplied
        // modifier to its item.
        GridDialogContent(
            actionItems = listOf(listOf(
                { modifier ->
                    buildShareItem(
                        this,
                        modifier,
                    )
                },
                { modifier ->
                    buildShareLinkItem(
                        this,
                        modifier,
                    )
                },
                { modifier ->
                    buildCopyLinkItem(
                        this,
                        modifier,
                    )
                }
            )),
            header = {
                buildTopBar(this)
            },
        )
    }
}
