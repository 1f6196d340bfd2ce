package app.media

import com.netease.huajia.R

/** Icons the price list editor names (written from its callers; the build's placeholder art). */
object IconRes {
    val add: Int = R.drawable.ic_feed_group_add
}
