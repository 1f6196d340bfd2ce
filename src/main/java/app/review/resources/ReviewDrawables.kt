package app.review.resources

import com.netease.huajia.R

/** The review editor's art (written from its caller, the add-picture button; a plain placeholder). */
object ReviewDrawables {
    val addPicture: Int = R.drawable.ic_physical_review_add_picture
}
