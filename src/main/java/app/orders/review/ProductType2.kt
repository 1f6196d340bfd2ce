/*
 * Lists product kinds with numeric ids; isOverseas is true only for OVS_PRODUCT, and its
 * exhaustive when makes any new constant need classifying.
 */
package app.orders.review

import app.build.Identifiable2

enum class ProductType2(
    override val id: Int,
) : Identifiable2<Int> {
    /** 项目 */
    PROJECT(0),
    /** 商品 */
    PRODUCT(1),
    /** 新项目 */
    NEW_PROJECT(2),
    /** 海外服务 */
    OVS_PRODUCT(6);

    fun isOverseas(): Boolean {
        return when (this) {
            OVS_PRODUCT -> true
            PRODUCT, PROJECT, NEW_PROJECT -> false
        }
    }
}
