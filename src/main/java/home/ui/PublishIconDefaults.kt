package home.ui

import com.netease.huajia.R

/** The publish button's own icon, drawn while no skin gives one. */
object PublishIconDefaults {
    val icon: Int = R.drawable.ic_home_publish
}
