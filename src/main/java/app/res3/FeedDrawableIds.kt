package app.res3

import com.netease.huajia.R

/** Drawable resources of the post detail's comment input bar (placeholders: the art is not in the tree). */
object FeedDrawableIds {
    val EDIT: Int = R.drawable.ic_comment_edit
    val COMMENT: Int = R.drawable.ic_comment
    val IMAGE: Int = R.drawable.ic_comment_image
    val CLOSE: Int = R.drawable.ic_comment_close
    val KEYBOARD: Int = R.drawable.ic_comment_keyboard
    val MEME: Int = R.drawable.ic_comment_meme
}
