package app.res

import com.netease.huajia.R

/** View ids that code outside the layouts' bindings looks up. */
object ViewIds {
    val fragmentContainer: Int = R.id.fragment_container
}
