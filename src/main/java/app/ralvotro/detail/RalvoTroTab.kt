/*
 * Lists the detail page tabs, each pairing a fixed string id, exposed through Identifiable2's id,
 * with the string resource for its label.
 */
package app.ralvotro.detail

import app.build.Identifiable2
import com.netease.huajia.R

enum class RalvoTroTab(private val stringId: String, val tabNameResId: Int) : Identifiable2<String> {
    INTRODUCTION(
        stringId = "0",
        tabNameResId = R.string.dz_physical_goods_introduction
    ),
    SPECIFICATION(
        stringId = "1",
        tabNameResId = R.string.dz_physical_goods_specification
    ),
    AFTER_SALE(
        stringId = "2",
        tabNameResId = R.string.dz_physical_goods_after_sale_service
    ),

    DESIGN_INFO(
        stringId = "3",
        tabNameResId = R.string.dz_physical_design_info
    );

    /**
     * The ids are the declaration-order positions written as strings, from "0" for INTRODUCTION to
     * "3" for DESIGN_INFO.
     */
    override val id: String get() = stringId
}
