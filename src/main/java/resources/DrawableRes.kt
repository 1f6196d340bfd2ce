package resources

import com.netease.huajia.R

/** The frames of a new draft's size fields (SizeInputFragment): as typed, being typed in, out of range. */
object DrawableRes {
    val inputNormal: Int = R.drawable.draw_size_input_normal
    val inputFocused: Int = R.drawable.draw_size_input_focused
    val inputError: Int = R.drawable.draw_size_input_error
}
