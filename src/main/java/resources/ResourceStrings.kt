package resources

import com.netease.huajia.R

/** String resources of the shared resource module. */
object ResourceStrings {
    val download_cancelled: Int = R.string.download_cancelled
}
