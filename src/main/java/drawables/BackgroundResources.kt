package drawables

import com.netease.huajia.R

/** Background drawables of full-screen pages. */
object BackgroundResources {
    val splashBackground: Int = R.drawable.splash_background
}
