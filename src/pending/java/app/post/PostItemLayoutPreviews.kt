/*
 * Renders PostItemLayout in a preview with one hard-coded UserPost, whose author is built from
 * positional PostUser arguments. The layout's colour comes from the theme's colour scheme. Every
 * interaction callback is an empty lambda, so taps in the preview do nothing.
 */
package app.post

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import audit.PostKind
import app.status2.FollowStatus
import app.status2.VerificationStatus
import app.status2.PeriodStatus
import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.post.model.PostUser
import com.netease.huajia.post.model.UserPost

/**
 * The function is private and takes no parameters, so it can only be used from this file and gets
 * all its data from the literals below.
 */
@Composable
private fun PostItemLayoutPreview() = Preview {
    // Positional arguments bind in the order of the UserPost and PostUser constructors, so
    // reordering those fields would silently move these literals to other fields.
    PostItemLayout(
        data = UserPost(
            "",
            TextWithMarkup("123412341234", emptyList()),
            PostUser(
                "",
                "nickname",
                "",
                null,
                FollowStatus.UNFOLLOWED,
                VerificationStatus.SUCCEEDED,
                false,
                null,
                true,
                PeriodStatus.ING,
                null
            ),
            false,
            "123",
            "234",
            "",
            emptyList(),
            "",
            contentType = 1,
            kind = PostKind.POST,
            status = PeriodStatus.ING
        ),
        backgroundColor = MaterialTheme.colorScheme.n(),
        onIgnoreText = {},
        onIgnoreList = { _, _ -> },
        onPostLike = {},
        onPostComment = {},
        onPostShare = {},
        onTextClick = {},
        onTextLongClick = {},
        onPostMore = {},
    )
}
