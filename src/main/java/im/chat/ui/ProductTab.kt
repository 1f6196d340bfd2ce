/*
 * Lists the three product tabs, each with a string id that tab entries are matched by and a string
 * resource for its label.
 */
package im.chat.ui

import androidx.annotation.StringRes
import app.build.Identifiable2
import com.netease.huajia.R

enum class ProductTab(@StringRes val showNameResId: Int, override val id: String): Identifiable2<String> {
    MY_SALE(id = "1", showNameResId = R.string.product_sale_tab_1),
    MY_FOLLOWED(id = "2", showNameResId = R.string.product_sale_tab_2),
    MY_BROWSER(id = "3", showNameResId = R.string.product_sale_tab_3);
}
