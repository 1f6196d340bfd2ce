package app.anim

import com.netease.huajia.R

/** The screen transition animations: open = a screen comes in, close = it goes back. */
object AnimRes {
    val openEnter: Int = R.anim.fragment_enter
    val openExit: Int = R.anim.fragment_exit
    val closeEnter: Int = R.anim.fragment_pop_enter
    val closeExit: Int = R.anim.fragment_pop_exit
}
