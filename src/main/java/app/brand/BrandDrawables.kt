package app.brand

import com.netease.huajia.R

/** The app's brand art. */
object BrandDrawables {
    val logo: Int = R.drawable.splash_logo
}
