package downloaderui

import com.netease.huajia.R

/** String resources of the downloads' permission prompts. */
object DownloaderStrings {
    val storage_permission_rationale: Int = R.string.storage_permission_rationale
    val permission_dialog_confirm: Int = R.string.permission_dialog_confirm
    val permission_dialog_cancel: Int = R.string.permission_dialog_cancel
}
