package splashres

import com.netease.huajia.R

/** Texts of the splash screen's loading layer. */
object LoadingResources {
    val loadingText: Int = R.string.loading
}
