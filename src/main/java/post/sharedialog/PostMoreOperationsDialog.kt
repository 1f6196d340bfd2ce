/*
 * Shows a bottom sheet of actions for one UserPost, which showFor stores in the fragment
 * arguments. DialogContent lays out a fixed row of share and copy-link items and a second row that
 * depends on whether the post belongs to the logged-in user and which callbacks the caller passed.
 * Most item handlers dismiss the sheet first and then call a share utility, the report navigator
 * or a caller callback. Deletion instead opens a confirmation dialog whose confirm button runs
 * onDeletionClicked. The post is read lazily from the arguments, so the sheet must be shown
 * through showFor.
 */
package post.sharedialog

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentManager
import app.common.showToast
import app.dialog.BaseDialogFragment
import app.dialog.BasicAlertDialogFragment
import app.dialog.BlockActionItem as blockActionItem
import app.dialog.CopyLinkActionItem as copyLinkActionItem
import app.dialog.DeleteActionItem as deleteActionItem
import app.dialog.dialogDefaultTopBar
import app.dialog.EditActionItem as editActionItem
import app.dialog.GridDialogContent as gridDialogContent
import app.dialog.ReportActionItem as reportActionItem
import app.dialog.ShareSinaActionItem as shareSinaActionItem
import app.dialog.ShareWechatActionItem as shareWechatActionItem
import app.dialog.StickyActionItem as stickyActionItem
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ReportNavigator
import com.netease.huajia.post.model.UserPost
import com.netease.huajia.share.ShareUtil
import com.netease.huajia.R
import common.CommonStrings
import composable.dialog.ComposeBottomDialogFragment
import kotlin.jvm.internal.Ref

/**
 * A null sticky or edit callback hides that item. Deletion and block default to no-ops, so their
 * items still appear and only close the sheet.
 */
