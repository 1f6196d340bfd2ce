/*
 * Renders paged post comments as user-card rows and lays locally held like state over each server
 * item before binding it. Pages of PostComment arrive through FooterPagingAdapter, which diffs
 * them by id. updateComments replaces the local override list and rebinds every row. Each bind
 * merges in the matching override, then fills the avatar, name, badge, body text and up to two
 * inline reply previews. Taps go to the constructor callbacks, passing a uid, a comment id, text
 * or the merged comment. No header row is shown, because hasHeader returns false.
 */
package app.postcomment

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.avatar.AvatarState
import app.post.ReplyHeaderBuilder
import app.repository.LocalPostComment
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import res.ColorRes
import com.netease.huajia.R
import app.text2.NameSize
import app.text2.UserName
import app.theme.AppTheme
import androidx.compose.material.MaterialTheme as ThemeDefaults
import com.netease.huajia.core.model.user.BasicUser
import app.ui.binding.UserCardBinding
import audit.toBasicUser
import com.netease.huajia.model.postcomment.PostComment
import compose.withAlpha
import footer.FooterPagingAdapter
import util.hide
import util.showView
import extensions.setVisible
import com.netease.huajia.utils.onClick

class PostCommentsAdapter(
    private val mOnAvatarClickListener: (String) -> Unit,
    private val mOnContentClickListener: (PostComment) -> Unit,
    private val mOnRepliesClickListener: (String) -> Unit,
    private val mOnLikeClickListener: (PostComment) -> Unit,
    private val mOnReportClickListener: (String) -> Unit,
    private val mOnLinkClickListener: (String) -> Unit,
    private val mOnDeleteClickListener: (String) -> Unit,
    private val onCommentOrReplyLongClicked: (String) -> Unit,
) : FooterPagingAdapter<PostComment, PostCommentsAdapter.CommentViewHolder>(DIFF_CALLBACK) {
    /**
     * Like overrides, matched to a row by both commentId and postId. updateComments replaces the
     * whole list, and every bind reads it.
     */
    private var localComments: List<LocalPostComment> = emptyList()

    override fun hasHeader(): Boolean = false

    override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = UserCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommentViewHolder(binding)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = UserCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommentViewHolder(binding)
    }

    /**
     * Rebinds every row instead of relying on diffing, because these overrides are not part of the
     * PostComment items that DIFF_CALLBACK compares.
     */
    fun updateComments(localComments: List<LocalPostComment>) {
        this.localComments = localComments
        notifyItemRangeChanged(0, itemCount)
    }

    inner class CommentViewHolder(private val binding: UserCardBinding) : BaseItemViewHolder(binding.root) {
        override fun bind(holder: RecyclerView.ViewHolder, position: Int) {
            val comment = getItem(position) ?: return
            // With no match, localComment is null and the server's liked and likeCount are kept.
            // If several entries match, find takes the first one.
            val localComment = localComments.find { it.commentId == comment.id && it.postId == comment.postId }
            val shownComment = comment.copy(
                liked = localComment?.liked ?: comment.liked,
                likeCount = localComment?.likeCount ?: comment.likeCount,
            )

            binding.avatarView.let {
                it.state = AvatarState(
                    size = 32.dp,
                    url = shownComment.user.avatar,
                    frameUrl = shownComment.user.avatarFrame,
                    supportShowFrame = true,
                    avatarMargins = PaddingValues(start = 12.dp, top = 20.dp)
                )
            }
            binding.officialTag.setVisible(ConfigRepository.hasOfficialAccount(userId = shownComment.user.uid))
            // The badge is shown only when the author has one. It is marked unlocked when the
            // author's uid matches the logged-in account.
            shownComment.user.badge?.let { badge ->
                binding.achievementBadge.showView()
                binding.achievementBadge.getUnlocked().value = LoginManager.matchesAccount(uid = shownComment.user.uid)
                binding.achievementBadge.getAchievementBadgeDetail().value = badge
            } ?: run {
                binding.achievementBadge.hide()
            }

            binding.composeView.setContent {
                AppTheme {
                    UserName(
                        user = shownComment.user.toBasicUser(),
                        color = ThemeDefaults.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        nameSize = NameSize.SMALL,
                        overflow = TextOverflow.Ellipsis,
                        style = ThemeDefaults.typography.body2,
                    )
                }
            }

            binding.subtitleText.setText(shownComment.timeDesc)
            // Builds the body with its markup spans in the link colour. A tapped link's value is
            // handed to mOnLinkClickListener.
            binding.tailText.setTextWithTail(
                ReplyHeaderBuilder.buildLinkedText(
                    shownComment.textWithMarkup.text,
                    ContextCompat.getColor(binding.root.context, ColorRes.linkText),
                    shownComment.textWithMarkup.markups
                ) {
                    mOnLinkClickListener.invoke(it)
                }, 0, 1)

            // A long press on the body reports the comment's full plain text, the same value the
            // root long-click reports.
            binding.tailText.movementMethod = LongPressLinkMovementMethod(binding.tailText.context) {
                onCommentOrReplyLongClicked(shownComment.textWithMarkup.text)
            }
            // Only the row at itemCount - 1 loses its divider. For example, with 5 rows the row at
            // position 4 gets none.
            binding.divider.setVisible(position != itemCount - 1)
            binding.crownIcon.visibility = if (shownComment.deletable) View.VISIBLE else View.GONE
            // The report icon is hidden on the logged-in user's own comments. The delete icon
            // above depends only on the server's deletable flag.
            binding.levelIcon.setVisible(!LoginManager.matchesAccount(uid = shownComment.user.uid))
            // The reply block appears when there is at least one sub-comment. Each preview slot is
            // visible only if that index exists. The expand line appears only when subCommentCount
            // is above 2. For example, 3 replies show two previews plus the count line, while
            // exactly 2 show only the previews.
            binding.badgeLayout.setVisible(shownComment.subComments.isNotEmpty())
            binding.followersText.setVisible(shownComment.subComments.getOrNull(0) != null)
            binding.likesText.setVisible(shownComment.subComments.getOrNull(1) != null)
            binding.nameText.text = binding.root.resources.getString(R.string.feed_expand_reply_count, shownComment.subCommentCountDescription)
            binding.nameText.setVisible(shownComment.subCommentCount > 2)

            // A preview is the reply header (author, plus the replied-to user when reply is
            // present) followed by the linked body. When a slot has no sub-comment, its old text
            // stays, but the view stays hidden.
            shownComment.subComments.getOrNull(0)?.let {
                SpannableStringBuilder().apply {
                    append(ReplyHeaderBuilder.buildReplyText(binding.root.context, it.user.basicUser, it.reply?.basicUser))
                    append(ReplyHeaderBuilder.buildLinkedText(
                        it.textWithMarkup.text,
                        ContextCompat.getColor(binding.root.context, ColorRes.linkText),
                        it.textWithMarkup.markups
                    ) {
                        mOnLinkClickListener(it)
                    })
                }.let { builder -> binding.followersText.text = builder }
                binding.followersText.movementMethod =
                    LongPressLinkMovementMethod(binding.followersText.context) {
                        // Reports the preview's text on a long press. It falls back to an empty
                        // string when the text resolves to null.
                        onCommentOrReplyLongClicked(it?.textWithMarkup?.text ?: "")
                    }
            }

            shownComment.subComments.getOrNull(1)?.let {
                SpannableStringBuilder().apply {
                    append(ReplyHeaderBuilder.buildReplyText(binding.root.context, it.user.basicUser, it.reply?.basicUser))
                    append(ReplyHeaderBuilder.buildLinkedText(
                        it.textWithMarkup.text,
                        ContextCompat.getColor(binding.root.context, ColorRes.linkText),
                        it.textWithMarkup.markups
                    ) {
                        mOnLinkClickListener(it)
                    })
                }.let { builder -> binding.likesText.text = builder }
                binding.likesText.movementMethod =
                    LongPressLinkMovementMethod(binding.likesText.context) {
                        onCommentOrReplyLongClicked(it?.textWithMarkup?.text ?: "")
                    }
            }

            // Like state and count come from the merged comment, so local overrides show
            // immediately.
            binding.frameIcon.isSelected = shownComment.liked
            binding.descriptionText.text = shownComment.likeCount
            // The floor label is shown only when floor is set. For example, floor 12 becomes "12",
            // then a narrow no-break space, then the floor character.
            if (shownComment.floor != null) {
                binding.badgeCountText.showView()
                binding.badgeCountText.text = shownComment.floor.toString() + "\u202f楼"
            } else {
                binding.badgeCountText.hide()
            }
            // Listeners are set again on every bind. They capture shownComment, so the like
            // callback receives the merged like values.
            binding.avatarView.onClick { mOnAvatarClickListener.invoke(shownComment.user.uid) }
            binding.tailText.onClick { mOnContentClickListener.invoke(shownComment) }
            binding.root.onClick { mOnContentClickListener.invoke(shownComment) }
            // Returns true to consume the long press, so it is not also handled as a click.
            binding.root.setOnLongClickListener {
                onCommentOrReplyLongClicked(shownComment.textWithMarkup.text)
                true
            }
            binding.badgeLayout.onClick { mOnRepliesClickListener.invoke(shownComment.id) }
            binding.frameIcon.onClick { mOnLikeClickListener.invoke(shownComment) }
            binding.levelIcon.onClick { mOnReportClickListener.invoke(shownComment.id) }
            binding.crownIcon.onClick { mOnDeleteClickListener.invoke(shownComment.id) }
            // The fan tag shows only for a fan who is neither the logged-in account nor an
            // official account.
            binding.fanTag.visibility = if (
                shownComment.user.isMyFan == true && !LoginManager.matchesAccount(uid = shownComment.user.uid) && !ConfigRepository.hasOfficialAccount(
                    userId = shownComment.user.uid
                )
            ) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * Items match by id, and contents are compared with equals. Changes held only in
         * localComments therefore never show up as a diff.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PostComment>() {
            override fun areItemsTheSame(oldItem: PostComment, newItem: PostComment): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: PostComment, newItem: PostComment): Boolean {
                return oldItem == newItem
            }
        }
    }
}
