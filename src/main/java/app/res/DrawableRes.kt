package app.res

import com.netease.huajia.R

/** The layer function buttons' icons (LayerFunctionAdapter): one placeholder, the art is not in the tree. */
object DrawableRes {
    val s: Int = R.drawable.draw_layer_placeholder
    val t: Int = R.drawable.draw_layer_placeholder
    val u: Int = R.drawable.draw_layer_placeholder
    val v: Int = R.drawable.draw_layer_placeholder
    val w: Int = R.drawable.draw_layer_placeholder
    val x: Int = R.drawable.draw_layer_placeholder
    val z: Int = R.drawable.draw_layer_placeholder
    val A: Int = R.drawable.draw_layer_placeholder
    val B: Int = R.drawable.draw_layer_placeholder
    val D: Int = R.drawable.draw_layer_placeholder
    val E: Int = R.drawable.draw_layer_placeholder
}
