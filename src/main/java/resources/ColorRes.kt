package resources

import com.netease.huajia.R

/** Colours of a new draft's custom size page (SizeInputFragment): a range hint in and out of range. */
object ColorRes {
    val valid: Int = R.color.draw_size_valid
    val invalid: Int = R.color.draw_size_invalid
}
