package res

import com.netease.huajia.R

/** Style resources that dialogs are built with. */
object Styles {
    val MessageDialogTheme: Int = R.style.MessageDialogTheme
    val BottomSheetTheme: Int = R.style.BottomSheetTheme
    val ColorPickerTheme: Int = R.style.ColorPickerTheme_A
}
