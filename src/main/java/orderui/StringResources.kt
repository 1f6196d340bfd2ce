package orderui

import com.netease.huajia.R

/** The texts of the dialog shown when an order file cannot be previewed (written from its caller). */
object StringResources {
    val previewFailTitle: Int = R.string.preview_fail_title
    val previewFailContent: Int = R.string.preview_fail_content
}
