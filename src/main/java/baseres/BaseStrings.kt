package baseres

import com.netease.huajia.R

/** Button words shared by dialogs. */
object BaseStrings {
    val dismiss: Int = R.string.base_dismiss
}
