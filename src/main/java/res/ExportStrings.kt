package res

import com.netease.huajia.R

/** String resources of the replay's video export, under the names its view model gives them. */
object ExportStrings {
    val videoDescription: Int = R.string.replay_video_save_permission
}
