/*
 * Whether an item is on sale, with integer ids through Identifiable2.
 */
package app.status3

import app.build.Identifiable2

enum class SaleState(id: Int) : Identifiable2<Int> {

    /**
     * 是否售毕（是否仍在售）：1=在售。2=不在售
     */
    ON_SALE(1),
    UN_SALE(2)
    ;

    override val id = id

}