class PostMoreOperationsDialog(
    private val onStickyTopClicked: ((UserPost, Boolean) -> Unit)? = null,
    private val onDeletionClicked: (UserPost) -> Unit = ::noOpDeletion,
    private val onBlockClicked: (UserPost) -> Unit = ::noOpBlock,
    private val onEditClicked: ((UserPost) -> Unit)? = null,
) : ComposeBottomDialogFragment() {

    /**
     * Resolved on first access. The `!!` throws if showFor has not set arguments holding a
     * parcelable under DialogParamName.
     */
    private val post by lazy {
        arguments?.getParcelable<UserPost>(DialogParamName)!!
    }

    @Composable
    private fun RowScope.buildShareWechatItem(modifier: Modifier) {
        shareWechatActionItem(modifier) {
            sharePost()
        }
    }

    private fun sharePost() {
        dismiss()
        val activity = this.activity as AppCompatActivity
        val imageResId = R.drawable.share_icon
        // A blank post text becomes null, which falls back to the default title. For example, "  "
        // yields the share_default_title string.
        val title = post.textWithMarkup.text.ifBlank { null } ?: getString(R.string.share_default_title)
        // The description is the format string filled with the author's name, not the post text.
        val description = getString(R.string.share_title_format, post.user.name)
        ShareUtil.shareWebPageWithResImage(
            activity = activity,
            title = title,
            thumbResId = imageResId,
            description = description,
            shareUrl = post.shareUrl,
        )
    }

    @Composable
    private fun RowScope.buildShareItem(modifier: Modifier) {
        shareSinaActionItem(modifier) {
            shareWithText()
        }
    }

    private fun shareWithText() {
        dismiss()
        val activity = this.activity as AppCompatActivity
        val imageResId = R.drawable.share_icon
        // The author name and share URL are combined into one string because this path shares text
        // plus an image, not a web page.
        val text = getString(R.string.share_link_format, post.user.name, post.shareUrl)
        ShareUtil.shareTextAndResImage(activity, text, imageResId)
    }

    @Composable
    private fun RowScope.buildCopyLinkItem(modifier: Modifier) {
        copyLinkActionItem(modifier) {
            copyPostLink()
        }
    }

    private fun copyPostLink() {
        dismiss()
        val activity = this.activity as Activity
        ShareUtil.copyToClipboard(activity, post.shareUrl)
        // The toast is skipped when the fragment no longer has an activity.
        getActivity()?.let {
            it.showToast(getString(CommonStrings.linkCopied))
        }
    }

    @Composable
    private fun RowScope.buildToggleStickyItem(modifier: Modifier) {
        stickyActionItem(modifier, post.isTopPost) {
            toggleStickyTop()
        }
    }

    private fun toggleStickyTop() {
        // This passes the post's current pinned state so the callback can tell whether to pin or
        // unpin. Unlike the other handlers, it runs the callback before dismissing.
        onStickyTopClicked?.invoke(post, post.isTopPost)
        dismiss()
    }

    @Composable
    private fun RowScope.buildEditItem(modifier: Modifier) {
        editActionItem(modifier) {
            editPost()
        }
    }

    private fun editPost() {
        dismiss()
        onEditClicked?.invoke(post)
    }

    @Composable
    private fun RowScope.buildDeleteItem(modifier: Modifier) {
        deleteActionItem(modifier) {
            showDeleteConfirm()
        }
    }

    private fun showDeleteConfirm() {
        dismiss()
        val dialogRef = Ref.ObjectRef<BaseDialogFragment>()
        val dialog =
            BasicAlertDialogFragment(
                title = getString(R.string.feed_delete_feed_title),
                description = "",
                positiveText = getString(CommonStrings.confirm),
                onPositiveClicked = {
                    confirmDelete(dialogRef)
                },
                negativeText = getString(CommonStrings.cancel),
            )
        dialogRef.element = dialog
        // The dialog is shown on the parent manager because this sheet has just been dismissed.
        dialog.show(parentFragmentManager)
    }

    private fun confirmDelete(dialogRef: Ref.ObjectRef<BaseDialogFragment>) {
        // Deletion runs first, then the confirm dialog closes. The nullable cast skips the dismiss
        // if the ref was never filled.
        onDeletionClicked.invoke(post)
        (dialogRef.element as BasicAlertDialogFragment?)?.dismiss()
    }

    @Composable
    private fun RowScope.buildReportItem(modifier: Modifier) {
        reportActionItem(modifier) {
            reportPost()
        }
    }

    private fun reportPost() {
        dismiss()
        val activity = this.activity as Activity
        // Reporting only needs the post id. The navigator opens the report flow from the host
        // activity.
        ReportNavigator.reportPost(activity, post.postId)
    }

    @Composable
    private fun RowScope.buildBlockItem(modifier: Modifier) {
        blockActionItem(modifier) {
            blockPost()
        }
    }

    private fun blockPost() {
        dismiss()
        onBlockClicked.invoke(post)
    }

    @Composable
    private fun ColumnScope.buildCancelItem() {
        // This top bar has an empty title, and its close action simply dismisses the sheet.
        dialogDefaultTopBar("") {
            dismissDialog()
        }
    }

    private fun dismissDialog() {
        dismiss()
    }

    @Composable
    override fun ColumnScope.DialogContent() {
        // Own posts can be pinned, edited and deleted; others' posts can be reported and blocked.
        val isCurrentUserPost = post.user.uid == LoginManager.userAccount
        // The first row always holds the same three items, in this order.
        val row1Items = mutableListOf<@Composable RowScope.(Modifier) -> Unit>()
        row1Items.add { modifier ->
            buildShareWechatItem(modifier)
        }
        row1Items.add { modifier ->
            buildShareItem(modifier)
        }
        row1Items.add { modifier ->
            buildCopyLinkItem(modifier)
        }
        val row2Items = mutableListOf<(@Composable RowScope.(Modifier) -> Unit)?>()
        // Example: your own post with both callbacks and editing enabled in config gives sticky,
        // edit and delete. Someone else's post gives report and block.
        if (isCurrentUserPost && onStickyTopClicked != null) {
            row2Items.add { modifier ->
                buildToggleStickyItem(modifier)
            }
        }
        if (onEditClicked != null && isCurrentUserPost) {
            // Editing also needs the server config flag. A missing postConfig counts as not
            // editable.
            if (ConfigRepository.appConfig.config.postConfig?.editable == true) {
                row2Items.add { modifier ->
                    buildEditItem(modifier)
                }
            }
        }
        if (isCurrentUserPost) {
            row2Items.add { modifier ->
                buildDeleteItem(modifier)
            }
        }
        if (!isCurrentUserPost) {
            row2Items.add { modifier ->
                buildReportItem(modifier)
            }
        }
        if (!isCurrentUserPost) {
            row2Items.add { modifier ->
                buildBlockItem(modifier)
            }
        }
        // The first row goes above the second row. The footer places the close bar below the grid.
        gridDialogContent(
            actionItems = listOf(row1Items, row2Items.filterNotNull()),
            footer = {
                buildCancelItem()
            },
        )
    }

    fun showFor(
        manager: FragmentManager,
        post: UserPost,
    ) {
        val args = Bundle()
        // The arguments are set before show so the lazy post is available when the content first
        // composes.
        args.putParcelable(DialogParamName, post)
        this.arguments = args
        super.show(manager, "post_more_operations")
    }

    companion object {
        private const val DialogParamName = "dialog_args"
    }
}

/**
 * These defaults let callers omit the handlers while keeping the delete and block items working as
 * plain dismissals.
 */
private fun noOpDeletion(post: UserPost) {
}

private fun noOpBlock(post: UserPost) {
}
