/*
 * Reads DIFF_CALLBACK from PostCommentsAdapter by reflection and checks one case. A comment whose
 * liked flag and like count changed is still the same item, but its contents differ. DiffUtil
 * therefore treats it as a change to an existing row.
 */
package app.postcomment

import androidx.recyclerview.widget.DiffUtil
import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.model.postcomment.PostComment
import com.netease.huajia.post.model.PostUser
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** How the comment list's paging tells one comment from another when a page is refreshed. */
class PostCommentsAdapterTest {

    @Test
    fun aCommentWhoseLikesChangedIsTheSameItemWithNewContent() {
        // isAccessible lets reflection read the field whatever its visibility. get(null) only
        // works because it is static.
        @Suppress("UNCHECKED_CAST")
        val diff = PostCommentsAdapter::class.java.getDeclaredField("DIFF_CALLBACK")
            .apply { isAccessible = true }.get(null) as DiffUtil.ItemCallback<PostComment>
        val user = PostUser("7", "画师七", "", null, null, null, null, null, null, null, null)
        val old = PostComment("c1", user, TextWithMarkup("好看", emptyList()), false, "1", "刚刚", emptyList(), "", 0, false, "p1", 1)
        // Only liked and likeCount differ; the id c1 is unchanged.
        val liked = old.copy(liked = true, likeCount = "2")

        assertTrue(diff.areItemsTheSame(old, liked))
        assertFalse(diff.areContentsTheSame(old, liked))
    }
}
