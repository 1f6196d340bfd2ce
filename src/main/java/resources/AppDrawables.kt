package resources

import com.netease.huajia.R

/** The physical goods selector's art (ralvotro.ui.RalvoTroSelectorPageCommonUI): its tiled background, top bar decoration, service mascot and cart button. */
object AppDrawables {
    val earth: Int = R.drawable.physical_selector_earth
    val topBarDecoration: Int = R.drawable.physical_selector_decoration
    val kefu: Int = R.drawable.physical_selector_kefu
    val cart: Int = R.drawable.physical_selector_cart
}
