package splashres

import com.netease.huajia.R

/** Images drawn on the splash screen. */
object SplashResources {
    val logoRes: Int = R.drawable.splash_logo
    val titleRes: Int = R.drawable.splash_title
}
