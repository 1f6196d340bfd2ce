package app.res

import com.netease.huajia.R

/** The art an image view shows while it has no image (written from its caller, the profile editor's wall image). */
object ImagePlaceholder {
    val placeholder: Int = R.drawable.ic_image_placeholder
}
