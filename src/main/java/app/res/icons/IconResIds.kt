package app.res.icons

import com.netease.huajia.R

/** Icon ids of the my-works page. */
object IconResIds {
    val tip: Int = R.drawable.ic_tips
}
